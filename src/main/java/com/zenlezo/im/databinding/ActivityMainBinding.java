/*
 * Holds typed references to the main layout's two text views and its list. inflate builds the view
 * hierarchy, and bind looks up the three views once by id, so callers use the fields instead of
 * repeated lookups.
 */
package com.zenlezo.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import free.nqsgjplx.s14skiezek.R;

public final class ActivityMainBinding implements ViewBinding {
    private final View rootView;
    public final TextView mainTeamTv;
    public final TextView mainGroupSendTv;
    public final RecyclerView mainRv;

    private ActivityMainBinding(View rootView) {
        this.rootView = rootView;
        mainTeamTv = rootView.findViewById(R.id.main_team_tv);
        mainGroupSendTv = rootView.findViewById(R.id.main_group_send_tv);
        mainRv = rootView.findViewById(R.id.main_rv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is not attached, and LayoutInflater does not apply the layout
        // root's layout params.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_main, parent, attachToParent));
    }

    public static ActivityMainBinding bind(View view) {
        return new ActivityMainBinding(view);
    }
}
