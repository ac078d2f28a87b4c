/*
 * A vertical panel inflated from its own layout. Tapping the header toggles the content's
 * visibility through hide, which also tells the listener the new state. The two getters expose the
 * header and content areas so the owner can fill them.
 */
package com.zenlezo.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlezo.im.chat.R;

/** A group's ongoing call: a header that folds the content (the people and the join button) in or out. */
public class CallPanelView extends LinearLayout {
    private final View headerLayout;
    private final View contentLayout;
    private StatusChangeListener listener;

    public interface StatusChangeListener {
        void onStatusChanged(boolean collapsed);
    }

    public CallPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_call_panel, this, true);
        headerLayout = findViewById(R.id.area_call_header);
        contentLayout = findViewById(R.id.area_call_content);
        // Visible content means this tap collapses it; gone content means this tap expands it.
        headerLayout.setOnClickListener(v -> hide(contentLayout.getVisibility() == VISIBLE));
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        this.listener = listener;
    }

    /** Folds the content in (collapsed) or out. */
    public void hide(boolean collapsed) {
        // The listener hears every call, even when the visibility was already in the requested
        // state.
        contentLayout.setVisibility(collapsed ? GONE : VISIBLE);
        if (listener != null) {
            listener.onStatusChanged(collapsed);
        }
    }
}
