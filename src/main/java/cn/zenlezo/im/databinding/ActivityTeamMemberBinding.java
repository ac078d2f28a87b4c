/*
 * View holder for the activity_team_member layout, which holds only a refresh container and a
 * list. The views are resolved by id once in the constructor, and every inflate overload ends in
 * bind, which accepts any view carrying these ids.
 */
package cn.zenlezo.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import free.nqsgjplx.s14skiezek.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityTeamMemberBinding implements ViewBinding {
    private final View rootView;
    public final SmartRefreshLayout srl;
    public final RecyclerView rv;

    private ActivityTeamMemberBinding(View rootView) {
        this.rootView = rootView;
        srl = rootView.findViewById(R.id.srl);
        rv = rootView.findViewById(R.id.rv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityTeamMemberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTeamMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Delegates to bind, so an inflated layout and a view passed to bind directly yield
        // holders built the same way.
        return bind(inflater.inflate(R.layout.activity_team_member, parent, attachToParent));
    }

    public static ActivityTeamMemberBinding bind(View view) {
        return new ActivityTeamMemberBinding(view);
    }
}
