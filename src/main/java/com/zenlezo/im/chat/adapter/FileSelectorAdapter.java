/*
 * Builds a two-level file list on the node adapter. GroupNode rows are drawn by the type-0
 * provider and FileNode rows by the type-1 provider, and getItemType picks between them. Tapping a
 * group opens or closes it in place. Tapping a file flips its selected flag, redraws that row and
 * then tells the listener. getSelectedFiles reads the flags back by walking each group's own child
 * list, so ticked files count whether or not their group is open.
 */
package com.zenlezo.im.chat.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

/** The file picker's list: groups (tap to open or close) of files (tap to tick). */
public class FileSelectorAdapter extends BaseNodeAdapter {
    /**
     * It is called after every file tap with no null check, so the constructor must be given a
     * listener.
     */
    private final OnSelectChangeListener listener;

    public FileSelectorAdapter(OnSelectChangeListener listener) {
        super(null);
        this.listener = listener;
        // Group rows show the title only, and a tap expands or collapses the group at the tapped
        // position.
        addNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_file_selector_group;
            }

            @Override
            public void convert(@NonNull BaseViewHolder holder, BaseNode node) {
                holder.setText(R.id.tv_title, ((GroupNode) node).title);
            }

            @Override
            public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode node, int position) {
                expandOrCollapse(position, true, true, null);
            }
        });
        addNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_file_selector_file;
            }

            @Override
            public void convert(@NonNull BaseViewHolder holder, BaseNode node) {
                FileNode file = (FileNode) node;
                holder.setText(R.id.tv_name, file.name);
                // The size is shown with one decimal place; for example, a size of 1536 bytes
                // shows as 1.5KB.
                holder.setText(R.id.tv_size, ConvertUtils.byte2FitMemorySize(file.size, 1));
                // The icon follows the flag on each bind, so the redraw after a tap shows the new
                // tick.
                holder.setImageResource(R.id.iv_check, file.selected ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_uncheck);
                ImageLoader.getInstance().load(file.thumbnail, true).into(holder.getView(R.id.iv_thumb));
            }

            @Override
            public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode node, int position) {
                ((FileNode) node).selected = !((FileNode) node).selected;
                // Only this row is redrawn. The listener runs after the flag has changed, so a
                // getSelectedFiles call made from it already sees the new selection.
                notifyItemChanged(position);
                listener.onSelectChanged();
            }
        });
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        // Any node that is not a GroupNode goes to the file provider, including the files of an
        // open group that the adapter lists after it.
        return data.get(position) instanceof GroupNode ? 0 : 1;
    }

    /** The ticked files, in list order. */
    public List<FileNode> getSelectedFiles() {
        List<FileNode> out = new ArrayList<>();
        for (BaseNode node : getData()) {
            // Only groups are walked, and their files are read from the group's child list. The
            // same files also appear at the top level under an open group, but there they are
            // skipped, so each file is listed once. A null child list counts as empty.
            List<BaseNode> children = node instanceof GroupNode ? node.getChildNode() : null;
            for (BaseNode child : children == null ? new ArrayList<BaseNode>() : children) {
                // Every child of a group must be a FileNode, or this cast throws.
                if (((FileNode) child).selected) {
                    out.add((FileNode) child);
                }
            }
        }
        return out;
    }

    public interface OnSelectChangeListener {
        void onSelectChanged();
    }

    /** A group of files, closed until tapped. */
    public static class GroupNode extends BaseExpandNode {
        private String title;
        /**
         * This starts as an empty list rather than null. setChildNode replaces it with the
         * caller's own list object.
         */
        private List<BaseNode> children = new ArrayList<>();

        public GroupNode() {
            // Groups start closed, so their files appear only after the first tap.
            setExpanded(false);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setChildNode(List<BaseNode> children) {
            this.children = children;
        }

        @Override
        public List<BaseNode> getChildNode() {
            return children;
        }
    }

    /** A file: received in the chat (a server path) or on the device. */
    public static class FileNode extends BaseNode {
        private boolean received;
        private String name;
        private String path;
        private long size;
        private long time;
        private String thumbnail;
        private boolean selected;

        public void setReceived(boolean received) {
            this.received = received;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Returning null marks a file as a leaf with nothing to expand.
            return null;
        }
    }
}
