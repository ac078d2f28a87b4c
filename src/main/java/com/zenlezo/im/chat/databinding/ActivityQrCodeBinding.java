/*
 * Gives typed access to the activity_qr_code layout's avatar image, name text and QR image.
 * inflate inflates the layout and passes it to bind, and the private constructor keeps the root
 * and looks each view up by id once.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityQrCodeBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivAvatar;
    public final TextView tvName;
    public final ImageView ivQr;

    private ActivityQrCodeBinding(View rootView) {
        this.rootView = rootView;
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvName = rootView.findViewById(R.id.tv_name);
        ivQr = rootView.findViewById(R.id.iv_qr);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityQrCodeBinding inflate(LayoutInflater inflater) {
        // A null parent and false return the root unattached, ready for setContentView or a manual
        // addView.
        return inflate(inflater, null, false);
    }

    public static ActivityQrCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_qr_code, parent, attachToParent));
    }

    public static ActivityQrCodeBinding bind(View view) {
        return new ActivityQrCodeBinding(view);
    }
}
