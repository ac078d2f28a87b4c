/*
 * Binds the contact list screen's search input and RecyclerView to final fields. inflate creates
 * the layout from activity_contact_list and passes it to bind, which runs the constructor's
 * lookups. The root view is kept for getRoot.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityContactListBinding implements ViewBinding {
    private final View rootView;
    public final EditText searchInput;
    public final RecyclerView rv;

    private ActivityContactListBinding(View rootView) {
        this.rootView = rootView;
        searchInput = rootView.findViewById(R.id.search_input);
        rv = rootView.findViewById(R.id.rv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityContactListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // bind receives and stores either the inflated root or, when attaching to a non-null
        // parent, the parent itself.
        return bind(inflater.inflate(R.layout.activity_contact_list, parent, attachToParent));
    }

    public static ActivityContactListBinding bind(View view) {
        return new ActivityContactListBinding(view);
    }
}
