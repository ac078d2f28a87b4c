/*
 * Gives typed access to the views of the activity_group_robot_list layout. The inflate methods
 * inflate that layout and pass the result to bind. The private constructor keeps the root and
 * looks up the robot list container by id, once, when the binding is made.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupRobotListBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout robotList;

    private ActivityGroupRobotListBinding(View rootView) {
        this.rootView = rootView;
        robotList = rootView.findViewById(R.id.robot_list);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupRobotListBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching, so the caller must add getRoot() to a window or container
        // itself.
        return inflate(inflater, null, false);
    }

    public static ActivityGroupRobotListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_group_robot_list, parent, attachToParent));
    }

    public static ActivityGroupRobotListBinding bind(View view) {
        return new ActivityGroupRobotListBinding(view);
    }
}
