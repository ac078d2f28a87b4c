/*
 * Gives typed access to the views of the activity_group_send layout: a member list, a label field,
 * a radio group choosing text or attachment, the text field, the add-attachment row, an image or
 * video preview with a play icon, a file card with suffix, name and size, and the send text. The
 * inflate methods inflate the layout and pass it to bind. The private constructor keeps the root
 * and looks up each view by id once. The fields are final, so the binding reflects the view tree
 * as it was when the binding was made.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupSendBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView memberRv;
    public final EditText labelEdt;
    public final RadioGroup typeRg;
    public final RadioButton textRb;
    public final RadioButton attachRb;
    public final EditText textEdt;
    public final LinearLayout addAttachLl;
    public final ImageView addAttachIv;
    public final TextView attachReselect;
    public final FrameLayout imageVideoLayout;
    public final ImageView attachIv;
    public final ImageView videoPlayIv;
    public final LinearLayout fileLayout;
    public final ImageView fileIv;
    public final TextView fileSuffixTv;
    public final TextView fileNameTv;
    public final TextView fileSizeTv;
    public final TextView sendTv;

    private ActivityGroupSendBinding(View rootView) {
        this.rootView = rootView;
        // findViewById searches the root and its descendants and yields null for an id the layout
        // lacks, so a field can be null if the layout loses an id this class still expects.
        memberRv = rootView.findViewById(R.id.member_rv);
        labelEdt = rootView.findViewById(R.id.label_edt);
        typeRg = rootView.findViewById(R.id.type_rg);
        textRb = rootView.findViewById(R.id.text_rb);
        attachRb = rootView.findViewById(R.id.attach_rb);
        textEdt = rootView.findViewById(R.id.text_edt);
        addAttachLl = rootView.findViewById(R.id.add_attach_ll);
        addAttachIv = rootView.findViewById(R.id.add_attach_iv);
        attachReselect = rootView.findViewById(R.id.attach_reselect);
        imageVideoLayout = rootView.findViewById(R.id.image_video_layout);
        attachIv = rootView.findViewById(R.id.attach_iv);
        videoPlayIv = rootView.findViewById(R.id.video_play_iv);
        fileLayout = rootView.findViewById(R.id.file_layout);
        fileIv = rootView.findViewById(R.id.file_iv);
        fileSuffixTv = rootView.findViewById(R.id.file_suffix_tv);
        fileNameTv = rootView.findViewById(R.id.file_name_tv);
        fileSizeTv = rootView.findViewById(R.id.file_size_tv);
        sendTv = rootView.findViewById(R.id.send_tv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupSendBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching; the caller places getRoot() itself, for
        // example with setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityGroupSendBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_group_send, parent, attachToParent));
    }

    /**
     * Any view already inflated with these ids can be bound; no view is created here.
     */
    public static ActivityGroupSendBinding bind(View view) {
        return new ActivityGroupSendBinding(view);
    }
}
