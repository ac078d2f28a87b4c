/*
 * Holds the file detail screen's views: the file's thumbnail, name, extension and size; a download
 * progress area with a bar and two size texts; a not-supported notice; and a download button with
 * its own progress text. The constructor finds each view once by id. inflate and bind both lead
 * there, and getRoot hands back the view they were built on.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityFileDetailBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivThumbFile;
    public final TextView tvFileName;
    public final TextView tvFileExtension;
    public final TextView tvFileSize;
    public final View areaTvProgress;
    public final ProgressBar pbDownloadProgress;
    public final TextView tvProgressSize;
    public final TextView tvProgressTotal;
    public final TextView tvNotSupport;
    /**
     * btDownload is typed as a plain View, so without a cast only View methods such as
     * setOnClickListener can be called on it.
     */
    public final View btDownload;
    public final TextView tvDownloadProgress;

    /**
     * The constructor does no checks. A field whose id is absent from the passed view stays null.
     * A view whose class does not match its field's type throws ClassCastException at assignment.
     */
    private ActivityFileDetailBinding(View rootView) {
        this.rootView = rootView;
        ivThumbFile = rootView.findViewById(R.id.iv_thumb_file);
        tvFileName = rootView.findViewById(R.id.tv_file_name);
        tvFileExtension = rootView.findViewById(R.id.tv_file_extension);
        tvFileSize = rootView.findViewById(R.id.tv_file_size);
        areaTvProgress = rootView.findViewById(R.id.area_tv_progress);
        pbDownloadProgress = rootView.findViewById(R.id.pb_download_progress);
        tvProgressSize = rootView.findViewById(R.id.tv_progress_size);
        tvProgressTotal = rootView.findViewById(R.id.tv_progress_total);
        tvNotSupport = rootView.findViewById(R.id.tv_not_support);
        btDownload = rootView.findViewById(R.id.bt_download);
        tvDownloadProgress = rootView.findViewById(R.id.tv_download_progress);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityFileDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFileDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_file_detail, parent, attachToParent));
    }

    public static ActivityFileDetailBinding bind(View view) {
        return new ActivityFileDetailBinding(view);
    }
}
