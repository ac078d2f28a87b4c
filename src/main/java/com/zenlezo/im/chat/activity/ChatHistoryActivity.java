package com.zenlezo.im.chat.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The chat history search screen (issue 7 fills it in; only its start method is here so far). */
public class ChatHistoryActivity extends AppCompatActivity {
    public static void start(Activity activity, String chatId, String avatar, boolean isGroup, boolean disabled,
                             boolean closeSearchUser) {
        activity.startActivity(new Intent(activity, ChatHistoryActivity.class));
    }
}
