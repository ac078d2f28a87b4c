package com.zenlezo.base.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** A group's QR code screen (issue 7 fills it in; only its start method is here so far). */
public class QrCodeActivity extends AppCompatActivity {
    public static void start(Activity activity, String chatId, String groupName, String avatar) {
        activity.startActivity(new Intent(activity, QrCodeActivity.class));
    }
}
