/*
 * Binds the group notice list screen: a SmartRefreshLayout named srl and the RecyclerView rv, each
 * looked up once by id when the binding is built. inflate creates activity_group_notice_list and
 * passes it to bind.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityGroupNoticeListBinding implements ViewBinding {
    private final View rootView;
    /**
     * srl is typed as the SmartRefresh library's layout. The layout file must use that class under
     * the srl id, or the assignment throws ClassCastException.
     */
    public final SmartRefreshLayout srl;
    public final RecyclerView rv;

    private ActivityGroupNoticeListBinding(View rootView) {
        this.rootView = rootView;
        srl = rootView.findViewById(R.id.srl);
        rv = rootView.findViewById(R.id.rv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupNoticeListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGroupNoticeListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_group_notice_list, parent, attachToParent));
    }

    public static ActivityGroupNoticeListBinding bind(View view) {
        return new ActivityGroupNoticeListBinding(view);
    }
}
