/*
 * Tests the one-to-one chat settings for a contact and for the file helper chat, each started from
 * a plain host and built with SettingsScreensTest.started. open waits until the screen stops
 * loading. searchAndOpen goes through the history screen and returns the intent of the chat a hit
 * opens. The tests check pin and mute on the server and in the local contact cache, clearing,
 * searching and complaining, and creating a group from the contact.
 */
package com.zenlezo.im.chat.activity;

import static com.zenlezo.im.chat.activity.SettingsScreensTest.host;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.row;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.zenlezo.base.activity.complain.ComplainActivity;
import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;
import com.zenlezo.imsdk.contact.activity.ContactInviteNewActivity;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ConversationManager;
import unnamed.HttpHelper;

@RunWith(RobolectricTestRunner.class)
public class SingleChatManageActivityTest extends ServerTest {

    /** The one-to-one settings as the chat screens start them, once the contact has loaded and the switches listen. */
    private static SingleChatManageActivity open(boolean fileHelper) {
        Activity host = host();
        // The file helper variant uses u1, the sender in these tests, as its peer; the other
        // variant opens Bob's settings.
        host.startActivity(fileHelper ? SingleChatManageActivity.createIntentWithFileHelper(host, "u1", "File helper", "", false, true)
                : SingleChatManageActivity.createIntent(host, "u2", "Bob", "", false));
        // host.startActivity only records the intent; started turns it into the settings activity.
        SingleChatManageActivity screen = started(host, SingleChatManageActivity.class);
        // The helper returns only after the contact detail has finished loading.
        await(() -> !screen.isLoading());
        return screen;
    }

    /** Searches the history screen the settings opened and taps the first hit; returns the chat it starts. */
    private static Intent searchAndOpen(Activity settings, String keyword) {
        settings.findViewById(R.id.chat_history_tv).performClick();
        ChatHistoryActivity history = started(settings, ChatHistoryActivity.class);
        EditText input = history.findViewById(R.id.search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously, so the wait ends at the first hit.
        await(() -> ((RecyclerView) history.findViewById(R.id.rv)).getAdapter().getItemCount() > 0);
        row(history, 0).performClick();
        // The intent of the chat the hit starts, with its position extras.
        return shadowOf(history).getNextStartedActivity();
    }

    @Test
    public void pinAndMuteSaveOnTheServer() {
        SingleChatManageActivity screen = open(false);
        assertEquals("Member", ((TextView) screen.findViewById(R.id.tv_role_name)).getText().toString());
        screen.findViewById(R.id.single_top_switch).performClick();
        // Each switch saves with its own request; waiting between them keeps the two saves apart.
        await(() -> !screen.isLoading());
        screen.findViewById(R.id.single_no_promt).performClick();
        await(() -> !screen.isLoading());
        assertEquals("1", serverField("friends", "friendUserUID", "u2", "msgTop"));
        assertEquals("1", serverField("friends", "friendUserUID", "u2", "msgNoPromt"));
        // The local contact cache is updated as well as the server.
        assertEquals(1, ContactDaoManager.getInstance().getFriend("u1", "u2").getMsgTop());
    }

    @Test
    public void aSystemContactKeepsItsTypeAndAFailedDetailStillEndsLoading() {
        synchronized (server.db) {
            // userType 2 marks u2 as a system contact.
            server.find("users", "userUid", "u2").addProperty("userType", 2);
        }
        open(false);
        // The cached friend keeps that type after the detail loads.
        assertTrue(ContactDaoManager.getInstance().getFriend("u1", "u2").isUserTypeSystem());
        // the file helper is not cached before its settings first load it
        failOnce("/contact/detail");
        // open(true) returns because loading ends even when the detail request fails.
        open(true);
        assertEquals("Refused", toast());
    }

    @Test
    public void fileHelperPinShowsAsSavedAndKeepsTheChatPinned() {
        // Pins the conversation with u1, the file helper chat, only in the local store.
        ConversationManager.getInstance().update(HttpHelper.GSON.fromJson("{peerUid: 'u1', pinnedTime: 1700000200000}", ConversationEntity.class));
        SingleChatManageActivity screen = open(true);
        SwitchButton pin = screen.findViewById(R.id.single_top_switch);
        // The switch reads the pin from the local conversation.
        assertTrue(pin.isChecked());
        // Opening the settings leaves that pinned time unchanged.
        assertEquals(1700000200000L, ConversationManager.getInstance().getConversation("u1").getPinnedTime());
        pin.performClick();
        await(() -> !screen.isLoading());
        // The file helper's pin is saved under chatSettings for chatId u1, not in a friend record.
        assertEquals("false", serverField("chatSettings", "chatId", "u1", "msgTop"));
    }

    @Test
    public void clearHistoryAfterConfirmationReturnsOkSoTheChatReloads() {
        SingleChatManageActivity screen = open(false);
        screen.findViewById(R.id.chat_delete_history_tv).performClick();
        // Clearing goes ahead only after the confirm button in the dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> "History cleared".equals(toast()));
        // The message stays on the server, with u1 added to its deletedFor list.
        assertTrue(server.find("messages", "fp", "m2").getAsJsonArray("deletedFor").contains(new JsonPrimitive("u1")));
        screen.finish();
        // Finishing after a clear returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void searchHistoryOpensTheOneToOneChatAtAHit() {
        // The lower-case "how are" finds m3 in Bob's chat.
        Intent chat = searchAndOpen(open(false), "how are");
        assertEquals("com.zenlezo.im.chat.activity.SingleChatActivity", chat.getComponent().getClassName());
        assertEquals("m3", chat.getStringExtra("positionMsgFp"));
    }

    @Test
    public void fileHelperHidesTheInfoAndMuteRowsAndSearchesItsOwnChat() {
        SingleChatManageActivity screen = open(true);
        // The file helper hides the info row, the mute row and the divider.
        assertEquals(View.GONE, screen.findViewById(R.id.single_manage_info_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.single_chat_manager_no_promt_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.divider).getVisibility());
        Intent chat = searchAndOpen(screen, "note");
        // Its hits open FileHelperChatActivity rather than the one-to-one chat.
        assertEquals("com.zenlezo.im.chat.activity.FileHelperChatActivity", chat.getComponent().getClassName());
        assertEquals("m6", chat.getStringExtra("positionMsgFp"));
    }

    @Test
    public void complainAboutTheContact() {
        SingleChatManageActivity screen = open(false);
        screen.findViewById(R.id.chat_complaint_tv).performClick();
        ComplainActivity complain = started(screen, ComplainActivity.class);
        ((EditText) complain.findViewById(R.id.reason_input)).setText("Rude");
        complain.findViewById(R.id.send_bt).performClick();
        await(complain::isFinishing);
        // Type "0" marks a complaint about a contact; group complaints use "1".
        assertEquals("0", serverField("complaints", "targetId", "u2", "type"));
    }

    @Test
    public void newGroupFromTheContactStartsWithTheContactPicked() {
        SingleChatManageActivity screen = open(false);
        screen.findViewById(R.id.chat_manager_create_group_iv).performClick();
        // The picker starts with the contact picked, so confirming alone creates the group.
        ContactInviteNewActivity picker = started(screen, ContactInviteNewActivity.class);
        await(() -> ((RecyclerView) picker.findViewById(R.id.rv)).getAdapter().getItemCount() > 0);
        picker.findViewById(R.id.header_right_tv).performClick();
        await(picker::isFinishing);
        // The new group is named after both people and has the two of them as members.
        assertEquals(2, server.find("groups", "name", "Alice, Bob").getAsJsonArray("members").size());
    }
}
