/*
 * A centred popup: the caller passes the current name and sets the listener. onCreate fills the
 * input and wires the cancel and confirm buttons. Confirm trims the input and reports only a
 * non-empty name.
 */
package com.zenlezo.im.pop;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import free.nqsgjplx.s14skiezek.R;

/** Asks for a team's new name, prefilled with the current one; an empty name is not accepted. */
public class ChangeTeamNamePopup extends CenterPopupView {
    private final String currentName;
    private OnConfirmClickListener listener;

    public interface OnConfirmClickListener {
        void onConfirmClick(String newName);
    }

    public ChangeTeamNamePopup(@NonNull Context context, String currentName) {
        super(context);
        this.currentName = currentName;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_team_name;
    }

    @Override
    protected void onCreate() {
        EditText input = findViewById(R.id.et_name);
        input.setText(currentName);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            // An empty or all-space name leaves the popup open and reports nothing; so does a
            // confirm with no listener set.
            if (!name.isEmpty() && listener != null) {
                // dismissWith runs the callback after the dismiss finishes, so the listener sees
                // the popup already gone.
                dismissWith(() -> listener.onConfirmClick(name));
            }
        });
    }
}
