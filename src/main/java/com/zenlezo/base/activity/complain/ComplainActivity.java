package com.zenlezo.base.activity.complain;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The complaint screen (issue 7 fills it in; only its start method is here so far). */
public class ComplainActivity extends AppCompatActivity {
    public static void start(Activity activity, String targetId, String type) {
        activity.startActivity(new Intent(activity, ComplainActivity.class));
    }
}
