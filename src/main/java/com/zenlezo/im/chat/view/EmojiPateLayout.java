/*
 * A LinearLayout that adds a stored height value with a setter; visibility changes pass straight
 * to LinearLayout unchanged.
 */
package com.zenlezo.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmojiPateLayout extends LinearLayout {
    public int height;

    public EmojiPateLayout(Context context) {
        super(context);
    }
    public EmojiPateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EmojiPateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the value; it does not change layout params or request a new layout.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
