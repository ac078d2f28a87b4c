/*
 * View holder for the activity_team_home layout: a summary card with today, yesterday and month
 * counts, above a refreshable list. The constructor finds each view once by id, and the inflate
 * overloads end in bind.
 */
package cn.zenlezo.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import free.nqsgjplx.s14skiezek.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityTeamHomeBinding implements ViewBinding {
    private final View rootView;
    public final View areaCard;
    public final TextView tvToday;
    public final TextView tvYesterday;
    public final TextView tvMonth;
    /**
     * srl is the container from the SmartRefreshLayout library and rv is the RecyclerView; callers
     * attach the adapter and the refresh listeners themselves.
     */
    public final SmartRefreshLayout srl;
    public final RecyclerView rv;

    private ActivityTeamHomeBinding(View rootView) {
        this.rootView = rootView;
        areaCard = rootView.findViewById(R.id.area_card);
        tvToday = rootView.findViewById(R.id.tv_today);
        tvYesterday = rootView.findViewById(R.id.tv_yesterday);
        tvMonth = rootView.findViewById(R.id.tv_month);
        srl = rootView.findViewById(R.id.srl);
        rv = rootView.findViewById(R.id.rv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityTeamHomeBinding inflate(LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): there is no parent, and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ActivityTeamHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_team_home, parent, attachToParent));
    }

    public static ActivityTeamHomeBinding bind(View view) {
        return new ActivityTeamHomeBinding(view);
    }
}
