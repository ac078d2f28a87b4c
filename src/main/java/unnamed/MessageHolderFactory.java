package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;
import com.zenlezo.im.chat.viewholder.MessageCallHolder;
import com.zenlezo.im.chat.viewholder.MessageCardHolder;

/**
 * Makes the holder of a message row from its packed view type: a centred line for system messages, the card and
 * call holders for contact cards and call records, a text row for the rest (own messages on the right).
 */
public final class MessageHolderFactory {
    public static final int SYSTEM = 100;
    public static final int CARD = 7;
    public static final int CALL = 20;

    private MessageHolderFactory() {
    }

    public static BaseMessageHolder create(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int type = ViewTypeUtils.toMessageType(viewType);
        if (type == SYSTEM) {
            View view = inflater.inflate(R.layout.item_message_system, parent, false);
            BaseMessageHolder holder = new BaseMessageHolder(view, true);
            holder.bindClick(view, viewType);
            return holder;
        }
        BaseMessageHolder holder = type == CARD ? new MessageCardHolder(inflater.inflate(R.layout.item_message_card, parent, false), false, viewType)
                : type == CALL ? new MessageCallHolder(inflater.inflate(R.layout.item_message_call, parent, false), false, viewType)
                : textHolder(inflater.inflate(R.layout.item_message_text, parent, false), viewType);
        if (ViewTypeUtils.isOwn(viewType)) {
            LinearLayout row = holder.itemView.findViewById(R.id.row_layout);
            row.setGravity(Gravity.END);
            row.removeView(holder.avatarImage);
            row.addView(holder.avatarImage);
        }
        holder.bind(viewType);
        // The box ticks itself when tapped; toggleCheck ticks it again and tells the list, so the first tick is undone.
        holder.checkBox.setOnClickListener(v -> {
            holder.checkBox.toggle();
            holder.toggleCheck();
        });
        return holder;
    }

    private static BaseMessageHolder textHolder(View view, int viewType) {
        BaseMessageHolder holder = new BaseMessageHolder(view, false);
        holder.avatarImage = view.findViewById(R.id.item_message_text_avatar);
        holder.timeTextView = view.findViewById(R.id.item_message_text_time_tv);
        holder.dateText = view.findViewById(R.id.tv_time);
        holder.nicknameText = view.findViewById(R.id.item_message_text_nickname_tv);
        holder.roleText = view.findViewById(R.id.item_message_text_role);
        holder.roleNameText = view.findViewById(R.id.tv_role_name);
        holder.statusImage = view.findViewById(R.id.item_message_text_status_iv);
        holder.bindLongClick(view.findViewById(R.id.area_long_click), viewType);
        holder.bindClick(view.findViewById(R.id.area_long_click), viewType);
        return holder;
    }
}
