package com.zenlezo.imsdk.contact.activity;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.databinding.ActivityContactListBinding;
import com.zenlezo.imsdk.contact.R;
import com.zenlezo.imsdk.contact.adapter.ContactRowAdapter;
import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import unnamed.HttpHelper;
import unnamed.RouteUtils;
import unnamed.SettingsManager;
import unnamed.ToastUtils;

/**
 * The contact screens' base: a list of rows for the group in the extra mChatId. A picking list's rows are
 * checked by a tap and its OK button hands the checked ids to onConfirm; other lists hand a tapped row to onRowClick.
 */
public abstract class ContactListActivity extends BaseActivity<ActivityContactListBinding> {
    protected final String me = SettingsManager.getInstance().getUserUid();
    protected String chatId;
    protected ContactRowAdapter adapter;

    protected void initList(int titleRes, boolean picking) {
        setTitle(getString(titleRes));
        chatId = getIntent().getStringExtra("mChatId");
        adapter = new ContactRowAdapter(picking);
        mBinding.rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            ContactRowAdapter.Row row = adapter.getItem(position);
            if (picking) {
                row.checked = row.fixed || !row.checked;
                adapter.notifyItemChanged(position);
            } else {
                onRowClick(row);
            }
        });
        if (picking) {
            showRightTv(true);
            setRightTvText(getString(R.string.confirm));
            click(mTvRightSubTitle, v -> {
                for (ContactRowAdapter.Row row : adapter.getData()) {
                    if (row.checked && !row.fixed) { // fixed rows (a call's caller) alone are no pick
                        onConfirm(checkedIds());
                        return;
                    }
                }
            });
        }
    }

    @Override
    public void onEvent() {
    }

    protected void onRowClick(ContactRowAdapter.Row row) {
    }

    protected void onConfirm(List<String> ids) {
    }

    protected List<String> checkedIds() {
        List<String> ids = new ArrayList<>();
        for (ContactRowAdapter.Row row : adapter.getData()) {
            if (row.checked) {
                ids.add(row.id);
            }
        }
        return ids;
    }

    /** The group's members with their roles, from the server. */
    protected void loadMembers(Consumer<List<GroupMember>> done) {
        HttpHelper.call("/group/members", body("chatId", chatId), new TypeToken<List<GroupMember>>() { }.getType(),
                (List<GroupMember> members, Exception error) -> {
                    if (error == null) {
                        done.accept(members);
                    } else {
                        ToastUtils.show(error.getMessage());
                    }
                });
    }

    /** A member's row; the second line names an owner or admin. */
    protected ContactRowAdapter.Row row(GroupMember member) {
        int role = member.getRole();
        ContactRowAdapter.Row row = new ContactRowAdapter.Row(member.getUserUid(), member.getRealShowName(), member.getUserAvatar(),
                role == 2 ? getString(R.string.group_role_owner) : role == 1 ? getString(R.string.group_role_admin) : "");
        row.role = role;
        return row;
    }

    /** Posts body to path behind the loading dialog, then {@link #done}. */
    protected void submit(String path, Map<String, Object> body, int successRes) {
        submit(path, body, successRes, false);
    }

    /** As {@link #submit}; with refreshSettings, success goes back to the group's settings, which reload it (their onNewIntent). */
    protected void submit(String path, Map<String, Object> body, int successRes, boolean refreshSettings) {
        showLoadingDialog("");
        HttpHelper.call(path, body, Object.class, (data, error) -> {
            if (error == null && refreshSettings) {
                startActivity(RouteUtils.createIntent("com.zenlezo.im.chat.activity.GroupChatSettingActivity").putExtra("isNeedRefresh", true)
                        .putExtra("chatId", chatId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            done(error == null ? null : error.getMessage(), successRes);
        });
    }

    /** After a change: a failure's message shows; success shows successRes, returns RESULT_OK and finishes. */
    protected void done(String failure, int successRes) {
        hideDialog();
        if (failure != null) {
            ToastUtils.show(failure);
            return;
        }
        ToastUtils.show(successRes);
        setResult(RESULT_OK);
        finish();
    }

    protected static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
