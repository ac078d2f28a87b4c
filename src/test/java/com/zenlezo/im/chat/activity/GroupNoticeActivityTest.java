/*
 * Robolectric checks that group notices can be published and edited through the editor screen and
 * then read back in the notice list. The save helper starts the editor from a plain host activity,
 * types the text, taps the header action and waits for the editor to finish. That wait puts each
 * save on the server before the next step starts.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.db.greendao.GroupEntity;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.GsonProvider;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeActivityTest extends ServerTest {

    /**
     * Empty json and noticeId publish a new notice; passing an existing notice's JSON and id edits
     * that notice instead.
     */
    private void save(Activity host, String json, String noticeId, String content) {
        GroupNoticeActivity.start(host, "g1", 2, json, noticeId);
        // Robolectric does not launch a started activity, so the intent recorded on the host is
        // taken and built into the editor here.
        GroupNoticeActivity editor = Robolectric.buildActivity(GroupNoticeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.notice_input)).setText(content);
        editor.findViewById(R.id.header_right_tv).performClick();
        // Without this wait the next save or the list load could run before the request reaches
        // the server.
        await(editor::isFinishing);
    }

    @Test
    public void publishesAndModifiesNotices() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        save(host, "", "", "Lunch at noon");
        String n2 = "{\"noticeId\":\"n2\",\"content\":\"Stand-up moves to 10:00\"}";
        // The editor receives the existing notice as JSON, so this confirms that the app's Gson
        // reads the content field from it.
        assertEquals("Stand-up moves to 10:00", GsonProvider.getGson().fromJson(n2, GroupEntity.GroupNoticeDTO.class).getContent());
        save(host, n2, "n2", "Stand-up moves to 11:00");

        GroupNoticeListActivity.start(host, "g1", 2);
        GroupNoticeListActivity list = Robolectric.buildActivity(GroupNoticeListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Three rows are expected: the seeded notice, the published one and n2 with its new text.
        // Editing n2 replaced it rather than adding a row.
        await(() -> list.adapter.getData().size() == 3);
        List<String> contents = list.adapter.getData().stream().map(GroupEntity.GroupNoticeDTO::getContent).collect(Collectors.toList());
        assertEquals(List.of("Welcome to Project Alpha", "Lunch at noon", "Stand-up moves to 11:00"), contents);
    }
}
