/*
 * Exercises the group member screens reached from group chat settings (member list, inviting,
 * removing, and handing over ownership on leaving) and the invite screen used as a recipient
 * picker, all against the ServerTest server. It reuses SettingsScreensTest's helpers to open the
 * group settings and start launched screens. open() waits until a screen's list has rows. Outcomes
 * are checked both in the views and in group g1's member array on the server, which role() reads.
 */
package com.zenlezo.imsdk.contact;

import static com.zenlezo.im.chat.activity.SettingsScreensTest.groupSettings;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.host;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.row;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zenlezo.im.chat.activity.GroupChatSettingActivity;
import com.zenlezo.im.chat.bean.ContactSelectVO;
import com.zenlezo.imsdk.contact.activity.ContactDetailActivity;
import com.zenlezo.imsdk.contact.activity.ContactInviteNewActivity;
import com.zenlezo.imsdk.contact.activity.ContactRemoveActivity;
import com.zenlezo.imsdk.contact.activity.GroupContactActivity;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The group member screens the group settings open by class name, reached from there. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberScreensTest extends ServerTest {

    /** The screen from opened, once its list has rows. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        T screen = started(from, type);
        // Member and contact lists load asynchronously, so a screen with an empty list would make
        // the row checks fail.
        await(() -> ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static String text(Activity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /** uid's role in g1 on the server, -1 when not a member. */
    private int role(String uid) {
        synchronized (server.db) {
            // Returns the role of the first matching member. In these tests 2 is the owner's role
            // after a handover and 0 is a plain member's.
            for (JsonElement m : server.find("groups", "chatId", "g1").getAsJsonArray("members")) {
                if (m.getAsJsonObject().get("userUid").getAsString().equals(uid)) {
                    return m.getAsJsonObject().get("role").getAsInt();
                }
            }
        }
        return -1;
    }

    private static void confirm(Activity screen) {
        // Each picker screen submits its selection from the header's right-hand button.
        screen.findViewById(R.id.header_right_tv).performClick();
    }

    @Test
    public void memberListShowsRolesAndOpensADetailThatReturnsTheContact() {
        GroupChatSettingActivity settings = groupSettings();
        settings.findViewById(R.id.group_member_layout).performClick();
        GroupContactActivity screen = open(settings, GroupContactActivity.class);
        // Row 0 is the group owner and is labelled Owner.
        assertEquals("Owner", text(screen, 0, R.id.tv_info));
        assertEquals("Bob", text(screen, 1, R.id.tv_name));
        row(screen, 1).performClick();
        ContactDetailActivity detail = started(screen, ContactDetailActivity.class);
        // Waiting for the name means the contact has loaded before the result is read.
        await(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0);
        detail.finish();
        // Finishing the detail screen returns the contact's id, display name and an enabled flag
        // to the member list.
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("u2", result.getStringExtra("userId"));
        assertEquals("Bob", result.getStringExtra("nickOrRemark"));
        assertFalse(result.getBooleanExtra("isDisabled", true));
    }

    @Test
    public void inviteAddsAFriendNotYetInTheGroup() {
        GroupChatSettingActivity settings = groupSettings();
        // Position 3 of the settings member grid opens the invite screen, which lists only Dave,
        // the one friend who is not yet in g1.
        row(settings, R.id.chat_group_info_rv, 3).performClick();
        ContactInviteNewActivity screen = open(settings, ContactInviteNewActivity.class);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals("Dave", text(screen, 0, R.id.tv_name));
        row(screen, 0).performClick();
        confirm(screen);
        await(screen::isFinishing);
        assertEquals(0, role("u4"));
        // After the invite, g1 holds four members and u4 has the plain member role 0.
        assertEquals(4, server.find("groups", "chatId", "g1").getAsJsonArray("members").size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void removeTakesAPickedMemberOut() {
        GroupChatSettingActivity settings = groupSettings();
        row(settings, R.id.chat_group_info_rv, 4).performClick();
        ContactRemoveActivity screen = open(settings, ContactRemoveActivity.class);
        // The remove screen offers two members. Picking row 1 removes u3 and leaves u2's role at
        // 1.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
        row(screen, 1).performClick();
        confirm(screen);
        await(screen::isFinishing);
        assertEquals(-1, role("u3"));
        assertEquals(1, role("u2"));
    }

    @Test
    public void ownerLeavingTransfersTheGroupToAMemberAfterConfirmation() {
        GroupChatSettingActivity settings = groupSettings();
        settings.findViewById(R.id.group_quit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Idling the looper lets the settings screen act on the confirmed leave and launch the
        // member list to pick the new owner.
        shadowOf(Looper.getMainLooper()).idle();
        GroupContactActivity screen = open(settings, GroupContactActivity.class);
        assertEquals("Carol", text(screen, 1, R.id.tv_name));
        row(screen, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(screen::isFinishing);
        // Picking Carol and confirming makes u3 the owner (role 2) and turns u1 into a plain
        // member (role 0).
        assertEquals(2, role("u3"));
        assertEquals(0, role("u1"));
    }

    @Test
    public void recipientPickerReturnsThePickedFriendsAndGroups() {
        Activity host = host();
        // The intent's JSON marks u2 as already chosen. Picking the group on row 3 then gives back
        // u2 first and g1 second, with g1 flagged as a group.
        host.startActivity(ContactInviteNewActivity.createIntent(host, "[{\"id\":\"u2\",\"group\":false}]"));
        ContactInviteNewActivity screen = open(host, ContactInviteNewActivity.class);
        assertEquals("Project Alpha", text(screen, 3, R.id.tv_name));
        row(screen, 3).performClick();
        confirm(screen);
        List<ContactSelectVO> picked = ContactSelectVO.fullListConvert2SimpleList(shadowOf(screen).getResultIntent().getStringExtra("selectedIds"));
        assertEquals(2, picked.size());
        assertEquals("u2", picked.get(0).getId());
        assertEquals("g1", picked.get(1).getId());
        assertTrue(picked.get(1).isGroup());
    }
}
