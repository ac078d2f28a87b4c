/*
 * Binds the link-viewing screen's layout to a typed field; its only looked-up view is a WebView.
 * inflate builds the layout and hands it to bind, which can also wrap a view that already exists.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityChatLinkBinding implements ViewBinding {
    private final View rootView;
    public final WebView webView;

    private ActivityChatLinkBinding(View rootView) {
        this.rootView = rootView;
        webView = rootView.findViewById(R.id.web_view);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityChatLinkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityChatLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true and parent is non-null, LayoutInflater returns the parent.
        // getRoot() is then the parent, and the lookup searches its whole tree.
        return bind(inflater.inflate(R.layout.activity_chat_link, parent, attachToParent));
    }

    public static ActivityChatLinkBinding bind(View view) {
        return new ActivityChatLinkBinding(view);
    }
}
