package com.zenlezo.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenlezo.im.chat.bean.ContactSelectVO;
import com.zenlezo.imsdk.contact.R;
import com.zenlezo.imsdk.contact.adapter.ContactRowAdapter;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.contact.model.GroupEntity;
import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.GsonProvider;

/**
 * Picks from the user's contacts, in one of three modes: with mChatId, friends not yet in that group are
 * invited into it (needVerify: they wait for approval); with invitedContactIds (a JSON array of ids, checked
 * at the start) a new group is made of the picked friends; from createIntent, friends and groups are picked as
 * recipients and returned in "selectedIds": a JSON array of ContactSelectVO.
 */
public class ContactInviteNewActivity extends ContactListActivity {

    /** The recipient picker; selectedJson: the current recipients (a JSON array of objects with an id), checked at the start. */
    public static Intent createIntent(Context context, String selectedJson) {
        return new Intent(context, ContactInviteNewActivity.class).putExtra("selectedJson", selectedJson);
    }

    @Override
    public void initView() {
        initList(getIntent().hasExtra("mChatId") ? R.string.group_invite_title : getIntent().hasExtra("selectedJson")
                ? R.string.contact_select_title : R.string.group_create_title, true);
        if (chatId == null) {
            show(new HashSet<>());
        } else {
            loadMembers(members -> {
                Set<String> inGroup = new HashSet<>();
                for (GroupMember member : members) {
                    inGroup.add(member.getUserUid());
                }
                show(inGroup);
            });
        }
    }

    /** The friends (and for the recipient picker the groups) other than those left out, the preselected checked. */
    private void show(Set<String> leftOut) {
        Set<String> checked = new HashSet<>();
        String json = getIntent().hasExtra("selectedJson") ? getIntent().getStringExtra("selectedJson")
                : getIntent().getStringExtra("invitedContactIds");
        for (JsonElement e : TextUtils.isEmpty(json) ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray()) {
            checked.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
        }
        List<ContactRowAdapter.Row> rows = new ArrayList<>();
        for (ContactEntity friend : ContactDaoManager.getInstance().getFriends(me)) {
            if (!leftOut.contains(friend.getFriendUserUID())) {
                rows.add(new ContactRowAdapter.Row(friend.getFriendUserUID(), friend.getNickNameOrRemark(), friend.getAvatar(), ""));
            }
        }
        if (getIntent().hasExtra("selectedJson")) {
            for (Object o : ContactDaoManager.getInstance().getGroupPages(me)) {
                GroupEntity group = (GroupEntity) o;
                rows.add(new ContactRowAdapter.Row(group.getPeerUid(), group.getGroupName(), group.getAvatar(), ""));
            }
        }
        for (ContactRowAdapter.Row row : rows) {
            row.checked = checked.contains(row.id);
        }
        adapter.setList(rows);
    }

    @Override
    protected void onConfirm(List<String> ids) {
        if (chatId != null) {
            submit("/group/invite", body("chatId", chatId, "uids", ids), getIntent().getBooleanExtra("needVerify", false)
                    ? R.string.group_invite_verify : R.string.group_invite_success, true);
        } else if (getIntent().hasExtra("selectedJson")) {
            List<ContactSelectVO> selected = new ArrayList<>();
            for (String id : ids) {
                GroupEntity group = ContactDaoManager.getInstance().getGroup(me, id);
                selected.add(group != null ? new ContactSelectVO(group) : new ContactSelectVO(ContactDaoManager.getInstance().getFriend(me, id)));
            }
            setResult(RESULT_OK, new Intent().putExtra("selectedIds", GsonProvider.getGson().toJson(selected)));
            finish();
        } else {
            submit("/group/create", body("uids", ids), R.string.group_create_success);
        }
    }
}
