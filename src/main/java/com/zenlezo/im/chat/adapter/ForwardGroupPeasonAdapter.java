package com.zenlezo.im.chat.adapter;

import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.pop.MessageForwardConfirmPopup;
import com.zenlezo.imsdk.contact.bean.SecondNode;

import java.util.List;

/** The search results: chats by name, ticked when chosen. */
public class ForwardGroupPeasonAdapter extends MessageForwardConfirmPopup.ForwardRvAdapter {
    public ForwardGroupPeasonAdapter(List<SecondNode> data, int type) {
        super(R.layout.item_forward_node, data);
    }
}
