package com.zenlezo.im.chat.adapter;

import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.pop.MessageForwardConfirmPopup;
import com.zenlezo.imsdk.contact.bean.SecondNode;

import java.util.List;

/** The chosen chats as chips, each with a delete button. */
public class ForwardGroupSelectedAdapter extends MessageForwardConfirmPopup.ForwardRvAdapter {
    public ForwardGroupSelectedAdapter(List<SecondNode> data) {
        super(R.layout.item_forward_selected, data);
        addChildClickViewIds(R.id.bt_delete);
    }
}
