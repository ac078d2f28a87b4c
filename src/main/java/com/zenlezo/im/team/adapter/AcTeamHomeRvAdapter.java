/*
 * Binds team summaries to list rows: the name with its invite count, the invite code text, and a
 * tag shown only for the default team, whose background follows the layout direction.
 */
package com.zenlezo.im.team.adapter;

import androidx.annotation.NonNull;

import com.zenlezo.base.http.model.TeamInfoModel;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import free.nqsgjplx.s14skiezek.R;

public class AcTeamHomeRvAdapter  extends BaseQuickAdapter<TeamInfoModel , BaseViewHolder> {
    private boolean rightToLeft;
    public AcTeamHomeRvAdapter(boolean rightToLeft){
        super(R.layout.item_ac_team_home_rv);
        this.rightToLeft = rightToLeft;
        // Registering bt_copy sends its taps to the owner's child-click listener.
        addChildClickViewIds(R.id.bt_copy);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TeamInfoModel item) {
        baseViewHolder.setText(R.id.tv_name , item.getTeamName() + "("  + item.getTotalInviteNum() + ")");
        // The tag is hidden unless isDefaultTeam is 1; any other value hides it.
        baseViewHolder.setGone(R.id.tv_top , item.getIsDefaultTeam() == 1 ? false: true);
        baseViewHolder.setText(R.id.tv_code , StringUtils.getString(R.string.team_invite_code , item.getInviteCode()));
        // rightToLeft is fixed at construction and picks the mirrored drawable.
        if (rightToLeft){
            baseViewHolder.setBackgroundResource(R.id.tv_top , R.drawable.bg_item_ac_team_home_rv_top_rtl);
        }else{
            baseViewHolder.setBackgroundResource(R.id.tv_top , R.drawable.bg_item_ac_team_home_rv_top);
        }
    }
}
