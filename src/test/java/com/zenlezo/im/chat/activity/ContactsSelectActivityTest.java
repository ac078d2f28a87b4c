/*
 * Tests the contact-selection screen that forwards messages, shares cards and shares QR images,
 * running under Robolectric against the ServerTest server. Each test first launches the screen the
 * way a real caller does: it loads the chat, has a host activity start the screen, then builds the
 * screen from the intent that the host recorded. It then ticks rows, confirms the dialogs and
 * reads back what reached the server's message store. Rows can only be tapped after started has
 * waited for the screen's loadCount. send returns only once the screen is finishing, so server
 * reads that follow see the forward, apart from merged messages, which tests wait for separately.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlezo.base.activity.QrCodeActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.contact.activity.ContactDetailActivity;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import unnamed.ChatManager;
import unnamed.SettingsManager;

/**
 * The tall screen qualifier gives the lists more height, so more rows are attached as children,
 * and tap only searches attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactsSelectActivityTest extends ServerTest {

    /** Loads the chat's messages as the chat screen does, then starts the selection with extras as it does. */
    private ContactsSelectActivity open(String chatId, Intent extras) {
        // A one-element array lets the callback lambda set the flag, and await polls it until
        // loadMessages has answered.
        boolean[] loaded = {false};
        ChatManager.getInstance().loadMessages(chatId, false, 0, (list, more, reload) -> loaded[0] = true);
        await(() -> loaded[0]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // chatId is put after putExtras, so it overrides any chatId that the extras carry.
        host.startActivity(new Intent(host, ContactsSelectActivity.class).putExtras(extras).putExtra("chatId", chatId));
        return started(host);
    }

    /** The selection the screen started, once its tree is loaded. */
    static ContactsSelectActivity started(Activity from) {
        // The intent the host started is not run by Robolectric; it is read from the host's shadow
        // and the screen is built and set up by hand.
        ContactsSelectActivity screen = Robolectric.buildActivity(ContactsSelectActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Callers tap rows right after this returns, so the screen must first reach a loadCount of
        // 3, or its rows may not exist yet.
        await(() -> screen.loadCount == 3);
        return screen;
    }

    /** A screen started from a host through its own start method. */
    static Activity startFrom(Class<? extends Activity> type, Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // The activity is built from whatever intent start made the host launch; if start launched
        // nothing, no intent is passed on.
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static void tap(RecyclerView list, String name) {
        // Idling the main looper lets posted adapter updates bind and lay out rows before their
        // names are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first attached row whose tv_name matches exactly is clicked, so a name shown
            // twice always resolves to the upper row.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + name);
    }

    static void press(int buttonId) {
        // This acts on the most recently shown dialog only; an id that dialog lacks has no view to
        // click.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Ticks the named rows of the tree, taps Done and confirms; returns once the screen closed. */
    static void send(ContactsSelectActivity screen, String... names) {
        for (String name : names) {
            tap(screen.findViewById(R.id.rec_list), name);
        }
        // Done opens the confirmation dialog, and its confirm button sends the forward.
        screen.findViewById(R.id.header_right_tv).performClick();
        press(R.id.btn_confirm);
        // Without this wait, a following server read could run before the forward is stored.
        await(screen::isFinishing);
    }

    /** Contents of the user's messages in the chat (a user or a group) on the server. */
    List<String> sent(String chatId) {
        return sent(chatId, -1);
    }

    /** The same, of one message type only (-1: any); the user is the signed-in one. */
    List<String> sent(String chatId, int type) {
        List<String> out = new ArrayList<>();
        // The server writes on its own thread, so the message list is read while holding the lock
        // on its database.
        synchronized (server.db) {
            for (JsonElement e : server.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                // A message counts only if it is in the given chat and was sent by the signed-in
                // user; a negative type accepts every messageType.
                if (m.get("chatId").getAsString().equals(chatId) && m.get("fromRealUid").getAsString().equals(SettingsManager.getInstance().getUserUid())
                        && (type < 0 || m.get("messageType").getAsInt() == type)) {
                    out.add(m.get("content").getAsString());
                }
            }
        }
        return out;
    }

    @Test
    public void forwardOneMessageToRecentGroupAndSearchedFriend() {
        // Forwards the single message m5 from group g1; isGroupMsg marks the source chat as a
        // group.
        ContactsSelectActivity screen = open("g1", new Intent().putExtra("msgFp", "m5").putExtra("isGroupMsg", true));
        TextView send = screen.findViewById(R.id.header_right_tv);
        assertEquals("Done", send.getText().toString());
        tap(screen.findViewById(R.id.rec_list), "Bob");
        tap(screen.findViewById(R.id.rec_list), "Project Alpha");
        tap(screen.findViewById(R.id.rec_list), "Quiet room");
        ((TextView) screen.findViewById(R.id.contact_search_edt)).setText("Carol");
        // Carol is reached through the search list, and clearing the text returns to the tree; her
        // tick still counts toward the total.
        tap(screen.findViewById(R.id.rec_list_search), "Carol W");
        ((TextView) screen.findViewById(R.id.contact_search_edt)).setText("");
        // Three ticks from the tree plus one from the search make the 4 shown in the button.
        assertEquals("Done(4)", send.getText().toString());

        send.performClick();
        press(R.id.btn_confirm);
        // A dialog with a remove button is the refusal dialog, which appears once the server turns
        // down a target.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove) != null);
        // Details opens ForwardErrorActivity; the screen started it, so its intent is taken from
        // the screen's shadow.
        press(R.id.btn_details);
        ForwardErrorActivity errors = Robolectric.buildActivity(ForwardErrorActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) errors.findViewById(R.id.rv)).getChildAt(0);
        assertEquals("Quiet room", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("All members are muted", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // Confirming in the refusal dialog sends to the targets that were accepted and closes the
        // screen.
        press(R.id.btn_confirm);
        await(screen::isFinishing);
        assertEquals("Forwarded", toast());
        // Bob's chat already held "Hi Bob" from the user, so the forwarded "Thanks" comes second;
        // g2 stays empty.
        assertEquals(List.of("Hi Bob", "Thanks"), sent("u2"));
        assertEquals(List.of("Thanks"), sent("u3"));
        assertEquals(List.of("Thanks"), sent("g1"));
        assertEquals(List.of(), sent("g2"));
    }

    @Test
    public void aFriendListedTwiceAndAChipAreDeselected() {
        ContactsSelectActivity screen = open("g1", new Intent().putExtra("msgFp", "m5").putExtra("isGroupMsg", true));
        TextView send = screen.findViewById(R.id.header_right_tv);
        tap(screen.findViewById(R.id.rec_list), "Bob");
        assertEquals("Done(1)", send.getText().toString());
        // Tapping the same row again unticks it, and the count drops from 1 back to the bare
        // "Done".
        tap(screen.findViewById(R.id.rec_list), "Bob");
        assertEquals("Done", send.getText().toString());

        tap(screen.findViewById(R.id.rec_list), "Project Alpha");
        RecyclerView chips = screen.findViewById(R.id.rv_selected);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only chip must clear both the chip list and the tick in the tree.
        chips.getChildAt(0).findViewById(R.id.bt_delete).performClick();
        assertEquals("Done", send.getText().toString());
        assertEquals(0, chips.getAdapter().getItemCount());
    }

    @Test
    public void refusedOnlyTargetCanOnlyBeRemoved() {
        ContactsSelectActivity screen = open("g1", new Intent().putExtra("msgFp", "m5").putExtra("isGroupMsg", true));
        tap(screen.findViewById(R.id.rec_list), "Quiet room");
        TextView send = screen.findViewById(R.id.header_right_tv);
        send.performClick();
        press(R.id.btn_confirm);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove) != null);
        // With every target refused there is nothing left to send, so only removing is offered.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getVisibility());
        press(R.id.btn_remove);
        assertEquals("Done", send.getText().toString());
        // After the removal nothing is selected, and Done is disabled as well as reset.
        assertFalse(send.isEnabled());
        assertEquals(List.of(), sent("g2"));
    }

    @Test
    public void forwardSeveralOneByOneAndMerged() {
        ArrayList<String> fps = new ArrayList<>(List.of("m1", "m3"));
        // The same Intent is reused below, so the putExtra on the later line adds isMergeMsg to
        // it.
        Intent several = new Intent().putExtra("action", 275).putExtra("msgFpList", fps);
        send(open("u2", several), "Project Alpha");
        // Without the merge flag, each selected message arrives in g1 as its own message, in list
        // order.
        assertEquals(List.of("Hi Alice", "How are you?"), sent("g1"));

        send(open("u2", several.putExtra("isMergeMsg", true)), "Carol W");
        // The merged message reaches the server after the screen has closed, so the test waits for
        // it to arrive.
        await(() -> sent("u3", 18).size() == 1);
        assertTrue(sent("u3", 18).get(0).contains("Chat history of Alice and Bob"));
    }

    @Test
    public void recommendCardToFriend() {
        Activity detail = startFrom(ContactDetailActivity.class, host -> ContactDetailActivity.start(host, "u3"));
        // The tap that follows must wait for the contact detail to show a name.
        await(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
        detail.findViewById(R.id.header_right_tv).performClick();
        send(started(detail), "Bob");
        assertEquals("Card sent", toast());
        // The card's content is JSON that carries the recommended user's uid.
        assertTrue(sent("u2", 7).get(0).contains("\"userUid\":\"u3\""));
    }

    @Test
    public void shareQrImageToGroup() {
        Activity qr = startFrom(QrCodeActivity.class, host -> QrCodeActivity.start(host, "g1", "Project Alpha", ""));
        qr.findViewById(R.id.header_right_tv).performClick();
        send(started(qr), "Project Alpha");
        await(() -> sent("g1", 1).size() == 1);
        // The shared image is uploaded first, so the message content is a server file path.
        assertTrue(sent("g1", 1).get(0).startsWith("/files/"));
    }

    @Test
    public void chatBarForwardsMergedAndTheMenuForwardsOne() {
        SingleChatActivity chat = ChatScreenTest.open(SingleChatActivity.class, h -> SingleChatActivity.startSimple(h, "u2", "Bob", ""));
        ChatScreenTest.pick(chat, 0, R.string.chat_menu_select);
        // Selection mode is entered through the menu, then every message from position 0 is
        // selected and the merge button is pressed.
        chat.chatListAdapter.selectAllFrom(0);
        chat.findViewById(R.id.bt_multi_merge).performClick();
        send(started(chat), "Carol W");
        await(() -> sent("u3", 18).size() == 1);

        // Forwarding one message from the menu forwards the row at position 1, and the screen's
        // title must read "Forward to".
        ChatScreenTest.pick(chat, 1, R.string.chat_menu_forward);
        ContactsSelectActivity one = started(chat);
        assertEquals("Forward to", ((TextView) one.findViewById(R.id.header_title_tv)).getText().toString());
        send(one, "Carol W");
        // Only type-0 messages are read, so the merged message sent earlier to u3 is left out.
        assertEquals(List.of("Hi Bob"), sent("u3", 0));
    }

    @Test
    public void secondQuickForwardToAGroupIsRefusedAndAnUnloadableMessageCloses() {
        // Signed in as u3, the second quick forward to g1 is refused.
        signIn("u3");
        GroupChatActivity chat = ChatScreenTest.open(GroupChatActivity.class, h -> GroupChatActivity.start(h, "g1", "Project Alpha", ""));
        ChatScreenTest.pick(chat, 0, R.string.chat_menu_forward);
        send(started(chat), "Project Alpha");
        ChatScreenTest.pick(chat, 0, R.string.chat_menu_forward);
        ContactsSelectActivity again = started(chat);
        tap(again.findViewById(R.id.rec_list), "Project Alpha");
        again.findViewById(R.id.header_right_tv).performClick();
        press(R.id.btn_confirm);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove) != null);
        // The refused second forward adds nothing, so u3's messages in g1 still hold just these
        // two.
        assertEquals(List.of("Thanks", "Welcome to Alpha"), sent("g1"));

        // No messages were loaded and the fp matches none, so the screen closes as soon as it is
        // created.
        Activity gone = startFrom(ContactsSelectActivity.class, host -> host.startActivity(
                new Intent(host, ContactsSelectActivity.class).putExtra("chatId", "g1").putExtra("msgFp", "gone")));
        assertTrue(gone.isFinishing());
        assertEquals("This message can't be forwarded", toast());
    }

    @Test
    public void groupOwnersSecondQuickForwardGoesThrough() {
        GroupChatActivity chat = ChatScreenTest.open(GroupChatActivity.class, h -> GroupChatActivity.start(h, "g1", "Project Alpha", ""));
        // The count is taken first, so that messages already in g1 don't affect the result.
        int before = sent("g1").size();
        for (int i = 0; i < 2; i++) {
            ChatScreenTest.pick(chat, 0, R.string.chat_menu_forward);
            send(started(chat), "Project Alpha");
        }
        // Each of the two forwards adds one message, so the count grows by exactly 2.
        assertEquals(before + 2, sent("g1").size());
    }
}
