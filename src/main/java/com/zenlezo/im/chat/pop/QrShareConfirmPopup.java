package com.zenlezo.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.contact.bean.SecondNode;

import java.util.List;

/** Asks before sharing the QR code image with the chosen chats. */
public class QrShareConfirmPopup extends MessageForwardConfirmPopup {
    public QrShareConfirmPopup(@NonNull Context context, List<SecondNode> targets) {
        super(context, context.getString(R.string.chat_forward_confirm_qr), targets);
    }
}
