/*
 * One screen serves three modes chosen by operateType. Every mode loads the group's members and
 * builds rows from them, but only the add-admin mode is a checkable picker. Transfer works through
 * row taps: a confirm popup then posts the transfer and returns to the group settings. Add-admin
 * sends the checked ids through ChatManager and ends with done.
 */
package com.zenlezo.imsdk.contact.activity;

import com.zenlezo.base.view.custom.CustomRightBluePopup;
import com.zenlezo.imsdk.contact.R;
import com.zenlezo.imsdk.contact.adapter.ContactRowAdapter;
import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;
import unnamed.OperationCallback;
import unnamed.PopupDialogs;

/**
 * A group's members (extra mChatId). operateType 0 lists them (a tap opens the member's detail unless
 * isHideContactDetail); 1 is the owner's transfer picker; 2 the owner's add-admin picker. The pickers return RESULT_OK.
 */
public class GroupContactActivity extends ContactListActivity {
    private int operateType;

    @Override
    public void initView() {
        operateType = getIntent().getIntExtra("operateType", 0);
        // Only operateType 2 passes picking as true, so modes 0 and 1 get plain rows whose taps
        // reach onRowClick.
        initList(operateType == 1 ? R.string.group_transfer_title : operateType == 2 ? R.string.group_add_admin_title
                : R.string.group_members, operateType == 2);
        loadMembers(members -> {
            List<ContactRowAdapter.Row> rows = new ArrayList<>();
            for (GroupMember member : members) {
                // the pickers offer the other members; the admin picker only the plain ones
                if (operateType == 0 || !member.getUserUid().equals(me) && (operateType == 1 || member.getRole() == 0)) {
                    rows.add(row(member));
                }
            }
            adapter.setList(rows);
        });
    }

    @Override
    protected void onRowClick(ContactRowAdapter.Row row) {
        // In mode 2 a tap only toggles the check, so this method handles modes 0 and 1.
        if (operateType == 1) {
            CustomRightBluePopup popup = new CustomRightBluePopup(this, getString(R.string.group_transfer_title),
                    getString(R.string.group_transfer_confirm, row.name));
            popup.setOnConfirmClickListener(() -> submit("/group/transfer", body("chatId", chatId, "userUid", row.id),
                    R.string.group_transfer_success, true));
            // Nothing is posted until the popup is confirmed; submit with refreshSettings true
            // reopens the group settings on success.
            new PopupDialogs.Builder(this).asCustom(popup).show();
        } else if (!getIntent().getBooleanExtra("isHideContactDetail", false)) {
            ContactDetailActivity.start(this, row.id);
        }
    }

    @Override
    protected void onConfirm(List<String> ids) {
        showLoadingDialog("");
        // done hides the loading dialog in both outcomes; success also sets RESULT_OK and
        // finishes.
        ChatManager.getInstance().setGroupAdmins(chatId, ids, true, new OperationCallback() {
            @Override
            public void onSuccess() {
                done(null, R.string.group_add_admin_success);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure passes the server's message and no success text, so the screen stays
                // open.
                done(msg, 0);
            }
        });
    }
}
