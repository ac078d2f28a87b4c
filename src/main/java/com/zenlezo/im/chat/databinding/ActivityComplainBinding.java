/*
 * Gives typed access to the complaint screen's reason input and send button, each looked up once
 * by id when the binding is created. Both inflate forms end in bind, so every path runs the same
 * constructor.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityComplainBinding implements ViewBinding {
    private final View rootView;
    public final EditText reasonInput;
    public final Button sendBt;

    private ActivityComplainBinding(View rootView) {
        this.rootView = rootView;
        reasonInput = rootView.findViewById(R.id.reason_input);
        sendBt = rootView.findViewById(R.id.send_bt);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityComplainBinding inflate(LayoutInflater inflater) {
        // Null parent and false: the inflated root is returned unattached, and the caller must
        // attach getRoot() itself, for example with setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityComplainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_complain, parent, attachToParent));
    }

    public static ActivityComplainBinding bind(View view) {
        return new ActivityComplainBinding(view);
    }
}
