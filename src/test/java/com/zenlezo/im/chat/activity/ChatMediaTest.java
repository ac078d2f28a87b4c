/*
 * Drives the one-to-one chat screen with u2 through its media paths against the test server:
 * holding the record button, playing voice bubbles, the emoji and sticker panel, the stickers
 * mall, and sending a picked image and a received file. Each test seeds server records under the
 * server.db lock, then opens the screen with open(), which waits until the history has loaded. It
 * then acts on views and advances the main looper wherever timing matters. Rows are read only
 * after layout() forces a measure and layout pass, and results are checked both on screen and in
 * the last record the server stored.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.view.audio.AudioPlayingView;
import com.zenlezo.imsdk.netty.model.MsgBean;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Voice, emoji, stickers, images and files in an open chat (in the one-to-one chat screen). */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends ServerTest {

    /**
     * Starts the screen for chat u2 and returns only once its message list is non-empty, so every
     * test begins with the server's history already bound.
     */
    private SingleChatActivity open() {
        Intent intent = new Intent().putExtra("chatId", "u2").putExtra("chatName", "Bob");
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();
        await(() -> !chat.messageList.isEmpty());
        return chat;
    }

    /**
     * Exact 1000 by 3000 pixel specs give the view a fixed size without a window, so a
     * RecyclerView inside lays out the rows that fit in 3000 pixels and creates their holders.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that was not laid out, so a row
     * beyond the 3000-pixel pass fails here with a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The newest message on screen; this needs a non-empty list, which open() ensures.
     */
    private static MsgBean last(SingleChatActivity chat) {
        return chat.messageList.get(chat.messageList.size() - 1);
    }

    /**
     * Reads under the server.db lock, the same lock taken when seeding; an empty message list
     * makes the index -1 and throws.
     */
    private JsonObject lastOnServer() {
        synchronized (server.db) {
            return server.list("messages").get(server.list("messages").size() - 1).getAsJsonObject();
        }
    }

    /**
     * Builds an event at x 10 with zero down and event times; a negative y such as -200 places the
     * finger above the button, which the recorder treats as the cancel zone.
     */
    private static void touch(View button, int action, float y) {
        button.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void holdToRecordSendsVoiceOrCancels() {
        // Denied up front so that tapping the voice button triggers a permission request the test
        // can answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SingleChatActivity chat = open();
        chat.findViewById(R.id.bottom_send_audio).performClick();
        await(() -> chat.findViewById(R.id.record_button) != null);
        ShadowActivity.PermissionsRequest ask = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        // Feeds the denial back as the system would, and that must produce the permission toast.
        chat.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(chat.getString(R.string.audio_toast_permission_denied), toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View button = chat.findViewById(R.id.record_button);
        // A hold of 300 ms of looper time is released before it counts, which gives the too-short
        // toast.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(button, MotionEvent.ACTION_UP, 10);
        assertEquals(chat.getString(R.string.audio_toast_too_short), toast());

        // A press followed by a move to y -200 switches the tip to the release-to-cancel text, and
        // lifting there drops the recording with a toast and no message.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_MOVE, -200);
        assertEquals(chat.getString(R.string.audio_up_cancel_send), ((TextView) chat.findViewById(R.id.tv_tips)).getText().toString());
        touch(button, MotionEvent.ACTION_UP, -200);
        assertEquals(chat.getString(R.string.audio_toast_cancel), toast());

        int before = chat.messageList.size();
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // 1600 ms of looper time shows 1" in the length view and later arrives on the server as
        // duration 1, so the shown length is in whole seconds and 1.6 s reads as 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("1\"", ((TextView) chat.findViewById(R.id.tv_voice_length)).getText().toString());
        touch(button, MotionEvent.ACTION_UP, 10);
        assertEquals(before + 1, chat.messageList.size());
        // Waiting for send status 4 before reading the server makes sure the uploaded record is
        // there; its content is a server file path and its messageType is 4.
        await(() -> last(chat).getSendStatus() == 4);
        JsonObject sent = lastOnServer();
        assertEquals(4, sent.get("messageType").getAsInt());
        assertEquals(1, sent.get("duration").getAsInt());
        assertTrue(sent.get("content").getAsString().startsWith("/files/"));
    }

    /**
     * Seeds a record as if u2 had sent it to u1, with a fixed file size of 2048 that the file test
     * later reads back from the forwarded message.
     */
    private void addMessage(String fp, int type, String content, String fileName, int duration) {
        JsonObject m = new JsonObject();
        m.addProperty("fp", fp);
        m.addProperty("chatId", "u1");
        m.addProperty("fromRealUid", "u2");
        m.addProperty("fromNickName", "Bob");
        m.addProperty("groupMemberRole", 0);
        m.addProperty("messageType", type);
        m.addProperty("content", content);
        m.addProperty("fileName", fileName);
        m.addProperty("fileSize", 2048);
        m.addProperty("duration", duration);
        // hashCode % 1000 spreads the seeds apart in time: "v1" hashes to 3707 and "v2" to 3708,
        // giving offsets 707 and 708, so v1 is older than v2, while "f1" hashes to 3211 and gets
        // offset 211; a negative hash would give a negative offset.
        m.addProperty("localSendTime", 1700000300000L + fp.hashCode() % 1000);
        m.addProperty("msgStatus", 0);
        m.add("deletedFor", new com.google.gson.JsonArray());
        synchronized (server.db) {
            server.list("messages").add(m);
        }
    }

    @Test
    public void tappedVoicePlaysAndAnotherStopsIt() {
        addMessage("v1", 4, "/files/v1.m4a", null, 5);
        addMessage("v2", 4, "/files/v2.m4a", null, 3);
        // Registers 5000 ms of media with no preparation delay for each voice URL, so the shadow
        // media player can prepare and play them; each URL must match the one the bubble builds
        // from the server URL and the content path.
        for (String name : new String[]{"v1", "v2"}) {
            String url = unnamed.SettingsManager.getInstance().getServerUrl() + "/files/" + name + ".m4a";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        SingleChatActivity chat = open();
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        // The two seeded voice messages are expected as the last two rows, v1 and then v2.
        int first = chat.messageList.size() - 2;
        row(rv, first).findViewById(R.id.area_long_click).performClick();
        // 2100 ms lets playback run long enough for the bar view to count played steps before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The row is fetched again after another layout pass because holders can be rebound
        // between passes.
        AudioPlayingView bars = row(rv, first).findViewWithTag("media");
        assertTrue(bars.isPlaying);
        assertTrue(bars.playedCount > 0);

        // The 2100 ms above also waits out the bubbles' 1 s tap debounce (ClickUtils counts SystemClock time).
        row(rv, first + 1).findViewById(R.id.area_long_click).performClick();
        // Tapping the second bubble must stop the first and start the second; its row shows 3"
        // from the seeded duration 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!((AudioPlayingView) row(rv, first).findViewWithTag("media")).isPlaying);
        assertTrue(((AudioPlayingView) row(rv, first + 1).findViewWithTag("media")).isPlaying);
        assertEquals("3\"", ((TextView) row(rv, first + 1).findViewById(R.id.item_message_text_content_tv)).getText().toString());
    }

    /**
     * Shows the panel page at position without animation, then reads that page out of ViewPager2's
     * internal RecyclerView, its first child; each page is itself a RecyclerView grid.
     */
    private static RecyclerView page(SingleChatActivity chat, int position) {
        ViewPager2 vp = chat.findViewById(R.id.vp);
        vp.setCurrentItem(position, false);
        layout(vp);
        return (RecyclerView) row((RecyclerView) vp.getChildAt(0), position);
    }

    @Test
    public void emojiPanelInsertsDeletesAndSendsStickers() {
        // Adding u1 to addedBy of package p1 gives the panel a second page for that package, which
        // the await below expects.
        synchronized (server.db) {
            server.find("stickerPackages", "id", "p1").getAsJsonArray("addedBy").add("u1");
        }
        SingleChatActivity chat = open();
        EditText input = chat.findViewById(R.id.bottom_input_edt);
        // Quick-emoji row 1 inserts its emoji; on page 0, row 0 appends another and row 7 removes
        // the last one, leaving only the first.
        row(chat.findViewById(R.id.chat_quick_emoji_rv), 1).performClick();
        assertEquals("\uD83D\uDE05", input.getText().toString());

        chat.findViewById(R.id.bottom_emoji_iv).performClick();
        await(() -> ((ViewPager2) chat.findViewById(R.id.vp)).getAdapter().getItemCount() == 2);
        row(page(chat, 0), 0).performClick();
        assertEquals("\uD83D\uDE05\uD83D\uDE02", input.getText().toString());
        row(page(chat, 0), 7).performClick();
        assertEquals("\uD83D\uDE05", input.getText().toString());

        // Row 1 of the sticker page sends at once with no text; the server record has messageType
        // 2 and the sticker's file path as content.
        row(page(chat, 1), 1).performClick();
        await(() -> last(chat).getSendStatus() == 4);
        assertEquals(2, lastOnServer().get("messageType").getAsInt());
        assertEquals("/files/cat2.gif", lastOnServer().get("content").getAsString());
    }

    @Test
    public void stickersMallAddsAPackageToTheEmojiPanel() {
        // Without the p1 setup the panel has one page, and adding Cats in the mall must raise it
        // to two while that mall row switches its action to remove.
        SingleChatActivity chat = open();
        chat.findViewById(R.id.bottom_emoji_iv).performClick();
        ViewPager2 vp = chat.findViewById(R.id.vp);
        await(() -> vp.getAdapter().getItemCount() == 1);
        chat.findViewById(R.id.emoji_search_iv).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals("u2", started.getStringExtra("chatId"));
        StickersMallActivity mall = Robolectric.buildActivity(StickersMallActivity.class, started).setup().get();
        TabLayout tabs = mall.findViewById(R.id.tb);
        assertEquals(2, tabs.getTabCount());
        assertEquals(mall.getString(R.string.chat_stickers_featured), tabs.getTabAt(1).getText().toString());

        // The mall's first fragment is a RecyclerView of packages, and two are listed.
        RecyclerView packages = (RecyclerView) mall.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> packages.getAdapter().getItemCount() == 2);
        View cats = row(packages, 0);
        assertEquals("Cats", ((TextView) cats.findViewById(R.id.tv_name)).getText().toString());
        cats.performClick();
        await(() -> vp.getAdapter().getItemCount() == 2);
        await(() -> mall.getString(R.string.chat_stickers_remove).equals(((TextView) row(packages, 0).findViewById(R.id.tv_action)).getText().toString()));
    }

    @Test
    public void sendsAnImageAndAReceivedFile() throws Exception {
        addMessage("f1", 5, "/files/report.pdf", "report.pdf", 0);
        SingleChatActivity chat = open();
        File image = File.createTempFile("photo", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // PictureSelector ignores a tap within 600 ms of its last one (kept in a static across tests)
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // One second of looper time passes before the tap, well clear of the 600 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chat.findViewById(R.id.bottom_menu_image_iv).performClick();
        LocalMedia media = LocalMedia.generateLocalMedia(image.getAbsolutePath(), "image/jpeg");
        media.setRealPath(image.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Rather than driving the picker's own screens, the test hands the temp image straight to
        // the result listener kept in the selector config, as a finished pick delivers it; the
        // sent record has messageType 1.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        await(() -> last(chat).getSendStatus() == 4);
        assertEquals(1, lastOnServer().get("messageType").getAsInt());

        // The file button starts FileSelectorActivity for a result, carrying chatId u2; the same
        // started intent is used later to route the result back.
        chat.findViewById(R.id.bottom_menu_file_iv).performClick();
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("u2", started.getStringExtra("chatId"));
        FileSelectorActivity files = Robolectric.buildActivity(FileSelectorActivity.class, started).setup().get();
        RecyclerView rv = files.findViewById(R.id.rv);
        // Waits until two entries are in and loading has finished, so the clicks land on bound
        // rows.
        await(() -> rv.getAdapter().getItemCount() == 2 && !files.isLoading());
        row(rv, 1).performClick();
        row(rv, 2).performClick();
        TextView send = files.findViewById(R.id.header_bt_send);
        // After the clicks one file is selected, and the send button's label shows that count.
        assertEquals(files.getString(R.string.chat_file_selector_send_num, 1), send.getText().toString());
        send.performClick();
        Intent result = shadowOf(files).getResultIntent();
        // The result carries the selected server paths, here only the received report.pdf.
        assertEquals("[/files/report.pdf]", result.getStringArrayListExtra("pathList").toString());

        // Delivers the selector's result to the chat, which sends the file as messageType 5 with
        // the seed's name and its 2048-byte size.
        shadowOf(chat).receiveResult(started, android.app.Activity.RESULT_OK, result);
        await(() -> last(chat).getSendStatus() == 4);
        assertEquals(5, lastOnServer().get("messageType").getAsInt());
        assertEquals("report.pdf", lastOnServer().get("fileName").getAsString());
        assertEquals(2048, lastOnServer().get("fileSize").getAsLong());
    }

    /**
     * Opens the selector's source dialog, taps its system picker entry and returns the intent
     * started for a result, so the test can answer it.
     */
    private static Intent pickFile(FileSelectorActivity files) {
        files.findViewById(R.id.bt_selector).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_system_picker).performClick();
        return shadowOf(files).getNextStartedActivityForResult().intent;
    }

    @Test
    public void systemPickRefusesUnreadableAndOversizedFiles() throws Exception {
        FileSelectorActivity files = Robolectric.buildActivity(FileSelectorActivity.class).setup().get();
        Intent pick = pickFile(files);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An empty result intent has no data URI and must be refused with the invalid-file toast.
        shadowOf(files).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(files.getString(R.string.chat_file_selector_error_invalid), toast());

        File big = File.createTempFile("big", ".bin");
        // A 2 MiB file measured against a max_file_size of "1" in the settings prefs must be
        // refused with the above-max-size toast, and the selector must stay open.
        Files.write(big.toPath(), new byte[2 * 1024 * 1024]);
        unnamed.SettingsManager.getInstance().prefs().edit().putString("max_file_size", "1").commit();
        shadowOf(files).receiveResult(pickFile(files), android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(big)));
        assertEquals(files.getString(R.string.ps_select_above_max_size), toast());
        assertTrue(!files.isFinishing());
    }
}
