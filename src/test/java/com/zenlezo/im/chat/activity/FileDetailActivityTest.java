/*
 * Tests the file-message detail screen against the test server. Before each test, a 300,000-byte
 * random file is uploaded as a file message from the signed-in user to u2, and its fp is kept.
 * Each test then opens a chat, taps the last row and builds the detail screen from the intent the
 * chat recorded. The download helper taps the button, waits for "Open" and compares the saved file
 * with the uploaded bytes. Tests cover progress, pausing and resuming through Aria, opening,
 * forwarding, low storage and a missing message.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.config.DownloadConfig;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.zenlezo.im.chat.R;

import imtest.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.ChatManager;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest extends ServerTest {
    /**
     * 300,000 bytes are 300,000 / 1024 = 292.97KB, which is the size the screen must show.
     */
    private final byte[] bytes = new byte[300_000];
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fp of the uploaded file message, set in sendFile before each test.
     */
    private String fp;

    /** Alice sends report.pdf to Bob (through the upload); the device has 400 MB free (Aria's error logs go there). */
    @Before
    public void sendFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Free space is registered on the files directory; the low-storage test registers a much
        // smaller figure to make the download refuse.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        // Pointing the file_url preference at the test server makes uploads and downloads go to
        // it.
        SettingsManager.getInstance().prefs().edit().putString("file_url", server.fileUrl()).commit();
        // A fixed seed yields the same bytes on every run.
        new Random(7).nextBytes(bytes);
        File file = new File(app.getCacheDir(), "report.pdf");
        Files.write(file.toPath(), bytes);
        MsgBean[] sent = {null};
        // The first message in the callback's list is taken as the sent file message.
        ChatManager.getInstance().sendMedia("u2", 5, file.getPath(), 0, (list, more, reload) -> sent[0] = list.get(0));
        await(() -> sent[0] != null);
        fp = sent[0].getFp();
    }

    /** Opens the chat with Bob and taps the file message, the last row. */
    private FileDetailActivity openFromChat() {
        return openFromChat(SingleChatActivity.class, "u2");
    }

    private FileDetailActivity openFromChat(Class<? extends ChatActivity<?>> type, String chatId) {
        ChatActivity<?> chat = Robolectric.buildActivity(type, new Intent().putExtra("chatId", chatId).putExtra("chatName", "Bob")).setup().get();
        // The file row can only be found once the chat's messages have loaded.
        await(() -> !chat.messageList.isEmpty());
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        // The list is measured and laid out by hand with a tall height, so that a view holder
        // exists for the last row; without a holder there is no row to tap.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        // The last row is the newest message, which is the file message just sent.
        rv.findViewHolderForAdapterPosition(chat.messageList.size() - 1).itemView.findViewById(R.id.area_long_click).performClick();
        return Robolectric.buildActivity(FileDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    private static String text(FileDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String button(FileDetailActivity screen) {
        return text(screen, R.id.tv_download_progress);
    }

    private static int progress(FileDetailActivity screen) {
        return ((ProgressBar) screen.findViewById(R.id.pb_download_progress)).getProgress();
    }

    /** Taps the button and waits until it reads "Open". */
    private void download(FileDetailActivity screen) throws Exception {
        screen.findViewById(R.id.bt_download).performClick();
        await(() -> "Open".equals(button(screen)));
        // The file saved at the message's local path must equal the uploaded bytes exactly.
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(screen.msg.getLocalFilePath())));
    }

    @Test
    public void downloadsFileWithProgress() throws Exception {
        FileDetailActivity screen = openFromChat();
        assertEquals("report.pdf", text(screen, R.id.tv_file_name));
        assertEquals("Size: 292.97KB", text(screen, R.id.tv_file_size));
        assertEquals("PDF", text(screen, R.id.tv_file_extension));
        assertEquals("Download", button(screen));
        download(screen);
        assertEquals(100, progress(screen));
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        DownloadConfig config = Aria.get(app).getDownloadConfig();
        // Aria's config is shared by every test, so the slower speed and faster progress updates
        // are set back in finally.
        config.setMaxSpeed(100);
        config.setUpdateInterval(200);
        try {
            FileDetailActivity screen = openFromChat();
            screen.findViewById(R.id.bt_download).performClick();
            await(() -> progress(screen) > 0);
            assertTrue(button(screen).startsWith("Downloading "));
            // A second tap while downloading pauses the download, and the button then reads
            // "Continue".
            screen.findViewById(R.id.bt_download).performClick();
            await(() -> "Continue".equals(button(screen)));
            // Aria reports the stop before its download thread has made its last write (an append to the
            // .part file); a resume before it starts from too short a file, and that write lands twice.
            await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(frame -> frame.getClassName().equals("com.arialyy.aria.http.download.HttpDThreadTaskAdapter")));
            // The download must be paused part way through, above 0 and below 100.
            assertTrue(progress(screen) > 0 && progress(screen) < 100);
            download(screen);
            // A Range header that does not start at byte 0 shows the resumed download continued
            // rather than starting over.
            assertTrue(server.fileRanges.stream().anyMatch(range -> !range.startsWith("bytes=0-")));
        } finally {
            config.setMaxSpeed(0);
            config.setUpdateInterval(1000);
        }
    }

    @Test
    public void opensThroughFileProviderAndForwards() throws Exception {
        FileDetailActivity screen = openFromChat();
        download(screen);
        // With activity checks on, starting an intent that no activity resolves fails, and the
        // screen shows a toast instead.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.bt_download).performClick();
        assertEquals("No app on this device can open this file", toast());

        shadowOf(app).checkActivities(false);
        screen.findViewById(R.id.bt_download).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through a content URI whose path holds the chat, the fp and the file
        // name.
        assertEquals("content://free.nqsgjplx.s14skiezek.fileprovider/files/download/u2/" + fp + "/report.pdf", view.getDataString());

        screen.findViewById(R.id.header_right_icon_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forward).performClick();
        Intent forward = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("u2", forward.getStringExtra("chatId"));
        assertEquals(fp, forward.getStringExtra("msgFp"));
        // Only the presence of isGroupMsg is checked, not its value.
        assertTrue(forward.hasExtra("isGroupMsg"));
    }

    @Test
    public void forwardedFileKeepsItsNameAndSizeAndDownloads() throws Exception {
        FileDetailActivity screen = openFromChat();
        screen.findViewById(R.id.header_right_icon_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forward).performClick();
        // The forwarded file goes to g1; signing in as u3 then opens it from that group's chat.
        ContactsSelectActivityTest.send(ContactsSelectActivityTest.started(screen), "Project Alpha");
        signIn("u3");
        FileDetailActivity forwarded = openFromChat(GroupChatActivity.class, "g1");
        assertEquals("report.pdf", text(forwarded, R.id.tv_file_name));
        assertEquals("Size: 292.97KB", text(forwarded, R.id.tv_file_size));
        download(forwarded);
    }

    @Test
    public void lowStorageAndAFailedDownloadLeaveTheButtonAtDownload() {
        // A free-space figure this low makes the tap stop before any download begins.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 100, 100);
        FileDetailActivity screen = openFromChat();
        screen.findViewById(R.id.bt_download).performClick();
        assertEquals("Not enough free storage", toast());

        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        // The message points at a server path that was never uploaded, so a download of it fails.
        ChatManager.getInstance().sendMedia("u2", 5, "/files/gone.pdf", 0, (list, more, reload) -> { });
        await(() -> server.find("messages", "content", "/files/gone.pdf") != null);
        FileDetailActivity gone = openFromChat();
        gone.findViewById(R.id.bt_download).performClick();
        await(() -> "Download failed".equals(toast()));
        // After the failure the button goes back to "Download" instead of staying in progress.
        assertEquals("Download", button(gone));
    }

    @Test
    public void missingMessageClosesTheScreen() {
        // No message has fp "gone", so the screen must show a toast and finish on creation.
        Intent intent = new Intent(app, FileDetailActivity.class).putExtra("chatId", "u2").putExtra("msgFp", "gone");
        FileDetailActivity screen = Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
        assertEquals("This file message no longer exists", toast());
        assertTrue(screen.isFinishing());
    }
}
