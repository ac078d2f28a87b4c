/*
 * Shows a group's admin list and lets the user add or remove admins, and for one role also
 * transfer the group. The launch extras set chatId and groupRole, and initView reads them back.
 * onEvent wires the clicks and calls loadAdmins, which fetches the admins and passes them to
 * refreshAdminList. That method fills the adapter and then calls updateAdminVisibility. Removing
 * an admin updates the screen first and then calls the server; it reloads the list only if the
 * call fails. The admin picker is started for a result, and an OK result triggers another
 * loadAdmins.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.AdminAdapter;
import com.zenlezo.im.chat.databinding.ActivityGroupSetManagerBinding;
import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ChatManager;
import unnamed.ErrorHelper;
import unnamed.GroupMemberListCallback;
import unnamed.OperationCallback;
import unnamed.ToastHelper;

// Group admin settings.
public class GroupSetManagerActivity extends BaseActivity<ActivityGroupSetManagerBinding> {

    public String chatId;
    public int groupRole;
    /**
     * Replaced as a whole by each successful loadAdmins result, never merged.
     */
    public List<GroupMember> members = new ArrayList<>();
    public AdminAdapter adminAdapter;

    /**
     * Tags the admin picker launch so onActivityResult reloads the list only for that screen's
     * result.
     */
    private final static int REQUEST_UPDATE_LIST = 104;

    /**
     * The extra keys here must match the ones initView reads back.
     */
    public static void start(Context context, String chatId, int groupRole) {
        Intent intent = new Intent(context, GroupSetManagerActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }

    @Override
    public void initView() {

        this.setTitle(getString(R.string.group_manager_set_manager));
        chatId = getIntent().getStringExtra("chatId");
        // A missing extra gives 0, which hides the ownership-transfer row; only a value of exactly
        // 2 shows it.
        groupRole = getIntent().getIntExtra("groupRole", 0);
        if (groupRole == 2) {
            this.mBinding.groupChangeMasterLayout.setVisibility(View.VISIBLE);
        } else {
            this.mBinding.groupChangeMasterLayout.setVisibility(View.GONE);
        }
        mBinding.adminRv.setLayoutManager(new LinearLayoutManager(this));
        adminAdapter = new AdminAdapter(this, R.layout.item_admin, new AdminAdapter.ManagerRemoveListener() {
            @Override
            public void onRemoved(String id) {
                // Visibility is recomputed from the adapter's current data straight away, without
                // waiting for the server call below. A failed call is shown and the list reloaded.
                updateAdminVisibility();
                removeAdmin(id);
            }
        });
        mBinding.adminRv.setAdapter(adminAdapter);
    }

    /**
     * Sends a one-element id list with the flag false. Success does nothing, since the adapter
     * already reflects the removal.
     */
    public final void removeAdmin(String id) {
        ArrayList<String> uids = new ArrayList<>();
        uids.add(id);
        ChatManager.getInstance().setGroupAdmins(chatId, uids, false, new OperationCallback() {
            @Override
            public void onSuccess() {


            }

            @Override
            public void onFail(int code, String msg) {
                ToastHelper.show(ErrorHelper.getInstance().getMessage(code, msg));
                // Reloading replaces the optimistic local removal with the server's list.
                loadAdmins();
            }
        });
    }

    @Override
    public void onEvent() {

        click(mIvLeftBack, v -> onBackClicked(v));
        click(mBinding.groupChangeMasterLayout, v -> openMasterPicker(v));
        click(mBinding.groupChangeAdminLayout, v -> openAdminPicker(v));
        loadAdmins();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Both refreshing and the empty-list layout depend on this callback; on failure only a toast
     * is shown and the old list stays.
     */
    public final void loadAdmins() {
        ChatManager.getInstance().getGroupAdmins(chatId, new GroupMemberListCallback() {
            @Override
            public void onResult(List<GroupMember> admins) {
                members = admins;
                refreshAdminList();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastHelper.show(ErrorHelper.getInstance().getMessage(code, msg));
            }
        });
    }


    private void openMasterPicker(View v) {
        // Started without a result, so the admin list is not reloaded after this picker closes.
        Intent intent = ActivityRouter.intentOf("com.zenlezo.imsdk.contact.activity.GroupContactActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("operateType", 1);
        startActivity(intent);
    }

    private void openAdminPicker(View v) {
        Intent intent = ActivityRouter.intentOf("com.zenlezo.imsdk.contact.activity.GroupContactActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("operateType", 2);
        // operateType 2 with REQUEST_UPDATE_LIST ties the result back to loadAdmins.
        startActivityForResult(intent, REQUEST_UPDATE_LIST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        if (requestCode != REQUEST_UPDATE_LIST) return;

        loadAdmins();
    }

    public final void refreshAdminList() {
        // An empty result clears the adapter. Visibility below reads the adapter's data, not
        // members.
        adminAdapter.setList(members);

        updateAdminVisibility();
    }

    public final void updateAdminVisibility() {

        // One or more admins shows the list and switches the row to the top-rounded background, so
        // the two views join visually; zero hides the list and rounds the row fully.
        if (adminAdapter.getData().size() > 0) {
            mBinding.groupAdminList.setVisibility(View.VISIBLE);
            mBinding.groupChangeAdminLayout.setBackgroundResource(R.drawable.selector_top_round_corner_12_white);
        } else {
            mBinding.groupAdminList.setVisibility(View.GONE);
            mBinding.groupChangeAdminLayout.setBackgroundResource(R.drawable.selector_round_corner_12_white);
        }
    }
}
