/*
 * Drives the paged notice list against the test server. 28 notices are seeded and the first page
 * shows 25. Rows are deleted by the manager or found deleted on the server, a failed page load is
 * retried, and a plain member sees no edit controls. open starts the list for a role through a
 * host activity, and rowView forces a layout so row views exist to be clicked.
 */
package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenlezo.im.chat.R;

import imtest.ServerTest;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.scwang.smart.refresh.layout.constant.RefreshState;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeListActivityTest extends ServerTest {

    private GroupNoticeListActivity open(int role) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupNoticeListActivity.start(host, "g1", role);
        return Robolectric.buildActivity(GroupNoticeListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Robolectric does not lay views out on its own. A 1080 by 20000 layout binds enough rows for
     * findViewHolderForAdapterPosition to return a holder instead of null.
     */
    private static View rowView(GroupNoticeListActivity screen, int position, int id) {
        RecyclerView rv = screen.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void pagesDeletesAndNoticesDeletedMeanwhile() {
        // Holds the server's own lock while adding to its notice list.
        synchronized (server.db) {
            // Adds n3 to n28 as copies of n2, giving 28 notices together with n1 and n2. Once n1
            // and n2 are deleted, 26 remain, which is the size reached at the end.
            for (int i = 3; i <= 28; i++) {
                JsonObject n = server.find("notices", "noticeId", "n2").deepCopy();
                n.addProperty("noticeId", "n" + i);
                // A distinct createTime for each copy keeps the order of the list fixed.
                n.addProperty("createTime", 1700000000000L + i);
                // Replaces the readers copied from n2 with an empty array.
                n.add("readBy", new JsonArray());
                server.list("notices").add(n);
            }
        }
        GroupNoticeListActivity screen = open(2);
        SmartRefreshLayout srl = screen.findViewById(R.id.srl);
        await(() -> screen.adapter.getData().size() == 25);
        // a notice change from an earlier screen is kept by the event bus and refreshes the list once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits for that refresh to end before any row is tapped, so the refresh cannot replace
        // the data in the middle of a step.
        await(() -> srl.getState() == RefreshState.None);
        // Role 2 shows the header action; role 0 hides it further down.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.header_right_tv).getVisibility());

        assertEquals("n1", screen.adapter.getData().get(0).getNoticeId());
        rowView(screen, 0, R.id.bt_delete).performClick();
        // Deletion is asynchronous, and the first row changes once n1 is gone.
        await(() -> !"n1".equals(screen.adapter.getData().get(0).getNoticeId()));
        assertTrue(server.find("notices", "noticeId", "n1").has("deleted"));
        assertEquals("Deleted", toast());

        await(() -> srl.getState() == RefreshState.None);
        // n2 is marked deleted only on the server, so the list still shows it.
        synchronized (server.db) {
            server.find("notices", "noticeId", "n2").addProperty("deleted", true);
        }
        int row = screen.adapter.getItemPosition(screen.adapter.getData().stream()
                .filter(n -> n.getNoticeId().equals("n2")).findFirst().get());
        // Tapping the stale row makes the screen learn that n2 is deleted, drop the row and show
        // the toast.
        rowView(screen, row, R.id.area).performClick();
        await(() -> screen.adapter.getData().stream().noneMatch(n -> n.getNoticeId().equals("n2")));
        assertEquals("This notice has been deleted", toast());
        await(() -> srl.getState() == RefreshState.None);
        // a page that fails to load ends the loading and is asked for again by the next load-more
        failOnce("/group/notice/list");
        srl.autoLoadMore();
        // The refused request ends as the Refused toast.
        await(() -> "Refused".equals(toast()));
        await(() -> srl.getState() == RefreshState.None);
        srl.autoLoadMore();
        // The retried page brings the list to all 26 notices that were not deleted.
        await(() -> screen.adapter.getData().size() == 26);

        // As u3 with role 0, the header action and each row's modify button are hidden.
        signIn("u3");
        GroupNoticeListActivity member = open(0);
        await(() -> member.adapter.getData().size() == 25);
        assertEquals(View.GONE, member.findViewById(R.id.header_right_tv).getVisibility());
        assertEquals(View.GONE, rowView(member, 0, R.id.bt_modify).getVisibility());
    }
}
