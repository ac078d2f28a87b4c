/*
 * Gives typed access to the views of the activity_group_set_manager layout: two text rows, an
 * admin RecyclerView and the frame named groupAdminList. The inflate methods inflate the layout
 * and hand it to bind. The private constructor keeps the root and resolves each view by id once.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupSetManagerBinding implements ViewBinding {
    private final View rootView;
    public final TextView groupChangeMasterLayout;
    public final TextView groupChangeAdminLayout;
    public final RecyclerView adminRv;
    public final FrameLayout groupAdminList;

    private ActivityGroupSetManagerBinding(View rootView) {
        this.rootView = rootView;
        // Both rows are typed as TextView, so the views with these ids must be text views, or the
        // assignment throws ClassCastException.
        groupChangeMasterLayout = rootView.findViewById(R.id.group_change_master_layout);
        groupChangeAdminLayout = rootView.findViewById(R.id.group_change_admin_layout);
        adminRv = rootView.findViewById(R.id.admin_rv);
        groupAdminList = rootView.findViewById(R.id.group_admin_list);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupSetManagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGroupSetManagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_group_set_manager, parent, attachToParent));
    }

    public static ActivityGroupSetManagerBinding bind(View view) {
        return new ActivityGroupSetManagerBinding(view);
    }
}
