/*
 * Lists group members for a management screen, each row showing an avatar, a display name and a
 * remove button. Tapping remove opens a non-cancelable confirmation popup. Confirming drops that
 * member from the adapter's data and passes the member's uid to the ManagerRemoveListener given to
 * the constructor. The caller supplies the row layout id, and that layout must contain the avatar,
 * name and cancel views looked up in convert.
 */
package com.zenlezo.im.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlezo.base.view.custom.CustomPopup;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.netty.model.GroupMember;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import unnamed.ImageLoader;
import unnamed.PopupDialogs;

public class AdminAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    public ManagerRemoveListener removeListener;
    public Context context;

    public AdminAdapter(Context context,int resId, ManagerRemoveListener removeListener) {
        super(resId);
        this.removeListener = removeListener;
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupMember item) {
        // 用户头像
        ImageView iv = helper.getView(R.id.item_contact_avatar);
        // The avatar bitmap is cleared before the asynchronous load, so a recycled row does not
        // keep showing the previous member's picture while the new one loads.
        iv.setImageBitmap(null);
        ImageLoader.getInstance()
                .load(item.getUserAvatar())
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(helper.getView(R.id.item_contact_avatar));

        // 用户名称
        helper.setText(R.id.item_contact_name, item.getRealShowName());

        // 移除
        TextView tv = helper.getView(R.id.item_contact_cancel);
        // A new listener is set on every bind, so each button refers to the member bound to that
        // row most recently.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPopup popup = new CustomPopup(
                        context,
                        context.getString(R.string.remove_manager_title),
                        context.getString(R.string.remove_manager_message, item.getRealShowName())
                );
                new PopupDialogs.PopupBuilder(context)
                        .setCancelable(false)
                        .withContent(popup)
                        .show();
                // The confirm handler is attached after the popup is shown; it runs only when the
                // user confirms, and cancelling leaves the list unchanged.
                popup.setOnConfirmClickListener(() -> {
                    removeMember(item);
                });
            }

            // The position is looked up while the member is still in the data list, because
            // getItemPosition cannot find it once it has been removed.
            private void removeMember(GroupMember item) {
                String userId = item.getUserUid();
                notifyItemRemoved(getItemPosition(item));
                getData().remove(item);
                // The uid is read before removal and the listener is optional; a null listener
                // removes the row without notifying anyone.
                if (removeListener != null) {
                    removeListener.onRemoved(userId);
                }
            }
        });
    }

    public interface ManagerRemoveListener {
        void onRemoved(String userId);
    }
}
