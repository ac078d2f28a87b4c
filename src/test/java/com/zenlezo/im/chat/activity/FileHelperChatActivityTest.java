/*
 * Tests the chat with oneself (u1) using the ChatScreenTest helpers. The first test works through
 * the long-press menu on the existing message m6 and on a new reply: copy, quote, withdraw,
 * forward and delete, checking the server's records. The second test checks that opening at a
 * given message scrolls to it.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenlezo.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileHelperChatActivityTest extends ChatScreenTest {

    @Test
    public void sendsToSelfAndLongPressCopiesQuotesWithdrawsForwardsAndDeletes() {
        FileHelperChatActivity chat = open(FileHelperChatActivity.class,
                host -> FileHelperChatActivity.startChat(host, "u1", "File helper", ""));
        pick(chat, 0, R.string.chat_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Note to self", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pick(chat, 0, R.string.chat_menu_quote);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bottom_quote_layout).getVisibility());
        send(chat, "Reply");
        // Row 1 is the quoted reply; the test waits for send status 4 before reading its fp from
        // the list.
        await(() -> chat.messageList.get(1).getSendStatus() == 4);
        String fp = chat.messageList.get(1).getFp();
        // The quote is stored on the server as the quoted message's fp, and the reply's chat is
        // the user's own uid.
        assertEquals("m6", serverField("messages", "fp", fp, "quoteID"));
        assertEquals("u1", serverField("messages", "fp", fp, "chatId"));

        // The older message at row 0 is refused with a toast, while the new reply at row 1 can be
        // withdrawn.
        pick(chat, 0, R.string.chat_menu_withdraw);
        await(() -> toast() != null);
        assertEquals("This message can no longer be withdrawn", toast());
        pick(chat, 1, R.string.chat_menu_withdraw);
        await(() -> "1".equals(serverField("messages", "fp", fp, "msgStatus")));
        await(() -> chat.getString(R.string.chat_message_withdrawn).equals(text(chat, 1)));

        pick(chat, 0, R.string.chat_menu_forward);
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals("m6", forward.getStringExtra("msgFp"));

        pick(chat, 0, R.string.chat_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> chat.messageList.size() == 1);
        // Deleting keeps the message on the server and marks it deleted for u1 only, and the list
        // shrinks to the reply.
        assertEquals("[\"u1\"]", server.find("messages", "fp", "m6").get("deletedFor").toString());
    }

    @Test
    public void startWithPositionScrollsToTheMessage() {
        // Thirty messages with timestamps 1 ms apart give the jump target a fixed place in the
        // history.
        for (int i = 0; i < 30; i++) {
            addMessage("f" + i, "u1", "u1", 1600000000000L + i);
        }
        checkJump(open(FileHelperChatActivity.class, h -> FileHelperChatActivity.startWithPosition(h, "u1", "Me", "", "f20", 0)), "f20");
    }
}
