package com.zenlezo.imsdk.contact.activity;

import com.zenlezo.imsdk.contact.R;
import com.zenlezo.imsdk.contact.adapter.ContactRowAdapter;
import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallManager;

/**
 * Removes picked members from the group mChatId; the caller's role mGroupRole decides who is offered (lower roles only).
 * With isGroupCall it picks whom to call instead: every member, invitedContactIds ticked and fixed; confirming starts
 * the call (video when isGroupCallVideo) through CallManager.
 */
public class ContactRemoveActivity extends ContactListActivity {
    private boolean groupCall;

    @Override
    public void initView() {
        groupCall = getIntent().getBooleanExtra("isGroupCall", false);
        initList(groupCall ? R.string.group_call_title : R.string.group_remove_title, true);
        int myRole = getIntent().getIntExtra("mGroupRole", 0);
        List<String> invited = getIntent().getStringArrayListExtra("invitedContactIds");
        loadMembers(members -> {
            List<ContactRowAdapter.Row> rows = new ArrayList<>();
            for (GroupMember member : members) {
                if (groupCall || member.getRole() < myRole) {
                    ContactRowAdapter.Row row = row(member);
                    row.fixed = row.checked = invited != null && invited.contains(row.id);
                    rows.add(row);
                }
            }
            adapter.setList(rows);
        });
    }

    @Override
    protected void onConfirm(List<String> ids) {
        if (groupCall) {
            CallManager.getInstance().startGroupCall(getIntent().getBooleanExtra("isGroupCallVideo", false), chatId, ids);
            finish();
            return;
        }
        submit("/group/remove", body("chatId", chatId, "uids", ids), R.string.group_remove_success, true);
    }
}
