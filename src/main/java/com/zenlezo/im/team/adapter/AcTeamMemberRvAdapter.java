/*
 * Binds team member records to rows showing the nickname, the join time and a relative last-seen
 * text. It registers the remove button so the hosting screen receives its taps. formatOnlineTime
 * turns an epoch-millisecond value into a bucketed phrase for the last-seen text.
 */
package com.zenlezo.im.team.adapter;

import androidx.annotation.NonNull;

import com.zenlezo.base.http.api.TeamMemberListApi;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import free.nqsgjplx.s14skiezek.R;

public class AcTeamMemberRvAdapter
        extends BaseQuickAdapter<TeamMemberListApi.TeamMemberListResult.RecordsBean, BaseViewHolder> {

    public AcTeamMemberRvAdapter() {
        super(R.layout.item_ac_team_member_rv);
        addChildClickViewIds(R.id.bt_remove);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TeamMemberListApi.TeamMemberListResult.RecordsBean item) {
        baseViewHolder.setText(R.id.tv_name , item.getNickname());
        baseViewHolder.setText(R.id.tv_join_time, getContext().getString(R.string.team_join_time, item.getJoinTime()));

        // The record's latest offline time feeds the formatter, and its result fills the
        // online-time template.
        String lastOfflineTime = formatOnlineTime(item.getLatestOfflineTime());
        baseViewHolder.setText(R.id.tv_online, getContext().getString(R.string.team_online_time, lastOfflineTime));
    }

    /**
     *
     * @param lastOnlineTime 上次在线的时间戳(ms)   null 或负数  展示横线, 0 展示在线  其他情况正常格式化
     * @return 格式化后的在线时间文本
     */
    private String formatOnlineTime(Long lastOnlineTime){
        if (lastOnlineTime == null || lastOnlineTime < 0){
            return "-";
        }
        if (lastOnlineTime == 0){
            return StringUtils.getString(R.string.online_time_online);
        }

        // Each of these products fits in an int, since a day is 86,400,000 ms. The month value of
        // 2,592,000,000 is safe only because nd is already a long.
        long nm = 1000 * 60;            // 1分钟
        long nh = 1000 * 60 * 60;       // 1小时
        long nd = 1000 * 60 * 60 * 24;  //一天
        long nmm = nd * 30;             //一个月
        long diff = System.currentTimeMillis() - lastOnlineTime;    // 差值
        // Anything under a minute still reads as 1 minute, never 0.
        if (diff < nm){
            return StringUtils.getString(R.string.online_time_minute_ago, "1");
        }else if (diff <= nh){  // 多少分钟前
            diff = diff / nm;
            return StringUtils.getString(R.string.online_time_minute_ago, diff + "");
        }else if (diff <= nd){
            // Integer division truncates. 90 minutes is 5,400,000 ms, which is past the hour
            // bound, so this gives 5,400,000 / 3,600,000 = 1 hour.
            diff = diff / nh;
            return StringUtils.getString(R.string.online_time_hour_ago, diff + "");
        }else if (diff <= nmm){
            diff = diff / nd;
            return StringUtils.getString(R.string.online_time_day_ago, diff + "");
        }else{
            // Anything over 30 days collapses into one fixed phrase with no count.
            return StringUtils.getString(R.string.online_time_one_month_ago);
        }
    }
}
