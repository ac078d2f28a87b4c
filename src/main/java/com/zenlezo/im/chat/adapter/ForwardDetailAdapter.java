/*
 * Lists the messages of a merged forward as plain rows. setMessages swaps in the list and redraws,
 * and each bound row shows the sender's nickname and the summary text. A row tap goes to the
 * listener set by setActionListener, and release drops that listener so later taps do nothing.
 * summary is static, so it can also be called without an adapter instance.
 */
package com.zenlezo.im.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;
import com.zenlezo.imsdk.netty.model.MergeForwardMessage;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.MessageBinder;
import unnamed.MessageHolderFactory;

/**
 * The messages of a merged forward, read-only: sender and {@link #summary}.
 * A tap on a row reports (position, message type, 0, own message, null).
 */
public class ForwardDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<MsgBean> messages = new ArrayList<>();
    private BaseMessageHolder.ActionListener listener;

    public ForwardDetailAdapter(boolean isGroup, boolean overMaxLayers) {
    }

    public void setActionListener(BaseMessageHolder.ActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMessages(List<MsgBean> messages) {
        // The caller's list object is kept rather than copied, and every row is redrawn.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void release() {
        listener = null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one layout, whatever the view type.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_error, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        MsgBean msg = messages.get(position);
        holder.setText(R.id.tv_name, msg.getFromNickName());
        holder.setText(R.id.tv_content, summary(holder.itemView.getContext(), msg));
        // The position is read when the tap happens, so it stays correct after rows above have
        // moved. The null check covers taps that arrive after release.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClick(holder.getBindingAdapterPosition(), msg.getMessageType(), 0, msg.isMeSend(), null);
            }
        });
    }

    /** A message's text in a list: a merged forward by its title, a contact card by the contact's name, else its content. */
    public static String summary(Context context, MsgBean msg) {
        // For type 18, the content must be JSON that parses as a MergeForwardMessage, and its
        // title fills the history string.
        if (msg.getMessageType() == 18) {
            return context.getString(R.string.chat_forward_history, JsonUtils.getInstance().<MergeForwardMessage>fromJson(msg.getContent(), MergeForwardMessage.class).getTitle());
        }
        if (msg.getMessageType() == MessageHolderFactory.CARD) {
            // The card's nickname field is read as a string and fills the card string.
            return context.getString(R.string.chat_forward_confirm_card, MessageBinder.card(msg).get("nickname").getAsString());
        }
        // Any other message type shows its raw content.
        return msg.getContent();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
