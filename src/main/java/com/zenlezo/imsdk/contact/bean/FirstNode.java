/*
 * Holds one expandable section header of the two-level contact picker tree: a type code, a title,
 * a selected flag and the rows under it. Its children come only from setChildNode, and the node
 * library reads them through getChildNode.
 */
package com.zenlezo.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/** A section of the contact selection tree; type 0 recent chats, 1 a friend subset, 2 groups. */
public class FirstNode extends BaseExpandNode {
    private int type;
    private String title;
    private boolean selected;
    private List<BaseNode> childNode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Sections are always open in this build. */
    public void setShowChiled(boolean show) {
        // Delegates to the library's expanded flag, so this one call both opens and closes the
        // section.
        setExpanded(show);
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Null until setChildNode is called. The list held is returned, not a copy.
        return childNode;
    }
}
