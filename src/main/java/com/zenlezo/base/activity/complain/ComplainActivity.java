/*
 * Complaint screen: start passes the target id and type as extras, and the send button posts them
 * with the typed reason to /complain behind the loading spinner. On success the screen shows a
 * toast and closes; on failure it shows the error message and stays open for another try.
 */
package com.zenlezo.base.activity.complain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityComplainBinding;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpHelper;
import unnamed.ToastUtils;

/** A complaint about a group (type "1") or a user (type "0"): a reason, sent to the server. */
public class ComplainActivity extends BaseActivity<ActivityComplainBinding> {

    public static void start(Activity activity, String targetId, String type) {
        activity.startActivity(new Intent(activity, ComplainActivity.class).putExtra("targetId", targetId).putExtra("type", type));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_complain));
    }

    @Override
    public void onEvent() {
        click(mBinding.sendBt, this::send);
    }

    private void send(View view) {
        String reason = mBinding.reasonInput.getText().toString().trim();
        // Whitespace-only input trims to empty, so it is rejected here and no request is made.
        if (reason.isEmpty()) {
            ToastUtils.show(R.string.complain_reason_empty);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("targetId", getIntent().getStringExtra("targetId"));
        body.put("type", getIntent().getStringExtra("type"));
        body.put("reason", reason);
        showLoadingDialog("");
        HttpHelper.call("/complain", body, Object.class, (data, error) -> {
            // Hidden first, so the spinner closes on both outcomes.
            hideDialog();
            if (error == null) {
                ToastUtils.show(R.string.complain_success);
                finish();
            } else {
                ToastUtils.show(error.getMessage());
            }
        });
    }
}
