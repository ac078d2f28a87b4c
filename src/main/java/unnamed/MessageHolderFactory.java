package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;

/** Makes the holder of a message row from its packed view type (text rows; own messages on the right). */
public final class MessageHolderFactory {
    private MessageHolderFactory() {
    }

    public static BaseMessageHolder create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_text, parent, false);
        BaseMessageHolder holder = new BaseMessageHolder(view, false);
        holder.avatarImage = view.findViewById(R.id.item_message_text_avatar);
        holder.timeTextView = view.findViewById(R.id.item_message_text_time_tv);
        holder.dateText = view.findViewById(R.id.tv_time);
        holder.nicknameText = view.findViewById(R.id.item_message_text_nickname_tv);
        holder.roleText = view.findViewById(R.id.item_message_text_role);
        holder.roleNameText = view.findViewById(R.id.tv_role_name);
        holder.statusImage = view.findViewById(R.id.item_message_text_status_iv);
        if (ViewTypeUtils.isOwn(viewType)) {
            LinearLayout row = view.findViewById(R.id.row_layout);
            row.setGravity(Gravity.END);
            row.removeView(holder.avatarImage);
            row.addView(holder.avatarImage);
        }
        holder.bind(viewType);
        holder.bindLongClick(view.findViewById(R.id.area_long_click), viewType);
        holder.bindClick(view.findViewById(R.id.area_long_click), viewType);
        return holder;
    }
}
