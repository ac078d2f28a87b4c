/*
 * Covers extras of the one-to-one chat. These are the title and disabled state loaded from the
 * friend's detail, the online dot, a friend request after messaging u3, and the @ picker. openChat
 * starts the chat from a plain host and builds the activity it started.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlezo.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SingleChatExtrasTest extends ChatScreenTest {

    private static SingleChatActivity openChat(String uid, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SingleChatActivity.startSimple(host, uid, name, "");
        return Robolectric.buildActivity(SingleChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void friendDetailSetsTitleAndDisabledState() {
        synchronized (server.db) {
            // Marks the first friend record disabled before the chat loads it.
            server.list("friends").get(0).getAsJsonObject().addProperty("disableStatus", 1);
        }
        SingleChatActivity chat = openChat("u2", "B");
        // The title is "Bob" from the contact data, not the "B" passed in.
        assertEquals("Bob", chat.nicknameTv.getText().toString());
        // Both arrive asynchronously, so the test waits for each before selecting.
        await(() -> chat.isFriendDisabled && !chat.messageList.isEmpty());
        pick(chat, 0, R.string.chat_menu_select);
        // Selecting a message while the friend is disabled is refused with this toast.
        assertEquals(chat.getString(R.string.member_user_disabled), toast());
    }

    @Test
    public void onlineDotShowsWhileTheContactsClientCallsTheServer() {
        signIn("u2"); // Bob's client calls the server
        signIn("u1");
        SingleChatActivity chat = openChat("u2", "Bob");
        View dot = chat.findViewById(R.id.online_icon);
        // The dot shows while u2 counts as recently seen.
        await(() -> dot.getVisibility() == View.VISIBLE);
        synchronized (server.db) {
            server.find("users", "userUid", "u2").addProperty("lastSeen", 0); // and then no more
        }
        // Once lastSeen is 0, the dot hides again.
        await(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void nonFriendGetsAFriendRequest() {
        // As u2, the chat with u3 is opened and a message sent.
        signIn("u2");
        SingleChatActivity chat = openChat("u3", "Carol");
        send(chat, "Hello Carol");
        // Besides the sent message a second row appears. Its long-click area opens a dialog, and
        // the dialog's confirm button sends the request.
        await(() -> chat.messageList.size() == 2);
        GroupChatExtrasTest.row(chat, 1, R.id.area_long_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> chat.getString(R.string.contact_apply_sent).equals(toast()));
        // The request is stored on the server addressed to u3.
        assertEquals("u3", server.list("friendApplies").get(0).getAsJsonObject().get("toUid").getAsString());
    }

    @Test
    public void atPickerOffersBothPeople() {
        SingleChatActivity chat = openChat("u2", "Bob");
        EditText input = chat.findViewById(R.id.bottom_input_edt);
        // The caret goes to the start so the @ is inserted in front of any text.
        input.setSelection(0);
        input.getText().insert(0, "@");
        ListView list = (ListView) GroupChatExtrasTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Two entries, one for each person in the chat.
        assertEquals(2, list.getCount());
        GroupChatExtrasTest.pickInPopup("Bob");
        // Picking Bob writes "@Bob" where the @ was typed.
        assertTrue(input.getText().toString().startsWith("@Bob"));
    }
}
