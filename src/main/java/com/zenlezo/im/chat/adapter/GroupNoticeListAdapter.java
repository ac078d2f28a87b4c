/*
 * Binds each group notice into a list row. Taps on the modify, delete and area views come back
 * through the adapter's child-click listener.
 */
package com.zenlezo.im.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.db.greendao.GroupEntity;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;

import unnamed.NoticeTextFormatter;

/** Notice rows: creator, content, time, top badge; modify and delete only for managers. */
public class GroupNoticeListAdapter extends BaseQuickAdapter<GroupEntity.GroupNoticeDTO, BaseViewHolder> {
    private final boolean rtl;
    private final boolean isManager;

    public GroupNoticeListAdapter(boolean rtl, boolean isManager) {
        super(R.layout.item_group_notice_list);
        this.rtl = rtl;
        this.isManager = isManager;
        // These ids are registered for every row. Modify and delete are hidden for non-managers,
        // so for them only area taps can arrive.
        addChildClickViewIds(R.id.bt_modify, R.id.bt_delete, R.id.area);
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupEntity.GroupNoticeDTO item) {
        // The time uses the pattern year/month/day hour:minute, and a new formatter is built on
        // each bind. The top badge shows only when topStatus is 1 and takes the mirrored
        // background when rtl is set. Modify and delete are gone unless isManager is true.
        holder.setText(R.id.tv_name, item.getNoticeCreateNickName())
                .setText(R.id.tv_content, NoticeTextFormatter.format(item))
                .setText(R.id.tv_time, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm")))
                .setGone(R.id.tv_top, item.getTopStatus() != 1)
                .setBackgroundResource(R.id.tv_top, rtl ? R.drawable.bg_item_ac_group_notice_list_rv_top_rtl : R.drawable.bg_item_ac_group_notice_list_rv_top)
                .setGone(R.id.bt_modify, !isManager)
                .setGone(R.id.bt_delete, !isManager);
    }
}
