package com.zenlezo.base.view.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows a link from a chat message in a web view. */
public class ChatLinkActivity extends AppCompatActivity {

    public static void start(Context context, int type, String url, String msgFp) {
        context.startActivity(new Intent(context, ChatLinkActivity.class).putExtra("url", url).putExtra("msgFp", msgFp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
