/*
 * Exercises the group chat's extra features: the notice banner and notice rows, the @ mention
 * picker, the mute countdown, owner actions from a member's avatar, group changes made on the
 * server, and the links bar. The static helpers lay out recycler views so their view holders
 * exist, and they search popup dialogs depth-first for a list to pick from. serverCall sends
 * requests under another user's header, so changes arrive as if from another client. Server data
 * is edited under server.db's monitor, and the assertions wait for the screen's asynchronous
 * reactions.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zenlezo.base.view.web.ChatLinkActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GroupMemberStore;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class GroupChatExtrasTest extends ChatScreenTest {

    static GroupChatActivity openGroup() {
        GroupChatActivity chat = open(GroupChatActivity.class, host -> GroupChatActivity.start(host, "g1", "Project Alpha", ""));
        await(() -> chat.groupEntity != null);
        return chat;
    }

    /** A request made on another client's behalf. */
    static void serverCall(String user, String path, String json) throws IOException {
        // Sends the JSON synchronously with X-User set to the acting uid and closes the response
        // without checking its status, so a refused call shows only through the later assertions.
        new OkHttpClient().newCall(new Request.Builder().url(SettingsManager.getInstance().getServerUrl() + path)
                .header("X-User", user).post(RequestBody.create(json, MediaType.get("application/json"))).build()).execute().close();
    }

    static View row(ChatActivity<?> chat, int position, int id) {
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout then gives a 1000 by 5000 box, so
        // rows up to that height get view holders. Without a layout,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String tips(ChatActivity<?> chat) {
        TextView tv = chat.findViewById(R.id.tv_private_chat);
        // Returns null while the tip view is hidden, so callers can wait first for it to appear
        // and then for it to go away.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    /** Picks the row with this text in the latest popup's list (the @ picker's, the avatar action popup's). */
    static void pickInPopup(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The ListView is tried first. An item matches when its string form contains the text,
        // which covers both plain strings and objects with a toString.
        ListView list = (ListView) find(root, ListView.class);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).contains(text)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        RecyclerView rv = (RecyclerView) find(root, RecyclerView.class);
        // A popup built on a RecyclerView has no children until it is laid out, so it is laid out
        // in a 1000 by 1000 box. Only the rows that fit there are checked, each by the first
        // TextView inside it.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) find(rv.getChildAt(i), TextView.class)).getText().toString().contains(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when neither list offers a matching row.
        throw new AssertionError(text + " not offered");
    }

    static View find(View view, Class<?> type) {
        // Searches depth-first in pre-order: the view itself is checked before its children, and
        // the first match in child order wins. Null means no view of that type exists under the
        // root.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noticeBannerReadsAndOpensNotices() {
        for (String id : new String[]{"n2", "n9"}) {
            synchronized (server.db) {
                // Adds two notice messages for g1 straight into the server data. n2 is one
                // millisecond older than n9, so n9 ends up last in the list and n2 sits just
                // before it.
                server.list("messages").add(JsonParser.parseString("{\"fp\":\"" + id + "\",\"chatId\":\"g1\",\"fromRealUid\":\"u2\","
                        + "\"displayType\":208,\"noticeID\":\"" + id + "\",\"content\":\"notice\",\"localSendTime\":"
                        + (id.equals("n2") ? 1800000000000L : 1800000000001L) + ",\"deletedFor\":[]}"));
            }
        }
        GroupChatActivity chat = openGroup();
        View banner = chat.findViewById(R.id.area_group_notice);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the group's own notice text, not the content of the two messages just
        // added.
        assertTrue(((TextView) chat.findViewById(R.id.tv_group_notice)).getText().toString().contains("Welcome to Project Alpha"));

        banner.performClick();
        assertEquals(GroupNoticeListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.findViewById(R.id.bt_group_notice_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing the banner hides it and marks notice n1 read on the server, which the wait
        // checks through the length of its readBy list.
        await(() -> server.find("notices", "noticeId", "n1").getAsJsonArray("readBy").size() == 1);

        int last = chat.messageList.size() - 1;
        // Row last - 1 is n2 and opens the notice detail, while row last is n9 and only toasts the
        // deleted-notice tip.
        row(chat, last - 1, R.id.area_long_click).performClick();
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(GroupNoticeDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        row(chat, last, R.id.area_long_click).performClick();
        await(() -> chat.getString(R.string.chat_group_notice_tips_delete).equals(toast()));
    }

    @Test
    public void atPickerInsertsTheMentionThatIsSent() {
        GroupChatActivity chat = openGroup();
        EditText input = chat.findViewById(R.id.bottom_input_edt);
        input.setText("Hi ");
        input.setSelection(3);
        // Inserting "@" after "Hi ", with the caret at 3, opens the member picker dialog, whose
        // first row is the at-all entry.
        input.getText().insert(3, "@");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(chat.getString(R.string.chat_group_at_all), list.getItemAtPosition(0));
        pickInPopup("Bob");
        await(() -> true);
        assertTrue(input.getText().toString().contains("@Bob"));
        chat.findViewById(R.id.bottom_send_iv).performClick();
        MsgBean sent = chat.messageList.get(chat.messageList.size() - 1);
        // Waits until the sent message has left send status 1 before reading it back from the
        // server.
        await(() -> sent.getSendStatus() != 1);
        // The stored content is "Hi @", then the picked name, then a trailing space.
        assertEquals("Hi @Bob ", serverField("messages", "fp", sent.getFp(), "content"));
    }

    @Test
    public void mutedMemberSeesCountdownThatEnds() {
        signIn("u3");
        synchronized (server.db) {
            // The third member gets a mute end six seconds ahead. The chat opened as u3 then shows
            // the muted tip followed by a space and a countdown, and the tip hides once that time
            // has passed.
            server.find("groups", "chatId", "g1").getAsJsonArray("members").get(2).getAsJsonObject()
                    .addProperty("muteEnd", System.currentTimeMillis() + 6000);
        }
        GroupChatActivity chat = openGroup();
        await(() -> tips(chat) != null && tips(chat).startsWith(chat.getString(R.string.chat_group_estoppel_singling) + " "));
        await(() -> tips(chat) == null);
    }

    @Test
    public void ownerMutesAndClearsAMemberFromTheAvatar() {
        GroupChatActivity chat = openGroup();
        // The avatar action popup is opened only after u3 is in the local member store; row 1
        // holds m5, which the clearing step later removes.
        await(() -> GroupMemberStore.getInstance().getMember("g1", "u3") != null);
        row(chat, 1, R.id.item_message_text_avatar).performLongClick();
        pickInPopup(chat.getString(R.string.contact_forbidden_forever));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> server.find("groups", "chatId", "g1").getAsJsonArray("members").get(2).getAsJsonObject().has("muteEnd"));
        // The forever choice is stored on the server as muteEnd -1.
        assertEquals(-1, server.find("groups", "chatId", "g1").getAsJsonArray("members").get(2).getAsJsonObject().get("muteEnd").getAsLong());

        row(chat, 1, R.id.item_message_text_avatar).performLongClick();
        pickInPopup(chat.getString(R.string.contact_message_clear));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Clearing the member's messages leaves one row in the list and removes m5 from the
        // server.
        await(() -> chat.messageList.size() == 1);
        assertTrue(server.find("messages", "fp", "m5") == null);
    }

    @Test
    public void groupChangesOnTheServerShowInTheChat() throws IOException {
        GroupChatActivity chat = openGroup();
        // Each change is made by another client through serverCall and reaches the open chat
        // asynchronously, hence the waits. The rename keeps the count at 3, removing u3 drops it
        // to 2, and dissolving by u1 finishes the screen.
        serverCall("u2", "/group/updateName", "{\"chatId\":\"g1\",\"name\":\"Beta\"}");
        await(() -> "Beta(3)".equals(chat.nicknameTv.getText().toString()));
        serverCall("u2", "/group/remove", "{\"chatId\":\"g1\",\"uids\":[\"u3\"]}");
        await(() -> "Beta(2)".equals(chat.nicknameTv.getText().toString()));
        serverCall("u1", "/group/dissolve", "{\"chatId\":\"g1\"}");
        await(chat::isFinishing);

        GroupChatActivity again = openGroup();
        // Reopening the dissolved group shows the already-dissolved tip in the tips bar.
        await(() -> again.getString(R.string.chat_msg_group_del_already).equals(tips(again)));
    }

    @Test
    public void linksBarShowsAddsAndOpensLinks() {
        GroupChatActivity chat = openGroup();
        RecyclerView bar = chat.findViewById(R.id.rv_chat_link);
        // After the add, the bar grows from three entries to four and the server's chatLinks list
        // holds two links.
        await(() -> bar.getAdapter().getItemCount() == 3);
        chat.findViewById(R.id.bt_chat_link_add).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        ((EditText) pop.findViewById(R.id.et_link_name)).setText("Wiki");
        ((EditText) pop.findViewById(R.id.et_link_url)).setText("https://example.org/wiki");
        pop.findViewById(R.id.bt_link_add).performClick();
        await(() -> bar.getAdapter().getItemCount() == 4);
        assertEquals(2, server.list("chatLinks").size());

        bar.measure(0, 0);
        // The bar is laid out so the holder at position 3, the new link, exists. Its click starts
        // ChatLinkActivity, which is then built from that intent to check that the WebView loaded
        // the entered URL.
        bar.layout(0, 0, 1000, 100);
        bar.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ChatLinkActivity page = Robolectric.buildActivity(ChatLinkActivity.class, intent).setup().get();
        assertEquals("https://example.org/wiki", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
