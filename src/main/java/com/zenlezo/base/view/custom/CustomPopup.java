package com.zenlezo.base.view.custom;

import android.content.Context;

import androidx.annotation.NonNull;

/** A confirm popup (title, content, cancel, confirm); the same popup as {@link CustomRightBluePopup}. */
public class CustomPopup extends CustomRightBluePopup {
    public CustomPopup(@NonNull Context context, String title, String content) {
        super(context, title, content);
    }
}
