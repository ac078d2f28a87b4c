/*
 * Builds the forward confirmation's prompt from the recommended contact's name and hands it, with
 * the target chats, to the shared forward confirmation popup.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.contact.bean.SecondNode;

import java.util.List;

/** Asks before sending a contact's card to the chosen chats. */
public class RecommendFriendConfirmPopup extends MessageForwardConfirmPopup {
    /**
     * recommendName fills the format argument of the card confirmation string.
     */
    public RecommendFriendConfirmPopup(@NonNull Context context, String recommendName, List<SecondNode> targets) {
        super(context, context.getString(R.string.chat_forward_confirm_card, recommendName), targets);
    }
}
