/*
 * Checks the one-to-one chat with Bob using the shared ChatScreenTest helpers. Older history pages
 * in on pull, and sent messages move from status 1 to 4 and reach the server. Incoming messages
 * appear, selection for forwarding is capped at 100, and a start position opens at the given
 * message. openBob seeds extra messages from u2 to u1 dated before the existing ones.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest extends ChatScreenTest {

    private SingleChatActivity openBob(int olderMessages) {
        // Times of 1600000000000 plus i make old0 the oldest and keep the added messages in a
        // fixed order.
        for (int i = 0; i < olderMessages; i++) {
            addMessage("old" + i, "u2", "u1", 1600000000000L + i);
        }
        return open(SingleChatActivity.class, host -> SingleChatActivity.startSimple(host, "u2", "Bob", ""));
    }

    @Test
    public void historyPagesSendsAndReceives() {
        SingleChatActivity chat = openBob(20);
        // The first page shows 20 messages, ending with the newest existing one.
        assertEquals(20, chat.messageList.size());
        assertEquals("How are you?", text(chat, 19));

        chat.chatBinding().chatRefresh.autoRefresh();
        // 20 added plus 3 existing messages make 23 once the pull loads the rest, with old0 first.
        await(() -> chat.messageList.size() == 23);
        assertEquals("old0", chat.messageList.get(0).getContent());

        send(chat, "Fine, thanks");
        MsgBean sent = chat.messageList.get(23);
        // The status is 1 right after sending and becomes 4 once the send completes; the server
        // then holds the text under its fp.
        assertEquals(1, sent.getSendStatus());
        await(() -> chat.messageList.get(23).getSendStatus() == 4);
        assertEquals("Fine, thanks", serverField("messages", "fp", sent.getFp(), "content"));

        addMessage("Great", "u2", "u1", System.currentTimeMillis() + 1000);
        // A time after now puts the incoming message last, making 25.
        await(() -> chat.messageList.size() == 25);
        assertEquals("Great", text(chat, 24));
    }

    @Test
    public void selectionStopsAt100AndForwardsTheSelected() {
        SingleChatActivity chat = openBob(120);
        // 120 added plus 3 existing make 123. Each loadHistory call must add rows, or the wait
        // does not end.
        while (chat.messageList.size() < 123) {
            int before = chat.messageList.size();
            chat.loadHistory(false, null);
            await(() -> chat.messageList.size() > before);
        }
        pick(chat, 0, R.string.chat_menu_select);
        // Selecting all from the first row stops at 100 and shows the limit toast.
        chat.chatListAdapter.selectAllFrom(0);
        assertEquals(100, chat.chatListAdapter.getSelectedMessages().size());
        assertEquals(chat.getString(R.string.chat_select_max_msg), toast());

        chat.findViewById(R.id.bt_multi_forward).performClick();
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), forward.getComponent().getClassName());
        // The 100 selected fingerprints are passed to the contact picker.
        assertEquals(100, ((ArrayList<?>) forward.getSerializableExtra("msgFpList")).size());
        // The bottom bar is still visible after forwarding starts.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bottom_bar).getVisibility());
    }

    @Test
    public void startWithPositionScrollsToTheMessage() {
        for (int i = 0; i < 30; i++) {
            addMessage("s" + i, "u2", "u1", 1600000000000L + i);
        }
        // Of 30 added messages, the start position must reach s20.
        checkJump(open(SingleChatActivity.class, h -> SingleChatActivity.startWithPosition(h, "u2", "Bob", "", "s20", 0)), "s20");
    }
}
