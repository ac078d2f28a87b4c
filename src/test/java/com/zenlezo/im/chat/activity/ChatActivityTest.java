package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityChatBinding;
import com.zenlezo.imsdk.netty.model.MsgBean;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chat base's jobs, through a plain one-to-one screen (the three real screens need their settings screens). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ServerTest {

    public static class PlainChat extends ChatActivity<ActivityChatBinding> {
        @Override
        public int getGroupMemberRole() {
            return 0;
        }

        @Override
        public boolean isMessageEnabled() {
            return true;
        }

        @Override
        public boolean handleChatMessage(MsgBean msg, String action) {
            return false;
        }

        @Override
        public void onVoiceInputStart() {
        }

        @Override
        public void showMenu() {
        }
    }

    private PlainChat open(String chatId) {
        Intent intent = new Intent().putExtra("chatId", chatId).putExtra("chatName", "Bob");
        PlainChat chat = Robolectric.buildActivity(PlainChat.class, intent).setup().get();
        await(() -> !chat.messageList.isEmpty());
        return chat;
    }

    private static String text(PlainChat chat, int position) {
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.item_message_text_content_tv)).getText().toString();
    }

    private void addMessage(String fp, String from, String to, long time, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("fp", fp);
        m.addProperty("chatId", to);
        m.addProperty("fromRealUid", from);
        m.addProperty("fromNickName", "Bob");
        m.addProperty("groupMemberRole", 0);
        m.addProperty("messageType", 0);
        m.addProperty("content", content);
        m.addProperty("localSendTime", time);
        m.addProperty("msgStatus", 0);
        m.add("deletedFor", new com.google.gson.JsonArray());
        synchronized (server.db) {
            server.list("messages").add(m);
        }
    }

    @Test
    public void historyPagesSendsAndReceives() {
        for (int i = 0; i < 20; i++) {
            addMessage("old" + i, "u2", "u1", 1600000000000L + i, "old " + i);
        }
        PlainChat chat = open("u2");
        assertEquals(20, chat.messageList.size());
        assertEquals("How are you?", text(chat, 19));

        chat.loadHistory(false, null);
        await(() -> chat.messageList.size() == 23);
        assertEquals("old 0", chat.messageList.get(0).getContent());

        EditText input = chat.findViewById(R.id.bottom_input_edt);
        input.setText("Fine, thanks");
        chat.findViewById(R.id.bottom_send_iv).performClick();
        MsgBean sent = chat.messageList.get(23);
        assertEquals(1, sent.getSendStatus());
        await(() -> chat.messageList.get(23).getSendStatus() == 4);
        assertEquals("", input.getText().toString());
        assertEquals("Fine, thanks", serverField("messages", "fp", sent.getFp(), "content"));

        addMessage("new1", "u2", "u1", System.currentTimeMillis() + 1000, "Great");
        await(() -> chat.messageList.size() == 25);
        assertEquals("Great", text(chat, 24));
    }

    /** Long-presses the row at position and picks the menu item with this label. */
    private static void pick(PlainChat chat, int position, int label) {
        chat.showMessageMenu(position);
        android.view.ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_text)).getText().toString().equals(chat.getString(label))) {
                row.performClick();
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no menu item " + chat.getString(label));
    }

    private static boolean hasItem(PlainChat chat, int position, int label) {
        chat.showMessageMenu(position);
        android.view.ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_text)).getText().toString().equals(chat.getString(label))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void longPressQuotesWithdrawsAndDeletes() {
        PlainChat chat = open("u1");
        pick(chat, 0, R.string.chat_menu_quote);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bottom_quote_layout).getVisibility());
        ((EditText) chat.findViewById(R.id.bottom_input_edt)).setText("Reply");
        chat.findViewById(R.id.bottom_send_iv).performClick();
        await(() -> chat.messageList.get(1).getSendStatus() == 4);
        String fp = chat.messageList.get(1).getFp();
        assertEquals("m6", serverField("messages", "fp", fp, "quoteID"));

        pick(chat, 0, R.string.chat_menu_withdraw);
        await(() -> toast() != null);
        assertEquals("This message can no longer be withdrawn", toast());
        pick(chat, 1, R.string.chat_menu_withdraw);
        await(() -> "1".equals(serverField("messages", "fp", fp, "msgStatus")));
        await(() -> chat.getString(R.string.chat_message_withdrawn).equals(text(chat, 1)));

        pick(chat, 0, R.string.chat_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> chat.messageList.size() == 1);
        assertEquals("[\"u1\"]", server.find("messages", "fp", "m6").get("deletedFor").toString());
    }

    @Test
    public void othersMessagesCannotBeWithdrawnAndSelectionStopsAt100() {
        for (int i = 0; i < 120; i++) {
            addMessage("old" + i, "u2", "u1", 1600000000000L + i, "old " + i);
        }
        PlainChat chat = open("u2");
        assertTrue(!hasItem(chat, 0, R.string.chat_menu_withdraw));
        while (chat.messageList.size() < 123) {
            int before = chat.messageList.size();
            chat.loadHistory(false, null);
            await(() -> chat.messageList.size() > before);
        }
        chat.chatListAdapter.selectAllFrom(0);
        assertEquals(100, chat.chatListAdapter.getSelectedMessages().size());
        assertEquals(chat.getString(R.string.chat_select_max_msg), toast());
    }
}
