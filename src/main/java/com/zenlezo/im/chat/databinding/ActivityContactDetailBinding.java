/*
 * Gives typed handles to the contact detail screen's views: an avatar image and two text views,
 * tvName and tvInfo. The private constructor does the single round of findViewById calls. Because
 * the constructor is private, inflate and bind are the only ways to get an instance.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityContactDetailBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivAvatar;
    public final TextView tvName;
    public final TextView tvInfo;

    /**
     * Fields are final and set once. A missing id leaves its field null; the constructor does not
     * fail on it.
     */
    private ActivityContactDetailBinding(View rootView) {
        this.rootView = rootView;
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvName = rootView.findViewById(R.id.tv_name);
        tvInfo = rootView.findViewById(R.id.tv_info);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityContactDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a non-null parent, the view handed to bind is the parent
        // itself.
        return bind(inflater.inflate(R.layout.activity_contact_detail, parent, attachToParent));
    }

    public static ActivityContactDetailBinding bind(View view) {
        return new ActivityContactDetailBinding(view);
    }
}
