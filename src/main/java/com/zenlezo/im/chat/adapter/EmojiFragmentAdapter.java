package com.zenlezo.im.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.im.chat.bean.EmojiBean;
import com.zenlezo.im.chat.bean.EmojiPackage;
import com.zenlezo.im.chat.bean.StickersBean;

import java.util.List;

/** The emoji panel's pages, one per package (the pages' content comes with the media work). */
public class EmojiFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<EmojiPackage> packages;

    public EmojiFragmentAdapter(AppCompatActivity activity, EmojiClickListener listener, List<EmojiPackage> packages) {
        this.packages = packages;
    }

    public void refreshPages() {
        notifyDataSetChanged();
    }

    public void refreshPage(int position) {
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View page = new View(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public interface EmojiClickListener {
        void onDeleteClick();

        void onEmojiClick(View view, EmojiBean bean);

        void onStickerClick(StickersBean bean);
    }
}
