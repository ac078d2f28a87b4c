/*
 * The title bar's save button trims the entered name and, if it is not empty, shows a loading
 * dialog and sends a team-create request. Success hides the dialog, sets the result and finishes.
 * Failure runs the inherited failure handling and hides the dialog, leaving the screen open for
 * another try.
 */
package com.zenlezo.im.team;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import cn.zenlezo.im.databinding.ActivityTeamCreateBinding;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.api.TeamCreateApi;
import com.zenlezo.base.http.model.TeamInfoModel;

import free.nqsgjplx.s14skiezek.R;

import unnamed.DefaultHttpListener;
import unnamed.HttpHelper;
import unnamed.RequestCallback;

/**
 * Takes a team name and creates the team on the server; returns RESULT_OK with "updateInfo" so the
 * team list refreshes.
 */
public class TeamCreateActivity extends BaseActivity<ActivityTeamCreateBinding> {

    /**
     * Starts through the caller's result launcher, so the caller's callback receives the RESULT_OK
     * that is set on success.
     */
    public static void start(Context context, ActivityResultLauncher launcher) {
        launcher.launch(new Intent(context, TeamCreateActivity.class));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.team_create_title));
        showRightTv(true);
        setRightTvText(getString(R.string.menu_save));
    }

    @Override
    public void onEvent() {
        click(mTvRightSubTitle, this::onSaveClick);
    }

    private void onSaveClick(View view) {
        String name = mBinding.etTeamName.getText().toString().trim();
        // An empty name does nothing and shows no message.
        if (TextUtils.isEmpty(name)) return;
        showLoadingDialog("");
        HttpHelper.request(this, new TeamCreateApi().setTeamName(name), new RequestCallback<HttpData<TeamInfoModel>>(new DefaultHttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamInfoModel> result) {
                hideDialog();
                Intent intent = new Intent();
                intent.putExtra("updateInfo", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                // The superclass's failure handling runs before the loading dialog is hidden.
                super.onFail(e);
                hideDialog();
            }
        });
    }
}
