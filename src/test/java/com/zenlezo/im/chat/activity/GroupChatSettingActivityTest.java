/*
 * Tests the settings screen of g1 and the screens it opens. The tests cover the overview shown per
 * role, the pin and mute switches including a refused save, clearing history, quitting as a member
 * or as the owner, the invite, remove and transfer pickers, group management with admins, and the
 * robot list. Each screen is built with Robolectric from the intent the previous screen started.
 * Results and new intents are handed back by hand, since Robolectric only records started
 * activities. Most actions are followed by waits on loading flags, toasts or server fields.
 */
package com.zenlezo.im.chat.activity;

import static com.zenlezo.im.chat.activity.SettingsScreensTest.row;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;

import com.zenlezo.imsdk.contact.activity.ContactInviteNewActivity;
import com.zenlezo.imsdk.contact.activity.ContactRemoveActivity;
import com.zenlezo.imsdk.contact.activity.GroupContactActivity;

import imserver.ImServer;
import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.ConversationManager;
import unnamed.HttpHelper;

@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingActivityTest extends ServerTest {

    /** Opens the settings of g1 as the group chat does, waits for the group and lets the switches listen again. */
    private GroupChatSettingActivity open() {
        loadBootInfo();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = GroupChatSettingActivity.createIntent(host, "g1", "Project Alpha", "");
        GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup().get();
        // Both the group entity and the robot count load asynchronously. Waiting for the robot
        // text as well keeps the overview assertions from reading an empty field.
        await(() -> screen.groupEntity != null && text(screen, R.id.robot_num_tv).length() > 0);
        // Advances the main looper's clock by 500 ms, so delayed tasks posted while binding run
        // before a test clicks a switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirmPopup() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Idling runs whatever the confirm click posted to the main thread before the caller's
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the JSON object of the member of g1 with that uid, or null once the member is gone,
     * which the quit test asserts. Changing the returned object changes the server data, as the
     * admin test relies on.
     */
    private JsonObject member(String uid) {
        synchronized (server.db) {
            for (JsonElement m : server.find("groups", "chatId", "g1").getAsJsonArray("members")) {
                if (m.getAsJsonObject().get("userUid").getAsString().equals(uid)) {
                    return m.getAsJsonObject();
                }
            }
            return null;
        }
    }

    @Test
    public void overviewShowsGroupAndCountsByRole() {
        GroupChatSettingActivity owner = open();
        assertEquals("Project Alpha", text(owner, R.id.group_setting_name_tv));
        // The owner sees "3 members". The grid holds the three members plus two action cells,
        // which matches the later test: it opens index 3 to invite and, once a fourth member has
        // joined, index 5 to remove.
        assertEquals("3 members", text(owner, R.id.chat_group_count));
        assertEquals("Welcome to Project Alpha", text(owner, R.id.group_notice));
        assertEquals("2 robots", text(owner, R.id.robot_num_tv));
        assertEquals(5, ((RecyclerView) owner.findViewById(R.id.chat_group_info_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.group_chat_manager_layout).getVisibility());

        signIn("u3");
        GroupChatSettingActivity member = open();
        // A plain member gets an empty count, one cell fewer in the grid and no management entry.
        assertEquals("", text(member, R.id.chat_group_count));
        assertEquals(4, ((RecyclerView) member.findViewById(R.id.chat_group_info_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, member.findViewById(R.id.group_chat_manager_layout).getVisibility());
    }

    @Test
    public void pinAndMuteSaveAndRefusalFlipsBackOnce() {
        GroupChatSettingActivity screen = open();
        SwitchButton pin = screen.findViewById(R.id.group_setting_up_switch);
        pin.performClick();
        await(() -> !screen.isLoading());
        // Clicking the pin switch saves msgTop true for g1 on the server.
        assertTrue(server.find("chatSettings", "chatId", "g1").get("msgTop").getAsBoolean());

        int[] calls = {0};
        // Replaces the mute route with one that counts its calls and always refuses with
        // NO_PERMISSION. The one-element array lets the lambda update the count.
        server.route("/chat/noPromt", c -> {
            calls[0]++;
            throw new ImServer.ApiError(ImServer.NO_PERMISSION, "Refused");
        });
        SwitchButton mute = screen.findViewById(R.id.group_chat_manager_no_promt);
        mute.performClick();
        await(() -> !screen.isLoading());
        assertEquals("Refused", toast());
        assertFalse(mute.isChecked());
        // After the refusal the switch flips back to unchecked and the route is hit exactly once,
        // so flipping back does not trigger another save.
        assertEquals(1, calls[0]);
    }

    @Test
    public void clearHistoryAfterConfirmEmptiesItForMe() {
        GroupChatSettingActivity screen = open();
        screen.findViewById(R.id.group_delete_history_tv).performClick();
        confirmPopup();
        await(() -> "History cleared".equals(toast()));
        // After the clear, every g1 message on the server must list u1 in deletedFor.
        for (JsonElement m : server.list("messages")) {
            if (m.getAsJsonObject().get("chatId").getAsString().equals("g1")) {
                assertTrue(m.getAsJsonObject().getAsJsonArray("deletedFor").toString().contains("u1"));
            }
        }
        screen.finish();
        // The result carries isClearHistory true, which the group chat test uses to make the chat
        // reload its messages.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isClearHistory", false));
    }

    @Test
    public void memberQuitsAfterConfirmOwnerIsSentToTransfer() throws Exception {
        signIn("u3");
        // Seeds a local conversation for g1 so the test can check that quitting removes it.
        ConversationManager.getInstance().update(HttpHelper.GSON.fromJson("{peerUid: 'g1', dialogType: 1}", ConversationEntity.class));
        GroupChatSettingActivity member = open();
        member.findViewById(R.id.group_quit_tv).performClick();
        confirmPopup();
        // The wait covers the quit request completing before the start of the main screen is read.
        await(() -> shadowOf(member).peekNextStartedActivity() != null);
        Intent main = shadowOf(member).getNextStartedActivity();
        assertEquals("com.zenlezo.im.MainActivity", main.getComponent().getClassName());
        // the running main screen comes back, the left group's screens above it closed
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, member.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
        // u3 is gone from the server's member list, and the local conversation was deleted.
        assertNull(member("u3"));
        assertNull(ConversationManager.getInstance().getConversation("g1"));

        signIn("u1");
        GroupChatSettingActivity owner = open();
        owner.findViewById(R.id.group_quit_tv).performClick();
        confirmPopup();
        // The owner is not removed. Instead the owner is sent to the member picker with
        // operateType 1 for the transfer and stays in the group.
        Intent transfer = shadowOf(owner).getNextStartedActivity();
        assertEquals("com.zenlezo.imsdk.contact.activity.GroupContactActivity", transfer.getComponent().getClassName());
        assertEquals(1, transfer.getIntExtra("operateType", 0));
        assertNotEquals(null, member("u1"));
    }

    /** Picks rows in a member screen the settings opened and confirms; the settings get what it starts on success. */
    private static void pickAndReturn(GroupChatSettingActivity settings, Class<? extends Activity> type, int... rows) {
        // started gives the screen of the type the settings started. Its rows load asynchronously,
        // so the clicks wait until the adapter has items.
        Activity screen = started(settings, type);
        await(() -> ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount() > 0);
        for (int row : rows) {
            row(screen, row).performClick();
        }
        // The transfer picker confirms through a popup, while the invite and remove screens
        // confirm through the header's right button.
        if (type == GroupContactActivity.class) {
            confirmPopup();
        } else {
            screen.findViewById(R.id.header_right_tv).performClick();
        }
        await(screen::isFinishing);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupChatSettingActivity.class.getName(), back.getComponent().getClassName());
        // On success the picker finishes and starts the settings screen. Handing that intent to
        // onNewIntent lets the existing settings instance reload.
        settings.onNewIntent(back);
    }

    @Test
    public void memberScreensReturnToTheSettingsWhichReload() {
        GroupChatSettingActivity settings = open();
        row(settings, R.id.chat_group_info_rv, 3).performClick();
        // With three members, index 3 opens the invite picker, and adding row 0 makes four.
        pickAndReturn(settings, ContactInviteNewActivity.class, 0);
        await(() -> "4 members".equals(text(settings, R.id.chat_group_count)));
        row(settings, R.id.chat_group_info_rv, 5).performClick();
        // With four members the remove cell has moved to index 5, and removing row 1 brings the
        // count back to three.
        pickAndReturn(settings, ContactRemoveActivity.class, 1);
        await(() -> "3 members".equals(text(settings, R.id.chat_group_count)));
        settings.findViewById(R.id.group_quit_tv).performClick();
        confirmPopup();
        pickAndReturn(settings, GroupContactActivity.class, 0);
        // After transferring ownership to row 0, u1 is no longer the owner and loses the
        // management entry.
        await(() -> settings.findViewById(R.id.group_chat_manager_layout).getVisibility() == View.GONE);
    }

    @Test
    public void managementSavesFlagAndOwnerSetsAdmins() {
        GroupChatSettingActivity settings = open();
        settings.findViewById(R.id.group_chat_manager_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // The management screen is started for a result with request code 107.
        assertEquals(107, started.requestCode);
        GroupChatManageActivity manage = Robolectric.buildActivity(GroupChatManageActivity.class, started.intent).setup().get();
        ViewGroup flags = manage.findViewById(R.id.flag_list);
        // The third flag's switch saves needVerify true on the group.
        flags.getChildAt(2).findViewById(R.id.sb_flag).performClick();
        await(() -> !manage.isLoading());
        assertEquals("true", serverField("groups", "chatId", "g1", "needVerify"));

        manage.findViewById(R.id.group_set_manager_layout).performClick();
        GroupSetManagerActivity admins = Robolectric.buildActivity(GroupSetManagerActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        RecyclerView list = admins.findViewById(R.id.admin_rv);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Adding goes through the member picker (operateType 2): it makes the pick an admin and answers OK.
        admins.findViewById(R.id.group_change_admin_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(admins).getNextStartedActivityForResult();
        assertEquals(2, picker.intent.getIntExtra("operateType", 0));
        // Role 1 is written on u3's server record directly before RESULT_OK is delivered, and the
        // admin list then grows from one entry to two.
        member("u3").addProperty("role", 1);
        shadowOf(admins).receiveResult(picker.intent, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getItemCount() == 2);

        // Cancelling the first admin, u2, after the confirm popup sets u2's role to 0 and leaves
        // one admin in the list.
        list.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        confirmPopup();
        await(() -> member("u2").get("role").getAsInt() == 0);
        assertEquals(1, list.getAdapter().getItemCount());

        manage.finish();
        // After these changes, the management screen reports RESULT_OK when it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
    }

    @Test
    public void robotListShowsTheGroupsRobots() {
        GroupChatSettingActivity settings = open();
        settings.findViewById(R.id.group_robot_layout).performClick();
        GroupRobotListActivity robots = Robolectric.buildActivity(GroupRobotListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ViewGroup list = robots.findViewById(R.id.robot_list);
        // The robot list fills asynchronously with one text row per robot: two for g1, with the
        // weather bot first.
        await(() -> list.getChildCount() == 2);
        assertEquals("Weather bot", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
