package com.zenlezo.base.view.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.databinding.ActivityChatLinkBinding;

/** Shows a link's page in a web view: a chat link's (titled with its name) or one tapped in a message. */
public class ChatLinkActivity extends BaseActivity<ActivityChatLinkBinding> {
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ChatLinkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /** A link tapped in a message (forward detail): the page, untitled. */
    public static void start(Context context, int type, String url, String msgFp) {
        start(context, null, url);
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
        mBinding.webView.setWebViewClient(new WebViewClient());
        mBinding.webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onEvent() {
    }
}
