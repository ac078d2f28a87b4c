/*
 * A thin CustomRightBluePopup whose text comes from the contact_apply_confirm string.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenlezo.base.view.custom.CustomRightBluePopup;
import com.zenlezo.im.chat.R;

/** Asks whether to send a friend request to the chat's partner. */
public class FriendApplyConfirmPopup extends CustomRightBluePopup {
    public FriendApplyConfirmPopup(@NonNull Context context) {
        super(context, context.getString(R.string.contact_apply_confirm), "");
    }

    /**
     * Forwards to the parent's setter but returns this type, so the call can be chained after the
     * constructor.
     */
    public FriendApplyConfirmPopup setOnConfirmListener(OnConfirmClickListener listener) {
        setOnConfirmClickListener(listener);
        return this;
    }
}
