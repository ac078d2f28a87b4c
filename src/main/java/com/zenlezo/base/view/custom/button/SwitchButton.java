/*
 * A plain View whose look comes from a background drawable driven by the activated state. The
 * checked flag is its only state, and setChecked is the one path that changes it, taps included.
 */
package com.zenlezo.base.view.custom.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import free.nqsgjplx.s14skiezek.R;

/** An on/off switch: a tap toggles it; every change of state, by tap or by setChecked, reaches the listener. */
public class SwitchButton extends View {
    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_switch_button);
        setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing. The listener never hears a repeat, and a
        // listener that calls setChecked with the same value does not loop.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // The activated state is what lets the background drawable show on or off.
        setActivated(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
