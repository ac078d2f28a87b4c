/*
 * Binds the single RecyclerView of the forwarded-messages detail screen, looked up by id when bind
 * runs. inflate with no parent returns a detached root, which the caller must add itself.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityForwardDetailBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView rv;

    private ActivityForwardDetailBinding(View rootView) {
        this.rootView = rootView;
        rv = rootView.findViewById(R.id.rv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityForwardDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true and there is a parent, LayoutInflater returns that parent. bind
     * then wraps the parent, and rv is searched for in all of it.
     */
    public static ActivityForwardDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_forward_detail, parent, attachToParent));
    }

    public static ActivityForwardDetailBinding bind(View view) {
        return new ActivityForwardDetailBinding(view);
    }
}
