/*
 * Tests group calls in g1 through GroupChatActivity, using CallManager for the signed-in user's
 * own call and serverCall to have other members start, join or leave through the server. The
 * checks cover the call panel's visibility, member list and header count, the call record stored
 * in the server's group entry, and the call rows in the chat when the boot config selects video
 * source "1". bootWithVideoSource changes the server's boot config and reloads it, so the test
 * that sets it puts it back in finally.
 */
package com.zenlezo.im.chat.activity;

import static com.zenlezo.im.chat.activity.GroupChatExtrasTest.openGroup;
import static com.zenlezo.im.chat.activity.GroupChatExtrasTest.serverCall;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.row;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.contact.activity.ContactRemoveActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallManager;

/** A group call started from the chat's menu, as the call-service stand-in records it with the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallTest extends ChatScreenTest {

    @Test
    public void videoCallFromTheMenuShowsToAMemberWhoJoinsAndEndsWhenAllLeave() throws IOException {
        GroupChatActivity chat = openGroup();
        chat.findViewById(R.id.bottom_menu_video_iv).performClick();
        // The video button opens a member picker; the test waits for its three rows before tapping
        // them.
        ContactRemoveActivity picker = started(chat, ContactRemoveActivity.class);
        await(() -> ((RecyclerView) picker.findViewById(R.id.rv)).getAdapter().getItemCount() == 3);
        picker.findViewById(R.id.header_right_tv).performClick(); // only the caller's fixed row: no call of one
        assertFalse(picker.isFinishing());
        for (int i = 0; i < 3; i++) {
            row(picker, i).performClick(); // Alice, the caller, stays ticked; Bob and Carol are invited
        }
        // With Bob and Carol ticked, Done starts the call, and CallManager reports calling once it
        // is running.
        picker.findViewById(R.id.header_right_tv).performClick();
        await(CallManager.getInstance()::isCalling);
        synchronized (server.db) {
            JsonObject call = server.find("groups", "chatId", "g1").getAsJsonObject("call");
            // The stored call invites every member, the caller first.
            assertEquals("[\"u1\",\"u2\",\"u3\"]", call.get("invited").toString());
            assertEquals(0, call.get("mode").getAsInt());
        }

        signIn("u2");
        GroupChatActivity bob = openGroup();
        await(() -> bob.findViewById(R.id.area_call_panel).getVisibility() == View.VISIBLE);
        // Bob sees Alice, the caller, as the only person in the call, and the header reads a count
        // of 1.
        assertEquals("Alice", bob.callPanelAdapter.getData().get(0).getName());
        assertEquals(bob.getString(R.string.chat_call_on_video_call, 1),
                ((TextView) bob.findViewById(R.id.tv_call_header_content)).getText().toString());
        bob.findViewById(R.id.bt_call_content_join).performClick();
        // Joining adds Bob to the panel, making two.
        await(() -> bob.callPanelAdapter.getData().size() == 2);

        CallManager.getInstance().leaveCall();
        await(() -> !CallManager.getInstance().isCalling());
        // Bob has left locally and Alice leaves through the server; with nobody left in the call
        // the panel hides.
        serverCall("u1", "/group/call/leave", "{\"chatId\":\"g1\"}");
        await(() -> bob.findViewById(R.id.area_call_panel).getVisibility() == View.GONE);
    }

    @Test
    public void multiSelectHidesTheCallPanelAndLeavingItShowsTheCallsCurrentMembers() throws IOException {
        // u2 starts the call and u3 joins it, so the panel lists two people before multi-select
        // begins.
        serverCall("u2", "/group/call/start", "{\"chatId\":\"g1\",\"video\":true,\"uids\":[\"u2\",\"u3\"]}");
        GroupChatActivity chat = openGroup();
        View panel = chat.findViewById(R.id.area_call_panel);
        await(() -> panel.getVisibility() == View.VISIBLE);
        serverCall("u3", "/group/call/join", "{\"chatId\":\"g1\"}");
        await(() -> chat.callPanelAdapter.getData().size() == 2);
        pick(chat, 0, R.string.chat_menu_select);
        // Multi-select hides the panel; leaving it with back shows the panel again, with the count
        // taken from the call's current members.
        assertEquals(View.GONE, panel.getVisibility());
        chat.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(chat.getString(R.string.chat_call_on_video_call, 2),
                ((TextView) chat.findViewById(R.id.tv_call_header_content)).getText().toString());
    }

    @Test
    public void withTheBizVideoSourceTheCallsEventsShowOnThePanelAndAsCallRows() throws IOException {
        bootWithVideoSource("1");
        try {
            // With video source "1", starting the call also adds a call-started row at the end of
            // the chat.
            serverCall("u2", "/group/call/start", "{\"chatId\":\"g1\",\"video\":true,\"uids\":[\"u2\",\"u3\"]}");
            GroupChatActivity chat = openGroup();
            View panel = chat.findViewById(R.id.area_call_panel);
            await(() -> panel.getVisibility() == View.VISIBLE);
            assertEquals("Bob", chat.callPanelAdapter.getData().get(0).getName());
            assertEquals(chat.getString(R.string.chat_call_on_video_call, 1),
                    ((TextView) chat.findViewById(R.id.tv_call_header_content)).getText().toString());
            // started is the index of the last row, which is the call-started row.
            int started = chat.messageList.size() - 1;
            assertEquals(chat.getString(R.string.chat_system_call_started, "Bob"), text(chat, started));
            assertEquals(R.drawable.ic_message_call_video_to,
                    shadowOf(holder(chat, started).itemView.findViewById(R.id.iv_icon).getBackground()).getCreatedFromResId());

            serverCall("u3", "/group/call/join", "{\"chatId\":\"g1\"}");
            await(() -> chat.callPanelAdapter.getData().size() == 2);
            // The signed-in user joins from the panel, making three; u3 then leaves, leaving two.
            chat.findViewById(R.id.bt_call_content_join).performClick();
            await(() -> chat.callPanelAdapter.getData().size() == 3);
            serverCall("u3", "/group/call/leave", "{\"chatId\":\"g1\"}");
            await(() -> chat.callPanelAdapter.getData().size() == 2);
            serverCall("u2", "/group/call/leave", "{\"chatId\":\"g1\"}");
            CallManager.getInstance().leaveCall();
            // Once both have left, the panel hides and exactly one row is added after the started
            // row, the call-ended row.
            await(() -> panel.getVisibility() == View.GONE && chat.messageList.size() == started + 2);
            assertEquals(chat.getString(R.string.chat_system_call_ended), text(chat, started + 1));
        } finally {
            bootWithVideoSource("0");
        }
    }

    /** Sets the server's video source and has the app load the boot configuration again. */
    private void bootWithVideoSource(String source) {
        synchronized (server.db) {
            // The boot config lives in the server's database, so it is changed under the same lock
            // that the server uses.
            server.db.getAsJsonObject("bootConfig").addProperty("video_source_config", source);
        }
        // The new value only reaches the app once the boot configuration has been loaded again.
        loadBootInfo();
    }
}
