/*
 * Checks how the chat list renders each kind of message: system lines from group changes, a
 * recommended contact card, a call record, multi-select check boxes and a link inside text. Server
 * state comes from GroupChatExtrasTest.serverCall, from the settings and contact screens, or from
 * records written straight into the server's message list. A chat is then opened with
 * ChatScreenTest.open and its rows are read through holder and text. Rows are counted back from
 * the end of messageList, so each test relies on its new records being the newest.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlezo.base.view.web.ChatLinkActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.viewholder.MessageCallHolder;
import com.zenlezo.im.chat.viewholder.MessageCardHolder;
import com.zenlezo.imsdk.contact.activity.ContactRemoveActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message rows by their kind: system lines, contact cards, call records, check boxes and links. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest extends ChatScreenTest {

    /**
     * Opens the one-to-one chat with u2 through its startSimple starter.
     */
    private static SingleChatActivity openBob() {
        return open(SingleChatActivity.class, host -> SingleChatActivity.startSimple(host, "u2", "Bob", ""));
    }

    /** Bob renames g1, Alice removes Carol through the settings' remove screen, Bob leaves: the history reads it. */
    @Test
    public void systemRowsReadAsTextInTheHistory() throws IOException {
        // The rename goes through the server as u2, before any screen is open.
        GroupChatExtrasTest.serverCall("u2", "/group/updateName", "{\"chatId\":\"g1\",\"name\":\"Beta\"}");
        GroupChatSettingActivity settings = SettingsScreensTest.groupSettings();
        // Row 4 of the group info list opens the remove screen; ticking its row 1 and confirming
        // removes u3, and the screen finishes once that is done.
        SettingsScreensTest.row(settings, R.id.chat_group_info_rv, 4).performClick();
        ContactRemoveActivity remove = SettingsScreensTest.started(settings, ContactRemoveActivity.class);
        await(() -> ((RecyclerView) remove.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);
        SettingsScreensTest.row(remove, 1).performClick();
        remove.findViewById(R.id.header_right_tv).performClick();
        await(remove::isFinishing);
        GroupChatExtrasTest.serverCall("u2", "/group/quit", "{\"chatId\":\"g1\"}");

        // The three events come in as the last three rows, oldest first.
        GroupChatActivity chat = open(GroupChatActivity.class, host -> GroupChatActivity.start(host, "g1", "Beta", ""));
        int last = chat.messageList.size() - 1;
        assertEquals("Bob renamed the group to Beta", text(chat, last - 2));
        assertEquals("Alice removed Carol from the group", text(chat, last - 1));
        assertEquals("Bob left the group", text(chat, last));
    }

    @Test
    public void cardAndCallRowsUseTheirHolders() throws IOException {
        // u2 recommends u3 to u1, which arrives as a card message in the chat with u2.
        GroupChatExtrasTest.serverCall("u2", "/msg/recommend", "{\"recommendId\":\"u3\",\"targets\":[{\"targetId\":\"u1\",\"isGroup\":false}]}");
        synchronized (server.db) {
            // A call record written straight into the list with displayType 504 and extraGroupCall
            // mode 1; it is expected as the last row, with the card just before it.
            server.list("messages").add(JsonParser.parseString("{\"fp\":\"call1\",\"chatId\":\"u1\",\"fromRealUid\":\"u2\",\"fromNickName\":\"Bob\","
                    + "\"messageType\":100,\"displayType\":504,\"content\":\"\",\"systemMsgContent\":{\"extraGroupCall\":{\"mode\":1}},"
                    + "\"localSendTime\":1900000000000,\"msgStatus\":0,\"deletedFor\":[]}"));
        }
        SingleChatActivity chat = openBob();
        int last = chat.messageList.size() - 1;
        MessageCardHolder card = (MessageCardHolder) holder(chat, last - 1);
        assertEquals("Carol", card.cardTitle.getText().toString());
        // Tapping the card opens the recommended user's page, keyed by userId u3.
        card.longClickArea.performClick();
        assertEquals("u3", shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));
        MessageCallHolder call = (MessageCallHolder) holder(chat, last);
        assertEquals("Bob started a call", call.contentText.getText().toString());
        // The icon is checked by the resource it was created from, which for this record is
        // ic_message_call_audio_to.
        assertEquals(R.drawable.ic_message_call_audio_to, shadowOf(call.iconView.getBackground()).getCreatedFromResId());
    }

    /** Select from the menu starts with Hi Alice; ticking How are you? and unticking Hi Alice forwards just that one. */
    @Test
    public void tickedCheckBoxSelectsTheForwardedMessage() {
        SingleChatActivity chat = openBob();
        pick(chat, 0, R.string.chat_menu_select);
        // Row 0 starts ticked, so clicking row 2 adds that row and clicking row 0 removes the
        // first.
        holder(chat, 2).checkBox.performClick();
        holder(chat, 0).checkBox.performClick();
        chat.findViewById(R.id.bt_multi_forward).performClick();
        ContactsSelectActivityTest.send(ContactsSelectActivityTest.started(chat), "Project Alpha");
        List<String> forwarded = new ArrayList<>();
        // Forwarded copies are the g1 messages sent by u1, and only the ticked one may be there.
        synchronized (server.db) {
            for (JsonElement e : server.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("chatId").getAsString().equals("g1") && m.get("fromRealUid").getAsString().equals("u1")) {
                    forwarded.add(m.get("content").getAsString());
                }
            }
        }
        assertEquals(List.of("How are you?"), forwarded);
    }

    @Test
    public void linkInATextOpensChatLinkActivity() {
        SingleChatActivity chat = openBob();
        send(chat, "See https://example.org/a");
        // The seed holds three messages, so the sent text becomes row 3.
        await(() -> chat.messageList.size() == 4);
        TextView content = holder(chat, 3).itemView.findViewById(R.id.item_message_text_content_tv);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/a", page.getStringExtra("url"));
    }
}
