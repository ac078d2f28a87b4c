/*
 * Exercises the group send screen, which sends one message to several friends and groups at once.
 * pickRecipients fakes the picker's result, and attach opens the attachment menu. send taps send
 * and waits until the screen finishes with RESULT_OK, and last reads the newest stored message of
 * a chat to check what arrived. Every opened controller is kept, so each screen, including the
 * three opened in one test, is destroyed afterwards.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.zenlezo.im.chat.R;

import imtest.ServerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupSendActivityTest extends ServerTest {

    /**
     * Holds the controller of every screen open() builds, so the teardown can destroy them.
     */
    private final List<ActivityController<GroupSendActivity>> opened = new ArrayList<>();

    private GroupSendActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With null as the second createIntent argument the screen opens with no recipients;
        // picking three later gives four items, only the three plus the select item.
        opened.add(Robolectric.buildActivity(GroupSendActivity.class, GroupSendActivity.createIntent(host, null)).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** The screens stop hearing the shared upload manager, as when they close. */
    @After
    public void destroyScreens() {
        opened.forEach(ActivityController::destroy);
    }

    /** Taps the trailing select item and answers as the recipient picker would. */
    private static void pickRecipients(GroupSendActivity screen, String selectedIds) {
        RecyclerView members = screen.findViewById(R.id.member_rv);
        // The select item is the last child, after any picked recipients.
        members.getChildAt(members.getChildCount() - 1).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivity();
        // Hands the result to the screen as if the picker had returned the selectedIds JSON array.
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("selectedIds", selectedIds));
        // Lays the list out again so the newly picked recipients exist as child views.
        members.measure(0, 0);
        members.layout(0, 0, 1000, 1000);
    }

    /** The newest message the server holds in a chat. */
    private JsonObject last(String chatId) {
        // Later matches overwrite earlier ones, so the last match in list order is kept; the
        // result is null when the chat has no message.
        JsonObject out = null;
        synchronized (server.db) {
            for (JsonElement e : server.list("messages")) {
                if (e.getAsJsonObject().get("chatId").getAsString().equals(chatId)) {
                    out = e.getAsJsonObject();
                }
            }
        }
        return out;
    }

    private static void send(GroupSendActivity screen) {
        screen.findViewById(R.id.send_tv).performClick();
        // Sending is asynchronous, and the screen finishes once the send completes.
        await(screen::isFinishing);
        assertEquals("Sent", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Opens the attach tab's menu and picks its row. */
    private static void attach(GroupSendActivity screen, int row) {
        screen.findViewById(R.id.attach_rb).performClick();
        screen.findViewById(R.id.add_attach_iv).performClick();
        // The menu is a dialog that can appear later than the click, so the helper waits for it to
        // show.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // In the tests row 0 opens the picture selector and row 1 opens the file selector.
        list.getChildAt(row).performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsTextToFriendsAndGroupUnderNewLabel() {
        GroupSendActivity screen = open();
        EditText text = screen.findViewById(R.id.text_edt);
        text.setText("Hello all");
        screen.findViewById(R.id.send_tv).performClick();
        // With text but no recipients, tapping send starts no loading.
        assertFalse(screen.isLoading());

        pickRecipients(screen, "[{\"id\":\"u2\"},{\"id\":\"u3\"},{\"id\":\"g1\",\"isGroup\":true}]");
        RecyclerView members = screen.findViewById(R.id.member_rv);
        // Three picked recipients plus the trailing select item.
        assertEquals(4, members.getAdapter().getItemCount());
        // Row 1 is u3; the picker returned only ids, so the shown name comes from the screen's own
        // lookup.
        assertEquals("Carol W", ((TextView) members.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        text.setText("  ");
        screen.findViewById(R.id.send_tv).performClick();
        // Text made only of spaces counts as empty and is not sent.
        assertFalse(screen.isLoading());

        ((EditText) screen.findViewById(R.id.label_edt)).setText("Team");
        text.setText("Hello all");
        send(screen);
        for (String chatId : new String[]{"u2", "u3", "g1"}) {
            JsonObject m = last(chatId);
            assertEquals("Hello all", m.get("content").getAsString());
            // fromRealUid records u1 as the sender in each chat.
            assertEquals("u1", m.get("fromRealUid").getAsString());
        }
        assertEquals("Team", serverField("groupSendLabels", "ownerUid", "u1", "label"));
    }

    @Test
    public void sendsImageWithThumbnailAndFileAndNeedsUploadAuthority() throws Exception {
        GroupSendActivity screen = open();
        pickRecipients(screen, "[{\"id\":\"u2\"}]");
        // PictureSelector ignores a tap within 600 ms of its last one (kept in a static across tests)
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Advancing the clock by a second clears that 600 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        attach(screen, 0);
        File photo = new File(screen.getCacheDir(), "photo.png");
        // A real 800x600 PNG gives the compressor an image to work on.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setMimeType("image/png");
        media.setRealPath(photo.getPath());
        // Calls the selector's result listener directly with the file, as the picker would after a
        // choice.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // send can't be tapped while the image is compressed
        assertTrue(screen.isLoading());
        // The view's tag names the file shown; a compress_ name marks the compressed image as
        // ready.
        await(() -> String.valueOf(screen.findViewById(R.id.attach_iv).getTag()).contains("compress_"));
        send(screen);
        JsonObject image = last("u2");
        // Type 1 is the image message; content holds the server path of the upload and thumbPath
        // names its thumbnail.
        assertEquals(1, image.get("messageType").getAsInt());
        assertTrue(image.get("content").getAsString().startsWith("/files/"));
        assertTrue(image.get("thumbPath").getAsString().endsWith("-thumbnail"));

        GroupSendActivity second = open();
        pickRecipients(second, "[{\"id\":\"g1\",\"isGroup\":true}]");
        attach(second, 1);
        File notes = new File(second.getCacheDir(), "notes.txt");
        // "minutes" is seven bytes, the fileSize checked below.
        Files.write(notes.toPath(), "minutes".getBytes());
        Intent toSelector = shadowOf(second).getNextStartedActivity();
        // Row 1 started the file selector, whose result is then faked with the path list.
        assertEquals(FileSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(List.of(notes.getPath()));
        shadowOf(second).receiveResult(toSelector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", paths));
        assertEquals("notes.txt", ((TextView) second.findViewById(R.id.file_name_tv)).getText().toString());
        send(second);
        JsonObject file = last("g1");
        // Type 5 is the file message, carrying the file name and byte size.
        assertEquals(5, file.get("messageType").getAsInt());
        assertEquals("notes.txt", file.get("fileName").getAsString());
        assertEquals(7, file.get("fileSize").getAsInt());

        signIn("u3");
        // As u3, tapping the attach button shows a refusal toast instead of the menu.
        GroupSendActivity denied = open();
        denied.findViewById(R.id.attach_rb).performClick();
        denied.findViewById(R.id.add_attach_iv).performClick();
        // The previous toast was Sent, so the test waits for a new one.
        await(() -> !"Sent".equals(toast()));
        assertEquals("You may not send files, images or videos", toast());
        // No file is attached, so its layout stays hidden.
        assertEquals(View.GONE, denied.findViewById(R.id.file_layout).getVisibility());
    }

    @Test
    public void aVideoWhoseCoverCantBeMadeIsNotAttached() throws Exception {
        GroupSendActivity screen = open();
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        attach(screen, 0);
        File clip = new File(screen.getCacheDir(), "clip.mp4");
        // Text bytes under a video mime type leave no frame to make a cover from.
        Files.write(clip.toPath(), "no frames".getBytes());
        LocalMedia media = new LocalMedia();
        media.setMimeType("video/mp4");
        media.setRealPath(clip.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // Loading ends once the cover attempt fails.
        await(() -> !screen.isLoading());
        assertEquals("Operation failed", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.image_video_layout).getVisibility());
        // The add button stays visible so another attachment can be picked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_attach_ll).getVisibility());
    }
}
