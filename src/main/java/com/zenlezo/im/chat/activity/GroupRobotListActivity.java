/*
 * Shows the names of a group's robots as plain text rows. initView builds the robot list request
 * from the chatId extra and, when it succeeds, inflates one TextView per returned name into the
 * robot list container. The screen handles no other events.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.api.RobotListApi;
import com.zenlezo.im.chat.databinding.ActivityGroupRobotListBinding;

import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ResultType;

/** The group's robots, by name, as the server lists them. */
public class GroupRobotListActivity extends BaseActivity<ActivityGroupRobotListBinding> {

    public static void start(Context context, String chatId) {
        Intent intent = new Intent(context, GroupRobotListActivity.class);
        intent.putExtra("chatId", chatId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_robots));
        // The chatId extra is sent as the group id.
        RobotListApi api = new RobotListApi().setGroupId(getIntent().getStringExtra("chatId"));
        HttpHelper.request(this, api, new HttpCallback<HttpData<List<String>>>(new ResultType<>()) {
            @Override
            public void onSucceed(HttpData<List<String>> result) {
                // Rows are appended in the order the server returns them.
                for (String name : result.getData()) {
                    // The root of item_group_robot must be a TextView, because the inflated view
                    // is cast to one.
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_group_robot, mBinding.robotList, false);
                    row.setText(name);
                    mBinding.robotList.addView(row);
                }
            }
        });
    }

    @Override
    public void onEvent() {
    }
}
