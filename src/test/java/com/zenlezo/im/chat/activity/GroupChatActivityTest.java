/*
 * Drives the group chat screen of g1 against the test server. The tests cover sending with its
 * rate limit, incoming messages, who may withdraw a message, the member count in the title, the
 * history reload after settings clear it, and opening at a given message. Each test opens the
 * screen through openGroup, which waits for the group entity before any assertion reads the title
 * or the list.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlezo.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest extends ChatScreenTest {

    private static GroupChatActivity openGroup() {
        GroupChatActivity chat = open(GroupChatActivity.class, host -> GroupChatActivity.start(host, "g1", "Project Alpha", ""));
        // The title and list assertions that follow depend on the loaded group, so the helper
        // waits until groupEntity is set.
        await(() -> chat.groupEntity != null);
        return chat;
    }

    @Test
    public void memberSendsReceivesAndIsSlowedDown() {
        signIn("u3");
        GroupChatActivity chat = openGroup();
        assertEquals("Project Alpha", chat.nicknameTv.getText().toString());
        // Opening the chat as u3 must have recorded exactly one read of message m4 on the server.
        assertEquals("1", serverField("messages", "fp", "m4", "sendReadCount"));

        send(chat, "Hello all");
        // The second send comes right after the first and is refused with the too-fast toast, so
        // the list grows by one only. The two messages already loaded plus the new one give 3, and
        // index 2 is the message just sent.
        send(chat, "Again");
        assertEquals(chat.getString(R.string.chat_send_msg_too_fast), toast());
        assertEquals(3, chat.messageList.size());
        await(() -> chat.messageList.get(2).getSendStatus() == 4);
        assertEquals("g1", serverField("messages", "fp", chat.messageList.get(2).getFp(), "chatId"));

        // The message is timestamped one second ahead of now, so once it is delivered it lands at
        // index 3, after the three messages already listed.
        addMessage("From Bob", "u2", "g1", System.currentTimeMillis() + 1000);
        await(() -> chat.messageList.size() == 4);
        assertEquals("From Bob", text(chat, 3));
    }

    @Test
    public void onlyOwnerOrAdminWithdrawsOthersMessages() {
        signIn("u3");
        // pick returns false here because u3, a plain member, is not offered withdraw on row 0.
        assertFalse(pick(openGroup(), 0, R.string.chat_menu_withdraw));

        signIn("u1");
        loadBootInfo();
        // As u1, withdrawing row 1 sets m5's msgStatus on the server to "1".
        pick(openGroup(), 1, R.string.chat_menu_withdraw);
        await(() -> "1".equals(serverField("messages", "fp", "m5", "msgStatus")));
    }

    @Test
    public void titleShowsCountAndSettingsClearingHistoryReloadsIt() {
        GroupChatActivity chat = openGroup();
        // Under the default sign-in the title carries the member count in parentheses, unlike the
        // bare name that u3 saw in the first test.
        assertEquals("Project Alpha(3)", chat.nicknameTv.getText().toString());
        chat.findViewById(R.id.header_right_tv).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GroupChatSettingActivity.class.getName(), settings.getComponent().getClassName());

        // Marks both messages deleted for u1 while holding server.db's monitor, as the other
        // direct edits here do; the chat's reload must then leave them out.
        synchronized (server.db) {
            server.find("messages", "fp", "m4").getAsJsonArray("deletedFor").add("u1");
            server.find("messages", "fp", "m5").getAsJsonArray("deletedFor").add("u1");
        }
        // Delivers the result that GroupChatSettingActivity sets after clearing history. The list
        // then becoming empty shows that the chat reloaded and honoured deletedFor.
        shadowOf(chat).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("isClearHistory", true));
        await(() -> chat.messageList.isEmpty());
    }

    @Test
    public void startWithPositionScrollsToTheMessage() {
        for (int i = 0; i < 30; i++) {
            addMessage("g" + i, "u2", "g1", 1600000000000L + i);
        }
        // Thirty messages with strictly increasing times put g20 well inside the list; checkJump
        // then verifies that the screen opened at that message.
        checkJump(open(GroupChatActivity.class, h -> GroupChatActivity.start(h, "g1", "Project Alpha", "", "g20", 0)), "g20");
    }
}
