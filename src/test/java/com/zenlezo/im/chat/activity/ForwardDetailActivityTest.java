/*
 * Tests the viewer for merged forwarded messages. It builds an outer merged message from one of
 * Bob's messages, an inner merged message and a file message, and saves it to u2. Then it opens
 * the viewer from a plain host and checks the title and rows. A tap on the file row opens the file
 * detail screen, and a tap on the inner row opens a second viewer with its own rows.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.netty.model.MergeForwardMessage;
import com.zenlezo.imsdk.netty.model.MsgBean;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.ChatManager;

@RunWith(RobolectricTestRunner.class)
public class ForwardDetailActivityTest extends ServerTest {

    /**
     * A one-element Object array holds the callback's list, so the lambda can set it and await can
     * poll for it; the cast is unchecked.
     */
    private List<MsgBean> load(String chatId) {
        Object[] loaded = {null};
        ChatManager.getInstance().loadMessages(chatId, false, 0, (list, more, reload) -> loaded[0] = list);
        await(() -> loaded[0] != null);
        return (List<MsgBean>) loaded[0];
    }

    private static String row(Activity screen, int position) {
        // Idling the main looper binds pending rows before the child at the given position is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(position).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void opensMergedMessageAndTheOneNestedInIt() {
        List<MsgBean> bob = load("u2");
        // The inner merged message holds Bob's messages at positions 0 and 2, with the title
        // "Alice and Bob".
        MsgBean inner = MsgBean.obtainForwardMessage("u3", 0, MergeForwardMessage.obtain(0, "Alice and Bob", List.of(bob.get(0), bob.get(2))));
        // A file message with its own fp, a server path and a name, so that its row can open the
        // file detail screen.
        MsgBean file = new MsgBean("f1", "u3", "u1", "/files/report.pdf", null, 1L).setFile(5, "report.pdf", 3, 0);
        MsgBean outer = MsgBean.obtainForwardMessage("u2", 0, MergeForwardMessage.obtain(0, "Notes", List.of(bob.get(1), inner, file)));
        ChatManager.getInstance().saveMessage(outer);
        // Saving adds a fourth message to u2's three, and that new message is read later as item
        // 3.
        await(() -> load("u2").size() == 4);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ForwardDetailActivity.startDetailSimple(host, "u2", load("u2").get(3).getFp(), false);
        ForwardDetailActivity detail = Robolectric.buildActivity(ForwardDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The merged content is loaded asynchronously, so the checks wait until mergeMessage is
        // set.
        await(() -> detail.mergeMessage != null);
        assertEquals("Notes", detail.getTitle().toString());
        assertEquals("Hi Bob", row(detail, 0));
        // A nested merged message shows as a single row that prefixes its title with "[Chat
        // history]".
        assertEquals("[Chat history] Alice and Bob", row(detail, 1));

        ((RecyclerView) detail.findViewById(R.id.rv)).getChildAt(2).performClick();
        FileDetailActivity fileDetail = Robolectric.buildActivity(FileDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The file detail screen opened from inside the merged message stays open instead of
        // closing as missing.
        assertFalse(fileDetail.isFinishing());

        ((RecyclerView) detail.findViewById(R.id.rv)).getChildAt(1).performClick();
        ForwardDetailActivity nested = Robolectric.buildActivity(ForwardDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> nested.mergeMessage != null);
        assertEquals("Alice and Bob", nested.getTitle().toString());
        // Row 1 of the nested viewer is the inner message's second part, Bob's message at position
        // 2.
        assertEquals("How are you?", row(nested, 1));
    }
}
