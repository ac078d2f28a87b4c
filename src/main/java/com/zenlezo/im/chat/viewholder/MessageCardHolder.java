/*
 * Holds a card message row: the constructor finds the shared views plus the status icon, card
 * title and card image, and registers a CardListener for its view type once. Because statusImage
 * is found here, the base bindSendStatus applies to these rows.
 */
package com.zenlezo.im.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlezo.im.chat.R;

import unnamed.CallbackRegistry;
import unnamed.CardListener;
import unnamed.ImageLoader;

public class MessageCardHolder extends BaseMessageHolder {

    public TextView cardTitle;
    public View longClickArea;
    public ImageView cardImage;


    public MessageCardHolder(@NonNull View itemView, boolean roleHidden, int viewType) {
        super(itemView, roleHidden);
        timeTextView = itemView.findViewById(R.id.item_message_text_time_tv);
        dateText = itemView.findViewById(R.id.tv_time);
        nicknameText = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleText = itemView.findViewById(R.id.item_message_text_role);
        roleNameText = itemView.findViewById(R.id.tv_role_name);
        statusImage = itemView.findViewById(R.id.item_message_text_status_iv);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        avatarImage = itemView.findViewById(R.id.item_message_text_avatar);
        cardTitle = itemView.findViewById(R.id.tv_card);
        cardImage = itemView.findViewById(R.id.iv_card);
        if (!CallbackRegistry.isRegistered(viewType)) {
            CallbackRegistry.register(viewType, new CardListener(viewType));
        }
    }


    public void setCardTitle(String title) {
        if (cardTitle != null) {
            cardTitle.setText(title);
        }
    }

    @Override
    public void bind(int viewType) {
        super.bind(viewType);
        bindLongClick(longClickArea, viewType);
        // The long-click area takes both a long press and a tap; the tap goes through onContentTap
        // with viewType as the target.
        bindClick(longClickArea, viewType);
    }

    public void loadCardImage(String path) {
        if (cardImage != null) {
            // Clearing the old bitmap first keeps a recycled row from showing the previous card
            // until the new image arrives; the image loads with hasCache false and is cropped to a
            // circle.
            cardImage.setImageBitmap(null);
            ImageLoader.getInstance().load(path, false)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .circleCrop(true)
                    .into(cardImage);


        }
    }

}
