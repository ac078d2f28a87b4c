/*
 * Gives typed access to the recipient picker screen: an area holding the already-picked entries, a
 * search input, and separate lists for the full and the searched results. Building this binding
 * also changes the view: it makes the header's right-hand text visible. So every call to bind or
 * inflate has that side effect.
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

public final class ActivityContactSelectBinding implements ViewBinding {
    private final View rootView;
    public final View areaSelectRv;
    public final RecyclerView rvSelected;
    public final EditText contactSearchEdt;
    public final RecyclerView recList;
    public final RecyclerView recListSearch;

    /**
     * The layout must contain header_right_tv. Its lookup result is used at once, so a layout
     * without that id makes bind throw NullPointerException.
     */
    private ActivityContactSelectBinding(View rootView) {
        this.rootView = rootView;
        areaSelectRv = rootView.findViewById(R.id.area_select_rv);
        rvSelected = rootView.findViewById(R.id.rv_selected);
        contactSearchEdt = rootView.findViewById(R.id.contact_search_edt);
        recList = rootView.findViewById(R.id.rec_list);
        recListSearch = rootView.findViewById(R.id.rec_list_search);
        // This screen's own header always shows its send button.
        rootView.findViewById(R.id.header_right_tv).setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityContactSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, bind receives the parent, so both the lookups and the
        // visibility change run across the parent's whole tree.
        return bind(inflater.inflate(R.layout.activity_contact_select, parent, attachToParent));
    }

    public static ActivityContactSelectBinding bind(View view) {
        return new ActivityContactSelectBinding(view);
    }
}
