/*
 * Shows one stickers-mall tab as a plain RecyclerView built in code. load fetches the rows from
 * EmojiManager, and an inline adapter renders them. The tab type, read from the arguments, drives
 * both the fetch and the action label. A tap passes the row's id to EmojiManager.toggle with load
 * as the callback. rows is the one list that the adapter, the click handler and load all share.
 */
package com.zenlezo.im.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.bean.BigEmojiPackage;
import com.zenlezo.im.chat.bean.StickersBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmojiManager;
import unnamed.ImageLoader;

/** A stickers-mall tab: type 0 lists the packages (tap to add or remove), type 1 every sticker (tap to like or unlike). */
public class StickersMallFragment extends Fragment {
    private int type;
    private final List<Object> rows = new ArrayList<>();
    private BaseQuickAdapter<Object, BaseViewHolder> adapter;

    /**
     * Values travel in the arguments Bundle so that they survive the system recreating the
     * fragment.
     */
    public static StickersMallFragment newInstance(int type, String sessionId) {
        StickersMallFragment fragment = new StickersMallFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("sessionId", sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = requireArguments().getInt("type");
        RecyclerView rv = new RecyclerView(inflater.getContext());
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.item_stickers_mall, rows) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Object row) {
                // Rows must be BigEmojiPackage or StickersBean, since any other type fails the
                // StickersBean cast; on is a package's added flag or a sticker's liked flag.
                boolean on = row instanceof BigEmojiPackage ? ((BigEmojiPackage) row).added : ((StickersBean) row).liked;
                String url = row instanceof BigEmojiPackage ? null : ((StickersBean) row).getContentUrl();
                holder.setText(R.id.tv_name, row instanceof BigEmojiPackage ? ((BigEmojiPackage) row).name : "");
                // The label depends on the tab type, not the row's class: for example, on with
                // type 0 shows remove, and off with type 1 shows like.
                holder.setText(R.id.tv_action, on ? (type == 0 ? R.string.chat_stickers_remove : R.string.chat_stickers_unlike)
                        : type == 0 ? R.string.chat_stickers_add : R.string.chat_stickers_like);
                ImageLoader.getInstance().load(url).into((ImageView) holder.getView(R.id.iv_sticker));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            Object row = rows.get(position);
            String id = row instanceof BigEmojiPackage ? ((BigEmojiPackage) row).id : ((StickersBean) row).getId();
            EmojiManager.getInstance().toggle(type, id, this::load);
        });
        rv.setAdapter(adapter);
        // load runs after setAdapter, so adapter is already set even if the callback fires at
        // once.
        load();
        return rv;
    }

    private void load() {
        EmojiManager.getInstance().<Object>loadMall(type, (list, error) -> {
            if (list != null && isAdded()) {
                // rows is refilled in place, not reassigned, because it is the list the adapter
                // was built with. isAdded drops results that arrive after the fragment is
                // detached, and a null list leaves the old rows on screen.
                rows.clear();
                rows.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
