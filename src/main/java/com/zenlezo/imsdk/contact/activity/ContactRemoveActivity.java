package com.zenlezo.imsdk.contact.activity;

import com.zenlezo.imsdk.contact.R;
import com.zenlezo.imsdk.contact.adapter.ContactRowAdapter;
import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

/** Removes picked members from the group mChatId; the caller's role mGroupRole decides who is offered (lower roles only). */
public class ContactRemoveActivity extends ContactListActivity {

    @Override
    public void initView() {
        initList(R.string.group_remove_title, true);
        int myRole = getIntent().getIntExtra("mGroupRole", 0);
        loadMembers(members -> {
            List<ContactRowAdapter.Row> rows = new ArrayList<>();
            for (GroupMember member : members) {
                if (member.getRole() < myRole) {
                    rows.add(row(member));
                }
            }
            adapter.setList(rows);
        });
    }

    @Override
    protected void onConfirm(List<String> ids) {
        submit("/group/remove", body("chatId", chatId, "uids", ids), R.string.group_remove_success, true);
    }
}
