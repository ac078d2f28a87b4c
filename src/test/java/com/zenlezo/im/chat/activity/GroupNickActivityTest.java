/*
 * Tests the editor used both for renaming group g1 and for a member's nickname in it. In rename
 * mode the save button's visibility follows the input, and a rename by a plain member is refused
 * and leaves the screen open. In nickname mode the editor strips apostrophes, counts up to 30
 * characters and restores the earlier name when saved empty. Each screen is built from the intent
 * that startNickEdit records on a throwaway host activity.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlezo.im.chat.R;

import com.google.gson.JsonElement;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupNickActivityTest extends ServerTest {

    private GroupNickActivity open(String content, boolean changeGroupName) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupNickActivity.startNickEdit(host, "g1", content, changeGroupName);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GroupNickActivity.class, intent).setup().get();
    }

    private static View saveButton(Activity a) {
        return a.findViewById(R.id.header_right_tv);
    }

    private static EditText input(Activity a) {
        return a.findViewById(R.id.nickname_input);
    }

    private static TextView count(Activity a) {
        return a.findViewById(R.id.notice_count);
    }

    /**
     * Reads a member's nickname from the server data of g1, or returns null when no member has
     * that uid.
     */
    private String nickname(String uid) {
        for (JsonElement m : server.find("groups", "chatId", "g1").getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userUid").getAsString().equals(uid)) {
                return m.getAsJsonObject().get("nickname").getAsString();
            }
        }
        return null;
    }

    @Test
    public void renameGroupSavesOnServerAndReturnsName() {
        GroupNickActivity screen = open("Project Alpha", true);
        View save = saveButton(screen);
        // In rename mode the save button stays hidden for the unchanged name and for an empty one,
        // and it shows only once the text differs.
        assertEquals(View.GONE, save.getVisibility());
        input(screen).setText("Project Alpha");
        assertEquals(View.GONE, save.getVisibility());
        input(screen).setText("");
        assertEquals(View.GONE, save.getVisibility());
        input(screen).setText("Project Beta");
        assertEquals(View.VISIBLE, save.getVisibility());

        save.performClick();
        await(screen::isFinishing);
        assertEquals("Project Beta", serverField("groups", "chatId", "g1", "name"));
        assertEquals("Saved", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new name comes back in the content extra of the OK result.
        assertEquals("Project Beta", shadowOf(screen).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void memberCannotRenameGroup() {
        signIn("u3");
        GroupNickActivity screen = open("Project Alpha", true);
        input(screen).setText("Mine now");
        saveButton(screen).performClick();
        await(() -> toast() != null);
        assertEquals("Only the group owner or an admin may do this", toast());
        // The refusal toast is shown, the editor stays open and the server keeps the old name.
        assertFalse(screen.isFinishing());
        assertEquals("Project Alpha", serverField("groups", "chatId", "g1", "name"));
    }

    @Test
    public void nicknameStripsQuotesCountsAndFallsBackToOwnName() {
        signIn("u3");
        GroupNickActivity screen = open("Carol", false);
        // In nickname mode save is visible from the start, and the counter reads length over 30,
        // so five letters give 5/30.
        assertEquals(View.VISIBLE, saveButton(screen).getVisibility());
        assertEquals("5/30", count(screen).getText().toString());
        input(screen).getText().append("'s");
        // The apostrophe is dropped, so appending "'s" adds one character and the counter goes to
        // 6/30.
        assertEquals("Carols", input(screen).getText().toString());
        assertEquals("6/30", count(screen).getText().toString());
        input(screen).setText("Carols".repeat(6));
        // Six repeats make 36 characters, but the counter stops at 30/30, so the input is capped
        // at 30.
        assertEquals("30/30", count(screen).getText().toString());
        input(screen).setText("Carols");
        saveButton(screen).performClick();
        await(screen::isFinishing);
        assertEquals("Carols", nickname("u3"));

        GroupNickActivity again = open("Carols", false);
        input(again).setText("");
        assertEquals("0/30", count(again).getText().toString());
        // Saving an empty nickname is allowed. The server then holds the original five-letter name
        // again, and the result still carries the content extra.
        saveButton(again).performClick();
        await(again::isFinishing);
        assertEquals("Carol", nickname("u3"));
        assertTrue(shadowOf(again).getResultIntent().hasExtra("content"));
    }
}
