package com.zenlezo.imsdk.contact.adapter;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.imsdk.contact.R;

import unnamed.ImageLoader;

/** Rows of the contact screens and the history search: avatar, name and a second line; checkable in pickers. */
public class ContactRowAdapter extends BaseQuickAdapter<ContactRowAdapter.Row, BaseViewHolder> {
    private final boolean checkable;

    public ContactRowAdapter(boolean checkable) {
        super(R.layout.item_contact_row);
        this.checkable = checkable;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Row row) {
        holder.setText(R.id.tv_name, row.name);
        holder.setText(R.id.tv_info, row.info);
        holder.setGone(R.id.cb_check, !checkable);
        holder.<CheckBox>getView(R.id.cb_check).setChecked(row.checked);
        holder.getView(R.id.cb_check).setEnabled(!row.fixed);
        ImageLoader.getInstance().load(row.avatar).placeholder(R.mipmap.default_avatar).circle(true)
                .into(holder.getView(R.id.iv_avatar));
    }

    /** A user, group or message (id = its fp, time its send time). */
    public static class Row {
        public final String id;
        public final String name;
        public final String avatar;
        public final String info;
        public long time;
        public int role;
        public boolean checked;
        /** A checked row the picker may not uncheck. */
        public boolean fixed;

        public Row(String id, String name, String avatar, String info) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.info = info;
        }
    }
}
