/*
 * Gives typed access to the activity_stickers_mall layout's TabLayout and ViewPager. inflate
 * inflates that layout and passes it to bind, and the private constructor keeps the root and finds
 * both views by id once.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.zenlezo.im.chat.R;

public final class ActivityStickersMallBinding implements ViewBinding {
    private final View rootView;
    public final TabLayout tb;
    public final ViewPager vp;

    private ActivityStickersMallBinding(View rootView) {
        this.rootView = rootView;
        // Nothing here links tb to vp; the two views are only looked up.
        tb = rootView.findViewById(R.id.tb);
        vp = rootView.findViewById(R.id.vp);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityStickersMallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityStickersMallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_stickers_mall, parent, attachToParent));
    }

    public static ActivityStickersMallBinding bind(View view) {
        return new ActivityStickersMallBinding(view);
    }
}
