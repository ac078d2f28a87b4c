/*
 * Shows chosen group-send recipients as avatar-and-name items. When isNew is set, one extra select
 * item follows them. setSelectedMembers replaces the list and redraws. Each tap reports the
 * current position and whether it hit the select item, so the listener can tell a recipient from
 * the picker entry.
 */
package com.zenlezo.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.bean.ContactSelectVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

/**
 * The picked recipients of a group send, and for a new send a trailing "select" item that opens the picker
 * (a resent record keeps its label's recipients).
 */
public class GroupSendSelectMemberAdapter extends RecyclerView.Adapter<GroupSendSelectMemberAdapter.Holder> {
    public interface OnMemberClickListener {
        void onMemberClick(int position, boolean isSelectMemberItem);
    }

    /**
     * When true, one extra item after the members opens the picker.
     */
    private final boolean isNew;
    private final List<ContactSelectVO> data = new ArrayList<>();
    private OnMemberClickListener listener;

    public GroupSendSelectMemberAdapter(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * The members are copied into the adapter's own list, so later changes to the given list do
     * not show here.
     */
    public void setSelectedMembers(List<ContactSelectVO> members) {
        data.clear();
        data.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * This returns the internal list itself, so changing it changes the rows without a redraw.
     */
    public List<ContactSelectVO> getData() {
        return data;
    }

    public void setOnItemClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 3 members with isNew give 4 items, and the last one, at position 3, is the
        // select item.
        return data.size() + (isNew ? 1 : 0);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_send_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // This is only true when isNew is set, because otherwise positions end at data.size() - 1.
        boolean selectItem = position == data.size();
        if (selectItem) {
            holder.avatar.setImageResource(R.drawable.ic_group_send_add);
            holder.name.setText(R.string.chat_group_send_select);
        } else {
            // The placeholder shows until the avatar loads, and the image is cropped to a circle.
            ImageLoader.getInstance().load(data.get(position).getAvatar()).placeholder(R.mipmap.default_avatar)
                    .setCircleCrop(true).into(holder.avatar);
            holder.name.setText(data.get(position).getName());
        }
        // selectItem is fixed when the row is bound, but the position is read when the tap
        // happens.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMemberClick(holder.getBindingAdapterPosition(), selectItem);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            name = view.findViewById(R.id.tv_name);
        }
    }
}
