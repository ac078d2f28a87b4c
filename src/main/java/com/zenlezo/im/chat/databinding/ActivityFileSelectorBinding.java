/*
 * Binds the file picker screen: a RecyclerView and a header wrapper. The header's anchor view is
 * not a field of the binding itself. The constructor nests it in a small Header object, so callers
 * reach it as areaHeader.attach.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityFileSelectorBinding implements ViewBinding {
    private final View rootView;
    public final Header areaHeader;
    public final RecyclerView rv;

    /** The header; popups attach under attach. */
    public static final class Header {
        public final View attach;

        /**
         * The constructor is package-private, so only code in this package, such as the binding's
         * constructor, can create a Header.
         */
        Header(View attach) {
            this.attach = attach;
        }
    }

    private ActivityFileSelectorBinding(View rootView) {
        this.rootView = rootView;
        // If the layout has no view with the attach id, Header is still created, with a null
        // attach field.
        areaHeader = new Header(rootView.findViewById(R.id.attach));
        rv = rootView.findViewById(R.id.rv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityFileSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFileSelectorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_file_selector, parent, attachToParent));
    }

    public static ActivityFileSelectorBinding bind(View view) {
        return new ActivityFileSelectorBinding(view);
    }
}
