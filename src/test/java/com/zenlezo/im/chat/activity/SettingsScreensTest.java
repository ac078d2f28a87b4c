/*
 * Checks the screens that group settings open: chat history search, the group QR code and
 * complaints. Each is started from a GroupChatSettingActivity for g1. The public static helpers
 * are shared with other tests. started builds the activity a screen last started, after checking
 * its class. row lays out a list and returns one row's view, host gives a plain activity to start
 * screens from, and groupSettings opens the settings and waits for the group.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.base.activity.QrCodeActivity;
import com.zenlezo.base.activity.complain.ComplainActivity;
import com.zenlezo.im.chat.R;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the chat settings open: history search, group QR code, complaints. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends ServerTest {

    /**
     * Fails if the next started activity has another class; if nothing was started, the null
     * intent fails on getComponent.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static View row(Activity screen, int position) {
        return row(screen, R.id.rv, position);
    }

    /**
     * Robolectric lays out nothing by itself. A 1080 by 20000 layout binds enough rows for the
     * holder at position to exist.
     */
    public static View row(Activity screen, int listId, int position) {
        RecyclerView rv = screen.findViewById(listId);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The settings of g1, opened as the group chat opens them, with the group loaded. */
    public static GroupChatSettingActivity groupSettings() {
        Intent intent = GroupChatSettingActivity.createIntent(host(), "g1", "Project Alpha", "");
        GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup().get();
        // The group loads asynchronously, so this waits for groupEntity before any row is clicked.
        await(() -> screen.groupEntity != null);
        return screen;
    }

    @Test
    public void searchHistoryFromGroupSettingsOpensTheChatAtAHit() {
        GroupChatSettingActivity settings = groupSettings();
        settings.findViewById(R.id.group_setting_search_history).performClick();
        ChatHistoryActivity screen = started(settings, ChatHistoryActivity.class);
        EditText input = screen.findViewById(R.id.search_input);
        // Upper-case WELCOME still matches "Welcome to Alpha", so the search ignores case.
        input.setText("WELCOME");
        // Fires the keyboard's search action, which runs the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount() > 0);
        View hit = row(screen, 0);
        assertEquals("Welcome to Alpha", ((TextView) hit.findViewById(R.id.tv_info)).getText().toString());
        // Tapping a hit starts the group chat rather than staying in history.
        hit.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.zenlezo.im.chat.activity.GroupChatActivity", chat.getComponent().getClassName());
        // The hit's message id m4 and its time are passed as position extras.
        assertEquals("m4", chat.getStringExtra("positionMsgFp"));
        assertEquals(1700000000000L, chat.getLongExtra("positionMsgTime", 0));
    }

    @Test
    public void groupQrCodeFromGroupSettings() {
        GroupChatSettingActivity settings = groupSettings();
        settings.findViewById(R.id.group_info_qr_code_layout).performClick();
        QrCodeActivity screen = started(settings, QrCodeActivity.class);
        assertEquals("Project Alpha", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // The QR image view holds a bitmap once the screen is set up.
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qr)).getDrawable()).getBitmap());
    }

    @Test
    public void complainAboutTheGroupRefusesAnEmptyReason() {
        GroupChatSettingActivity settings = groupSettings();
        settings.findViewById(R.id.group_complaint_tv).performClick();
        ComplainActivity screen = started(settings, ComplainActivity.class);
        // An empty reason is refused with a toast before anything is sent.
        screen.findViewById(R.id.send_bt).performClick();
        assertEquals("Please enter a reason", toast());
        ((EditText) screen.findViewById(R.id.reason_input)).setText("Spam");
        screen.findViewById(R.id.send_bt).performClick();
        await(screen::isFinishing);
        assertEquals("Complaint sent", toast());
        assertEquals("Spam", serverField("complaints", "targetId", "g1", "reason"));
        // The type is "1" for a group; a complaint about a contact is stored with "0".
        assertEquals("1", serverField("complaints", "targetId", "g1", "type"));
    }
}
