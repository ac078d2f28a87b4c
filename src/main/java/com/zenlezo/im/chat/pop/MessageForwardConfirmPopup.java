/*
 * A centre popup that shows one line of content and the targets in a horizontal list, then runs
 * the listener on confirm. The public constructors turn either a message or a message count into
 * that content text and hand it to the protected one. ForwardRvAdapter draws the target rows, and
 * its static bind can also serve other adapters.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.contact.bean.SecondNode;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.List;

/** Shows what is sent (a message, a count of messages, ...) and to whom; confirm reports, cancel closes. */
public class MessageForwardConfirmPopup extends CenterPopupView {
    private final String content;
    private final List<SecondNode> targets;
    private Runnable listener;

    public MessageForwardConfirmPopup(@NonNull Context context, MsgBean msg, List<SecondNode> targets) {
        // The shown text is the message's own content.
        this(context, msg.getContent(), targets);
    }

    public MessageForwardConfirmPopup(@NonNull Context context, int msgCount, boolean isMerge, List<SecondNode> targets) {
        // The count fills the chosen format string: 3 messages with isMerge false format
        // chat_forward_confirm_count with 3, and with isMerge true they use
        // chat_forward_confirm_merged.
        this(context, context.getString(isMerge ? R.string.chat_forward_confirm_merged : R.string.chat_forward_confirm_count, msgCount), targets);
    }

    protected MessageForwardConfirmPopup(@NonNull Context context, String content, List<SecondNode> targets) {
        super(context);
        this.content = content;
        this.targets = targets;
    }

    public void setOnConfirmClickListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_forward_confirm;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        RecyclerView rv = findViewById(R.id.rv_targets);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new ForwardRvAdapter(R.layout.item_contacts_select_seleted_rv, targets));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            // Running the listener is optional; without one, confirm only closes the popup.
            if (listener != null) {
                listener.run();
            }
        });
    }

    /** Rows of chats by name (ticked when the layout has a check box). */
    public static class ForwardRvAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {
        public ForwardRvAdapter(int layoutResId, List<SecondNode> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SecondNode item) {
            // The tick state comes from the SecondNode itself, not from any selection kept by the
            // adapter.
            bind(holder, item.getNickNameOrRemark(), item.isSelected());
        }

        public static void bind(BaseViewHolder holder, String name, boolean selected) {
            holder.setText(R.id.tv_name, name);
            // getViewOrNull returns null instead of throwing when the layout has no check box,
            // which lets layouts without one share this method.
            CheckBox check = holder.getViewOrNull(R.id.cb_select);
            if (check != null) {
                check.setChecked(selected);
            }
        }
    }
}
