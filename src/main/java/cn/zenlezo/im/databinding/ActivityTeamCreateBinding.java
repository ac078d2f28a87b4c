/*
 * View holder for the activity_team_create layout: its root plus the team-name input. The
 * constructor looks the input up once by id, and every factory path ends in bind, which wraps a
 * view that already exists.
 */
package cn.zenlezo.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import free.nqsgjplx.s14skiezek.R;

public final class ActivityTeamCreateBinding implements ViewBinding {
    private final View rootView;
    public final EditText etTeamName;

    private ActivityTeamCreateBinding(View rootView) {
        this.rootView = rootView;
        etTeamName = rootView.findViewById(R.id.et_team_name);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityTeamCreateBinding inflate(LayoutInflater inflater) {
        // Passes no parent and no attach, so the caller places the returned root itself, for
        // example with setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityTeamCreateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_team_create, parent, attachToParent));
    }

    public static ActivityTeamCreateBinding bind(View view) {
        return new ActivityTeamCreateBinding(view);
    }
}
