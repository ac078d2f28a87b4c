package com.zenlezo.base.view.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.databinding.ActivityChatLinkBinding;

/** Shows a chat link's page, titled with the link's name. */
public class ChatLinkActivity extends BaseActivity<ActivityChatLinkBinding> {
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ChatLinkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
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
