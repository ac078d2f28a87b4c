/*
 * View holder for the activity_team_detail layout, giving a team screen its name, invite counts,
 * invite code, QR image, download link and action buttons. The constructor resolves every view by
 * id once. Both inflate overloads end in bind, so every instance is built the same way from a
 * finished view tree.
 */
package cn.zenlezo.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import free.nqsgjplx.s14skiezek.R;

public final class ActivityTeamDetailBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvName;
    /**
     * Buttons and the card area are typed as plain View, which is enough for click listeners and
     * visibility without a cast.
     */
    public final View btModifyName;
    public final View areaCardTotalPeople;
    public final TextView tvTotalPeople;
    public final TextView tvToday;
    public final TextView tvYesterday;
    public final TextView tvMonth;
    public final TextView tvInviteCode;
    public final View btCopyInviteCode;
    public final ImageView ivQr;
    public final TextView tvDownloadUrl;
    public final View btCopyDownloadUrl;
    public final View btSetTop;

    /**
     * findViewById gives null for an id the layout lacks, and the field then stays null because
     * nothing here checks it.
     */
    private ActivityTeamDetailBinding(View rootView) {
        this.rootView = rootView;
        tvName = rootView.findViewById(R.id.tv_name);
        btModifyName = rootView.findViewById(R.id.bt_modify_name);
        areaCardTotalPeople = rootView.findViewById(R.id.area_card_total_people);
        tvTotalPeople = rootView.findViewById(R.id.tv_total_people);
        tvToday = rootView.findViewById(R.id.tv_today);
        tvYesterday = rootView.findViewById(R.id.tv_yesterday);
        tvMonth = rootView.findViewById(R.id.tv_month);
        tvInviteCode = rootView.findViewById(R.id.tv_invite_code);
        btCopyInviteCode = rootView.findViewById(R.id.bt_copy_invite_code);
        ivQr = rootView.findViewById(R.id.iv_qr);
        tvDownloadUrl = rootView.findViewById(R.id.tv_download_url);
        btCopyDownloadUrl = rootView.findViewById(R.id.bt_copy_download_url);
        btSetTop = rootView.findViewById(R.id.bt_set_top);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityTeamDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTeamDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a parent given, the inflater returns the parent rather than
        // the inflated layout, so bind then wraps the parent as root.
        return bind(inflater.inflate(R.layout.activity_team_detail, parent, attachToParent));
    }

    public static ActivityTeamDetailBinding bind(View view) {
        return new ActivityTeamDetailBinding(view);
    }
}
