/*
 * Opens the detail of notice n1 with role 2 and checks the author, content and time loaded from
 * the server, and that the tv_top view is shown. It then checks that modify starts the editor for
 * n1, and that delete closes the screen and flags the notice on the server.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlezo.im.chat.R;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeDetailActivityTest extends ServerTest {

    /**
     * Reads a view's current text as a String; the id must belong to a TextView or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNoticeAndManagerModifiesOrDeletesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupNoticeDetailActivity.start(host, "g1", "n1", 2);
        GroupNoticeDetailActivity screen = Robolectric.buildActivity(GroupNoticeDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The detail loads asynchronously, so an empty name means the data has not arrived yet.
        await(() -> !text(screen, R.id.tv_name).isEmpty());
        assertEquals("Alice", text(screen, R.id.tv_name));
        assertEquals("Welcome to Project Alpha", text(screen, R.id.tv_content));
        // Only the date prefix is checked, leaving the rest of the formatted time open.
        assertTrue(text(screen, R.id.tv_time).startsWith("2023/11/1"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_top).getVisibility());

        screen.findViewById(R.id.bt_modify).performClick();
        // Only the intent is checked; the editor itself is not built here.
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupNoticeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("n1", editor.getStringExtra("noticeId"));

        screen.findViewById(R.id.bt_delete).performClick();
        await(screen::isFinishing);
        assertEquals("Deleted", toast());
        // The notice is still found after deletion, so the server keeps the record and adds a
        // deleted field to it.
        assertTrue(server.find("notices", "noticeId", "n1").has("deleted"));
    }
}
