/*
 * Shows forward targets as section headers (FirstNode, full-span, type 0) over chat rows
 * (SecondNode, type 1), both drawn with one layout through the shared bind helper. Taps go
 * straight to the listener, and the adapter never changes a tick on its own. The caller calls
 * setNodeSelected, which ticks every row equal to the chat, redraws and reports the selection.
 * getSelectedList drops duplicates by equality and keeps the order of first appearance.
 */
package com.zenlezo.im.chat.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.pop.MessageForwardConfirmPopup;
import com.zenlezo.imsdk.contact.bean.FirstNode;
import com.zenlezo.imsdk.contact.bean.SecondNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The contact selection tree: section headers (FirstNode) over chat rows (SecondNode). A chat listed in several
 * sections is ticked in all of them; the selection holds each chat once.
 */
@SuppressLint("NotifyDataSetChanged")
public class ForwardNodeAdapter extends BaseNodeAdapter {
    private Listener listener;

    public ForwardNodeAdapter(boolean singleSelect) {
        super(new ArrayList<>());
        // Headers span the full width when the list is laid out as a grid.
        addFullSpanNodeProvider(new Provider(0));
        addNodeProvider(new Provider(1));
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        return data.get(position) instanceof FirstNode ? 0 : 1;
    }

    public void setSelectListener(Listener listener) {
        this.listener = listener;
    }

    /** Redraws and reports the selection as the rows' ticks now stand. */
    public void refreshView() {
        // Redraws everything first, then reports the selection computed from the rows' current
        // flags.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(getSelectedList());
        }
    }

    public void setNodeSelected(SecondNode node, boolean selected) {
        for (SecondNode row : rows()) {
            // Rows are compared with equals, so a chat listed in two sections is ticked or cleared
            // in both.
            if (row.equals(node)) {
                row.setSelected(selected);
            }
        }
        // Each call redraws the whole list and reports once, even when no row matched.
        refreshView();
    }

    public List<SecondNode> getSelectedList() {
        // Keeps one entry per equal chat, in first-seen order. For example, chat A ticked under
        // two headers plus chat B ticked once gives [A, B].
        Set<SecondNode> out = new LinkedHashSet<>();
        for (SecondNode row : rows()) {
            if (row.isSelected()) {
                out.add(row);
            }
        }
        return new ArrayList<>(out);
    }

    public void setInitialSelection(List<SecondNode> nodes) {
        // Each node triggers its own full redraw and listener call. So n nodes give n reports, and
        // only the last one holds the whole initial selection.
        nodes.forEach(node -> setNodeSelected(node, true));
    }

    private List<SecondNode> rows() {
        List<SecondNode> out = new ArrayList<>();
        // Only chat rows present in the adapter's data list are seen.
        for (BaseNode node : getData()) {
            if (node instanceof SecondNode) {
                out.add((SecondNode) node);
            }
        }
        return out;
    }

    public interface Listener {
        void onGroupClick(FirstNode group);

        void onChildClick(BaseNode node);

        void onSelectionChanged(List<SecondNode> newSelection);
    }

    private class Provider extends BaseNodeProvider {
        private final int viewType;

        Provider(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemViewType() {
            return viewType;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_forward_node;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
            if (item instanceof FirstNode) {
                MessageForwardConfirmPopup.ForwardRvAdapter.bind(holder, ((FirstNode) item).getTitle(), ((FirstNode) item).isSelected());
            } else {
                MessageForwardConfirmPopup.ForwardRvAdapter.bind(holder, ((SecondNode) item).getNickNameOrRemark(), ((SecondNode) item).isSelected());
            }
        }

        @Override
        public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode data, int position) {
            // Without a listener, a tap does nothing.
            if (listener == null) {
                return;
            }
            // Header taps and row taps are reported through separate callbacks.
            if (data instanceof FirstNode) {
                listener.onGroupClick((FirstNode) data);
            } else {
                listener.onChildClick(data);
            }
        }
    }
}
