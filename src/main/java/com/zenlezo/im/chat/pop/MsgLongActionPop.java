/*
 * Shows a list of actions attached to an anchor view. The caller gives the items to the
 * constructor and the listener through the chained setter. onCreate binds the items to the popup's
 * RecyclerView, so a tap dismisses the popup and passes the tapped position and item on.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.MsgLongActionPopRvAdapter;

import java.util.List;

/** The actions offered on a long-pressed avatar; a tap closes the popup and reports the action. */
public class MsgLongActionPop extends AttachPopupView {
    /**
     * The adapter and the click handler share this list, so a position from the adapter indexes
     * the same element here.
     */
    private final List<MsgLongActionPopRvAdapter.MsgLongActionItem> items;
    private ActionClickListener listener;

    public interface ActionClickListener {
        void onActionClick(int position, MsgLongActionPopRvAdapter.MsgLongActionItem item);
    }

    public MsgLongActionPop(@NonNull Context context, List<MsgLongActionPopRvAdapter.MsgLongActionItem> items) {
        super(context);
        this.items = items;
    }

    public MsgLongActionPop setOnActionClickListener(ActionClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_msg_long_action;
    }

    @Override
    protected void onCreate() {
        RecyclerView list = findViewById(R.id.rv_action);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        MsgLongActionPopRvAdapter adapter = new MsgLongActionPopRvAdapter(items);
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            // The listener is read at tap time, so setOnActionClickListener must be called before
            // the first tap, not merely before onCreate.
            listener.onActionClick(position, items.get(position));
        });
        list.setAdapter(adapter);
    }
}
