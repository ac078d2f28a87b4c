/*
 * Shared helpers for the chat screen tests, all static except addMessage: open starts a chat
 * through its real starter and waits for the history. holder and text read laid-out rows, send
 * fills the input and taps send, and pick drives the long-press menu. checkJump checks which row
 * is first on screen, and seeding holds the server.db lock.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;

import imtest.ServerTest;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the chat screens' tests: open a screen by its starter, read rows, send, long-press. */
public abstract class ChatScreenTest extends ServerTest {

    /** Calls the starter from a host screen and opens what it started, once its history is in. */
    static <T extends ChatActivity<?>> T open(Class<T> type, Consumer<Activity> starter) {
        // A plain Activity is the host, so the starter's startActivity call is captured by its
        // shadow and the intent can be used to build the target screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        T chat = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> !chat.messageList.isEmpty());
        return chat;
    }

    static String text(ChatActivity<?> chat, int position) {
        View row = holder(chat, position).itemView;
        return ((TextView) row.findViewById(R.id.item_message_text_content_tv)).getText().toString();
    }

    /** The row at position, laid out. */
    static BaseMessageHolder holder(ChatActivity<?> chat, int position) {
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        // An unspecified measure and a 1000 by 5000 layout create holders for the rows within 5000
        // pixels; for any other row findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return (BaseMessageHolder) rv.findViewHolderForAdapterPosition(position);
    }

    static void send(ChatActivity<?> chat, String text) {
        ((EditText) chat.findViewById(R.id.bottom_input_edt)).setText(text);
        chat.findViewById(R.id.bottom_send_iv).performClick();
    }

    /**
     * Content equals fp, so text(chat, position) reads a seeded row back as its fp, which is how
     * the withdrawal test checks b2.
     */
    void addMessage(String fp, String from, String to, long time) {
        JsonObject m = new JsonObject();
        m.addProperty("fp", fp);
        m.addProperty("chatId", to);
        m.addProperty("fromRealUid", from);
        m.addProperty("fromNickName", "Bob");
        m.addProperty("groupMemberRole", 0);
        m.addProperty("messageType", 0);
        m.addProperty("content", fp);
        m.addProperty("localSendTime", time);
        m.addProperty("msgStatus", 0);
        m.add("deletedFor", new JsonArray());
        synchronized (server.db) {
            server.list("messages").add(m);
        }
    }

    /** Long-presses the row at position and picks the menu item with this label; false when it is not offered. */
    static boolean pick(ChatActivity<?> chat, int position, int label) {
        // Opens the menu for the row directly, then finds the item by comparing each label's text
        // with the string resource.
        chat.showMessageMenu(position);
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_text)).getText().toString().equals(chat.getString(label))) {
                row.performClick();
                await(() -> true);
                return true;
            }
        }
        // When no label matches, the menu is closed so it does not stay over the screen for the
        // next step.
        ShadowDialog.getLatestDialog().dismiss();
        return false;
    }

    static void checkJump(ChatActivity<?> chat, String fp) {
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        rv.measure(0, 0);
        // A short 600-pixel window makes the first visible position show where the chat scrolled
        // to.
        rv.layout(0, 0, 1000, 600);
        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(fp, chat.messageList.get(first).getFp());
    }
}
