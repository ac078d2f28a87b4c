/*
 * Tests the group info screen of g1. Finishing without changes reports RESULT_CANCELED, an
 * unrelated chat upload leaves the avatar untouched, a video pick fails, and an image pick uploads
 * a new avatar. A rename through the nickname editor updates the shown name and makes the screen
 * report RESULT_OK. Picks are injected into the picker's result listener after the avatar row has
 * been tapped, and the editor's result is handed back by hand.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenlezo.im.chat.R;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest extends ServerTest {

    private GroupInfoActivity open(Activity host) {
        GroupInfoActivity.start(host, "g1", "Project Alpha", "");
        // In Robolectric, start only records the intent on the host. The screen is built from that
        // intent, and the wait lets its first load finish.
        GroupInfoActivity screen = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> !screen.isLoading());
        return screen;
    }

    /** Hands the picked item to the screen's picker callback, as PictureSelector would. */
    private static void pick(String mimeType, String compressPath) {
        LocalMedia media = new LocalMedia();
        media.setMimeType(mimeType);
        media.setCompressPath(compressPath);
        // The listener is read from the selector config at call time, and the test calls this only
        // after the avatar row has been tapped.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
    }

    @Test
    public void changesAvatarAndNameAndReportsTheChange() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupInfoActivity unchanged = open(host);
        unchanged.finish();
        // Leaving without changes gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        GroupInfoActivity screen = open(host);
        assertEquals("Project Alpha", ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
        // an image sent in a chat meanwhile goes through the same upload manager and leaves the avatar alone
        File image = new File(screen.getCacheDir(), "image.jpg");
        Files.write(image.toPath(), new byte[]{4, 5});
        boolean[] sent = {false};
        // Sends a two-byte image to u2 through the chat's upload path and waits for its callback.
        ChatManager.getInstance().sendMedia("u2", 1, image.getPath(), 0, (list, more, reload) -> sent[0] = true);
        await(() -> sent[0]);
        long until = System.currentTimeMillis() + 300;
        // A further 300 ms gives any stray avatar update time to reach the server before the test
        // asserts that the avatar is still empty.
        await(() -> System.currentTimeMillis() > until);
        assertEquals("", serverField("groups", "chatId", "g1", "avatar"));
        // PictureSelector ignores taps within 600 ms of its clock's start (Robolectric's starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.group_info_avatar_layout).performClick();
        pick("video/mp4", "/tmp/clip.mp4");
        // A video pick is refused with the update-failed toast.
        assertEquals("Update failed", toast());

        File photo = new File(screen.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        pick("image/jpeg", photo.getPath());
        // The JPEG is uploaded and the group's avatar becomes a server path under /files/. The
        // wait also requires loading to have ended.
        await(() -> !serverField("groups", "chatId", "g1", "avatar").isEmpty() && !screen.isLoading());
        assertTrue(serverField("groups", "chatId", "g1", "avatar").startsWith("/files/"));

        screen.findViewById(R.id.group_info_name_layout).performClick();
        Intent toEditor = shadowOf(screen).getNextStartedActivity();
        GroupNickActivity editor = Robolectric.buildActivity(GroupNickActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.nickname_input)).setText("Project Beta");
        editor.findViewById(R.id.header_right_tv).performClick();
        await(editor::isFinishing);
        // The editor's result intent is passed back as on a normal return, so the screen shows the
        // new name and reports RESULT_OK when it finishes.
        shadowOf(screen).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Project Beta", ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
