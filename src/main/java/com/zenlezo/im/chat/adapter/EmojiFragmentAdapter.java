/*
 * Supplies the pages of the emoji panel pager, where each item is a page holding its own grid
 * RecyclerView built from the package at that position. onBindViewHolder builds the page's cells:
 * the stickers of a big package, or, for the base package, one numbered emoji per resource
 * followed by a delete key. It then gives the page a new Cells adapter; for the liked package,
 * when the page already shows it, it instead swaps the data into the existing adapter and
 * dispatches a diff. Cells routes taps to the EmojiClickListener by cell type. refreshPages and
 * refreshPage rebind all pages or just one.
 */
package com.zenlezo.im.chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.bean.BigEmojiPackage;
import com.zenlezo.im.chat.bean.EmojiBean;
import com.zenlezo.im.chat.bean.EmojiPackage;
import com.zenlezo.im.chat.bean.StickersBean;
import com.zenlezo.im.chat.utils.MyLikeEmojiListDiffCallBack;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmojiFilter;
import unnamed.EmojiManager;
import unnamed.ImageLoader;

/**
 * The emoji panel's pages, one per package: the base package is a grid of emoji ending with the delete key, a
 * sticker package a grid of its stickers (the liked stickers' page is updated by diff).
 */
public class EmojiFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One shared instance that cells are compared to by reference, so this exact object is the
     * delete key and never an emoji that can be typed.
     */
    private static final EmojiBean DELETE = new EmojiBean(R.drawable.ic_emoji_delete, 1, -1);
    private final List<EmojiPackage> packages;
    private final EmojiClickListener listener;

    public EmojiFragmentAdapter(AppCompatActivity activity, EmojiClickListener listener, List<EmojiPackage> packages) {
        this.packages = packages;
        this.listener = listener;
    }

    public void refreshPages() {
        notifyDataSetChanged();
    }

    /**
     * Rebinding a page that already shows the liked package takes the diff path, so its grid
     * updates in place.
     */
    public void refreshPage(int position) {
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each page is a bare RecyclerView that fills the pager; onBindViewHolder sets its layout
        // and adapter.
        RecyclerView page = new RecyclerView(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerView page = (RecyclerView) holder.itemView;
        EmojiPackage pack = packages.get(position);
        List<Object> cells = new ArrayList<>();
        if (pack instanceof BigEmojiPackage) {
            cells.addAll(((BigEmojiPackage) pack).stickers);
        } else {
            // Each cell's index is its position in emojiResIds, so the fourth resource gets index
            // 3.
            for (int i = 0; i < EmojiFilter.emojiResIds.length; i++) {
                cells.add(new EmojiBean(EmojiFilter.emojiResIds[i], 1, i));
            }
            // The delete key is always the last cell of the base page.
            cells.add(DELETE);
        }
        // The page tag records which package the page last showed, and the old adapter is reused
        // only when both the tag and the package are the liked one; a recycled page that showed
        // another package falls through and gets a new adapter.
        if (EmojiManager.LIKED.equals(pack.id) && EmojiManager.LIKED.equals(page.getTag())) {
            List<StickersBean> before = new ArrayList<>();
            List<StickersBean> after = new ArrayList<>();
            Cells shown = (Cells) page.getAdapter();
            // Every cell on both sides is cast to StickersBean, so the liked package must hold
            // only stickers.
            shown.getData().forEach(cell -> before.add((StickersBean) cell));
            cells.forEach(cell -> after.add((StickersBean) cell));
            // The adapter's list is replaced in place before dispatching, so the diff's update
            // events match data that is already there.
            shown.getData().clear();
            shown.getData().addAll(cells);
            DiffUtil.calculateDiff(new MyLikeEmojiListDiffCallBack(before, after)).dispatchUpdatesTo(shown);
            return;
        }
        page.setTag(pack.id);
        // Sticker pages have 4 columns and emoji pages have 7.
        page.setLayoutManager(new GridLayoutManager(page.getContext(), pack instanceof BigEmojiPackage ? 4 : 7));
        page.setAdapter(new Cells(cells));
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /** The cells of one page. */
    private class Cells extends BaseQuickAdapter<Object, BaseViewHolder> {
        Cells(List<Object> cells) {
            super(R.layout.item_emoji, cells);
            setOnItemClickListener((adapter, view, position) -> {
                Object cell = getData().get(position);
                // Checked before the EmojiBean test, because the delete key is itself an
                // EmojiBean.
                if (cell == DELETE) {
                    listener.onDeleteClick();
                } else if (cell instanceof EmojiBean) {
                    listener.onEmojiClick(view, (EmojiBean) cell);
                } else {
                    listener.onStickerClick((StickersBean) cell);
                }
            });
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Object cell) {
            ImageView image = holder.getView(R.id.iv_emoji);
            if (cell instanceof EmojiBean) {
                image.setImageResource(((EmojiBean) cell).drawableRes);
            } else {
                // Stickers load from their content URL, while emoji use a local drawable.
                ImageLoader.getInstance().load(((StickersBean) cell).getContentUrl()).into(image);
            }
        }
    }

    public interface EmojiClickListener {
        void onDeleteClick();

        void onEmojiClick(View view, EmojiBean bean);

        void onStickerClick(StickersBean bean);
    }
}
