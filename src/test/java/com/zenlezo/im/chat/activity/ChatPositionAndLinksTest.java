/*
 * Covers chat behaviour that spans screens: opening a group chat at a search hit from its history,
 * a withdrawal by the other side reaching an open chat, editing and deleting a link in the links
 * popup, the bottom bar's emoji panel and mention list, and the call panel around multi-select. It
 * builds on ChatScreenTest's open, text, pick and checkJump helpers. It also uses
 * GroupChatExtrasTest's server calls, which act as another user on the server while a screen is
 * open.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A chat opened at an older message, the other side's withdrawals, the links popup, the call panel after
 * multi-select, the chat bar's emoji panel and mentions.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPositionAndLinksTest extends ChatScreenTest {

    /**
     * measure(0, 0) passes unspecified specs and the layout fixes a 1000 by 2000 box; the last
     * child is the last row laid out in that box, which need not be the adapter's last item.
     */
    private static View lastRow(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(rv.getChildCount() - 1);
    }

    @Test
    public void searchHitBeyondTheNewestPageOpensAtIt() {
        // 45 newer messages, n0 to n44, go into g1 with rising times, so the older message that
        // matches the search lies far from the chat's end.
        for (int i = 0; i < 45; i++) {
            addMessage("n" + i, "u2", "g1", 1700000100000L + i);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatHistoryActivity.start(host, "g1", "", true, false, false);
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        EditText input = history.findViewById(R.id.search_input);
        input.setText("Welcome");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = history.findViewById(R.id.rv);
        await(() -> hits.getAdapter().getItemCount() > 0);
        // Tapping a hit starts the group chat, which must load all 47 messages and show m4 as its
        // first visible row.
        lastRow(hits).performClick();
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        await(() -> chat.messageList.size() == 47);
        checkJump(chat, "m4");
    }

    @Test
    public void withdrawalOfAnOlderMessageReachesTheOpenChat() throws Exception {
        // Times taken from now keep b1 and b2 newest, so they fill the last two rows, b1 at row
        // and b2 after it.
        long now = System.currentTimeMillis();
        addMessage("b1", "u2", "u1", now);
        addMessage("b2", "u2", "u1", now + 1);
        SingleChatActivity chat = open(SingleChatActivity.class, h -> SingleChatActivity.startSimple(h, "u2", "Bob", ""));
        int row = chat.messageList.size() - 2;
        // u2 withdraws b1 on the server while the chat is open; only that row turns into the
        // withdrawn text, and b2 keeps its content, which addMessage set to its fp.
        GroupChatExtrasTest.serverCall("u2", "/msg/withdraw", "{\"fp\":\"b1\"}");
        await(() -> chat.getString(R.string.chat_message_withdrawn).equals(text(chat, row)));
        assertEquals("b2", text(chat, row + 1));
    }

    @Test
    public void linksPopupEditsAndDeletesALink() {
        GroupChatActivity chat = open(GroupChatActivity.class, h -> GroupChatActivity.start(h, "g1", "Project Alpha", ""));
        View add = chat.findViewById(R.id.bt_chat_link_add);
        await(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // The last link's edit button opens the edit dialog filled with that link's current URL.
        lastRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_links)).findViewById(R.id.bt_edit).performClick();
        EditText url = ShadowDialog.getLatestDialog().findViewById(R.id.et_link_url);
        assertEquals("https://example.org/docs", url.getText().toString());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_link_name)).setText("Guide");
        url.setText("https://example.org/guide");
        // Saving must update link l1 on the server, both its name and its URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_link_add).performClick();
        await(() -> "Guide".equals(serverField("chatLinks", "id", "l1", "tagName")));
        assertEquals("https://example.org/guide", serverField("chatLinks", "id", "l1", "url"));

        add.performClick();
        lastRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_links)).findViewById(R.id.iv_delete).performClick();
        // Deleting the last row empties chatLinks, since l1 is the only link there.
        await(() -> server.list("chatLinks").size() == 0);
    }

    @Test
    public void emojiPanelOpensAtOnceAndClearedInputForgetsMentions() {
        SingleChatActivity chat = open(SingleChatActivity.class, h -> SingleChatActivity.startSimple(h, "u2", "Bob", ""));
        chat.findViewById(R.id.bottom_emoji_iv).performClick();
        // This is checked without an await, so the panel must already be visible when the click
        // returns.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emoji_panel_ll).getVisibility());

        EditText input = chat.findViewById(R.id.bottom_input_edt);
        // Typing @ opens the member popup, and picking a name records one mention.
        input.getText().insert(0, "@");
        GroupChatExtrasTest.pickInPopup("Bob");
        assertEquals(1, chat.chatBinding().chatBottomBar.getAtInfo().size());
        chat.findViewById(R.id.bottom_send_iv).performClick();
        // After sending, typing the same text back is not a pick, so the mention list stays empty.
        input.setText("@Bob ");
        assertTrue(chat.chatBinding().chatBottomBar.getAtInfo().isEmpty());
    }

    @Test
    public void callPanelHiddenWhileSelectingShowsAfterwards() throws Exception {
        // u2 starts a video call in g1 before the screen opens, so the panel has a call to show.
        GroupChatExtrasTest.serverCall("u2", "/group/call/start", "{\"chatId\":\"g1\",\"video\":true,\"uids\":[\"u2\",\"u3\"]}");
        GroupChatActivity chat = open(GroupChatActivity.class, h -> GroupChatActivity.start(h, "g1", "Project Alpha", ""));
        View panel = chat.findViewById(R.id.area_call_panel);
        await(() -> panel.getVisibility() == View.VISIBLE); // the screen's own call-status answer is in
        // Multi-select hides the panel, and a status refresh with a new participant must not bring
        // it back; only leaving select mode with back shows it again.
        pick(chat, 0, R.string.chat_menu_select);
        assertEquals(View.GONE, panel.getVisibility());
        GroupChatExtrasTest.serverCall("u3", "/group/call/join", "{\"chatId\":\"g1\"}");
        chat.fetchCallStatus();
        await(() -> chat.groupCallEvent.getParticipantDTOs().size() == 2);
        assertEquals(View.GONE, panel.getVisibility());
        chat.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
