/*
 * Shows each group member's avatar and name, then an add tile and, only when canDelete is set, a
 * remove tile. Taps on member rows do nothing. Tile taps go to the listener's onAddClick or
 * onRemoveClick, depending on which tile was bound at that position.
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
import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.List;

import unnamed.ImageLoader;

/** The member preview of the group settings: each member's avatar and name, then an add tile and, when canDelete, a remove tile. */
public class GroupSettingMemberAdapter extends RecyclerView.Adapter<GroupSettingMemberAdapter.Holder> {
    private final List<GroupMember> members;
    private final boolean canDelete;
    private OnMemberActionListener listener;

    public interface OnMemberActionListener {
        void onAddClick();

        void onRemoveClick();
    }

    public GroupSettingMemberAdapter(List<GroupMember> members, boolean canDelete) {
        // The list is kept by reference, so after changing it the caller must notify the adapter.
        this.members = members;
        this.canDelete = canDelete;
    }

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 5 members with canDelete give 7 items: positions 0 to 4 are members, 5 is
        // add and 6 is remove. Without canDelete there are 6 items.
        return members.size() + (canDelete ? 2 : 1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_setting_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Holder keeps no view references, so the views are looked up on every bind.
        ImageView avatar = holder.itemView.findViewById(R.id.iv_avatar);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        if (position < members.size()) {
            GroupMember member = members.get(position);
            ImageLoader.getInstance().load(member.getUserAvatar()).setCircleCrop(true).placeholder(R.mipmap.default_avatar).into(avatar);
            name.setText(member.getRealShowName());
            // Holders are recycled, so a member row clears any tile listener it may still carry.
            holder.itemView.setOnClickListener(null);
            return;
        }
        // The item right after the members is the add tile, and the one after that, present only
        // when canDelete is set, is remove.
        boolean add = position == members.size();
        avatar.setImageResource(add ? R.drawable.ic_member_add : R.drawable.ic_member_remove);
        // The name is cleared so that a recycled member's name does not stay on a tile.
        name.setText("");
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (add) {
                listener.onAddClick();
            } else {
                listener.onRemoveClick();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
