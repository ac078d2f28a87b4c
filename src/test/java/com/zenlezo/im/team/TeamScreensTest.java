/*
 * Drives the team screens end to end against the local IM server that ServerTest starts: the team
 * list with its statistics and paging, team creation, the team detail with rename, default team,
 * copying and QR saving, member removal, and refusal of another user's team. Helpers start
 * whichever screen an activity just launched from Robolectric's record of started intents, and
 * pass results back by hand. Every step that talks to the server is followed by await, which runs
 * the main looper until the answer is applied. Tests that change the server's data first take
 * server.db's lock.
 */
package com.zenlezo.im.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import free.nqsgjplx.s14skiezek.R;

import imtest.ServerTest;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.scwang.smart.refresh.layout.constant.RefreshState;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest extends ServerTest {

    /** Starts the screen that activity just launched. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes a started intent off that activity's record, so each launch must be consumed
        // exactly once. Building the new screen with that intent gives it the same extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that launched it. */
    private static void returnTo(Activity caller, Activity finished) {
        // Activities built separately do not pass results to each other here, so this replays the
        // caller's launch request with the finished screen's code and data. The finished screen
        // must already have set its result.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private TeamHomeActivity openHome() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TeamHomeActivity.launch(host);
        TeamHomeActivity home = next(host, TeamHomeActivity.class);
        // The list loads from the server asynchronously, so the home screen is only handed back
        // once rows have arrived.
        await(() -> rows(home) > 0);
        return home;
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    private static View row(Activity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.rv);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The label under a number of the statistics card. */
    private static String label(Activity a, int id) {
        // In a statistics card the number view is the first child of its parent and the label is
        // the second.
        return text(((ViewGroup) a.findViewById(id).getParent()).getChildAt(1));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void teamListShowsStatsPagesAndCopiesCode() {
        // Adding 24 copies of t2 (ids x0 to x23, with no members) to the two seeded teams makes 26
        // teams. The first page shows 25, and load-more brings the last one, so the row count goes
        // to 26.
        synchronized (server.db) {
            for (int i = 0; i < 24; i++) {
                JsonObject team = server.find("teams", "teamId", "t2").deepCopy();
                team.addProperty("teamId", "x" + i);
                team.add("members", new com.google.gson.JsonArray());
                server.list("teams").add(team);
            }
        }
        TeamHomeActivity home = openHome();
        assertEquals(25, rows(home));
        assertEquals("2", text(home, R.id.tv_today));
        assertEquals("1", text(home, R.id.tv_yesterday));
        assertEquals("Today Yesterday This month", label(home, R.id.tv_today) + " " + label(home, R.id.tv_yesterday) + " "
                + label(home, R.id.tv_month));
        // A row shows the team name followed by its member count in brackets.
        assertEquals("Sales(3)", text(row(home, 0, R.id.tv_name)));

        SmartRefreshLayout srl = home.findViewById(R.id.srl);
        // a page that fails to load ends the loading and is asked for again by the next load-more
        failOnce("/team/list");
        srl.autoLoadMore();
        // The refused page shows the server's message as a toast, and the state going back to None
        // means the failed load has ended.
        await(() -> "Refused".equals(toast()));
        await(() -> srl.getState() == RefreshState.None);
        srl.autoLoadMore();
        await(() -> rows(home) == 26);
        await(() -> srl.getState() == RefreshState.None);
        // Once the last page is in, autoLoadMore starts nothing and returns false. A refresh then
        // reloads only the first page, so the count goes back to 25.
        assertFalse(srl.autoLoadMore());
        assertTrue(srl.autoRefresh());
        await(() -> rows(home) == 25);

        // Row 1 is team t2, whose invite code is copied.
        row(home, 1, R.id.bt_copy).performClick();
        assertEquals("SUPP22", clipboard());
        assertEquals("Copied", toast());
    }

    @Test
    public void createTeamRefreshesList() {
        TeamHomeActivity home = openHome();
        home.findViewById(R.id.header_right_tv).performClick();
        TeamCreateActivity create = next(home, TeamCreateActivity.class);
        ((EditText) create.findViewById(R.id.et_team_name)).setText("  Marketing ");
        create.findViewById(R.id.header_right_tv).performClick();
        // The create screen finishes only after the server has accepted the team. Its result then
        // makes the home list reload, with the new team as a third row.
        await(create::isFinishing);
        returnTo(home, create);
        await(() -> rows(home) == 3);
        assertEquals("Marketing(0)", text(row(home, 2, R.id.tv_name)));
    }

    private TeamDetailActivity openDetail(TeamHomeActivity home, int position) {
        ((RecyclerView) home.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView.performClick();
        TeamDetailActivity detail = next(home, TeamDetailActivity.class);
        // The QR drawable appears only when the detail data has loaded, so it serves as the signal
        // that the screen is ready.
        await(() -> ((ImageView) detail.findViewById(R.id.iv_qr)).getDrawable() != null);
        return detail;
    }

    @Test
    public void teamDetailRenamesSetsDefaultCopiesAndSavesQr() {
        synchronized (server.db) {
            // A nickname with a space and an ampersand checks URL encoding: "Alice B&C" must show
            // up in the copied link as Alice%20B%26C.
            server.find("users", "userUid", "u1").addProperty("nickname", "Alice B&C");
        }
        signIn("u1");
        TeamHomeActivity home = openHome();
        TeamDetailActivity detail = openDetail(home, 1);
        assertEquals("Support", text(detail, R.id.tv_name));

        detail.findViewById(R.id.bt_modify_name).performClick();
        // The rename popup is the most recent dialog, and confirming it is expected to update both
        // the screen and the server's teamName.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.et_name)).setText("Help desk");
        popup.findViewById(R.id.tv_confirm).performClick();
        await(() -> "Success".equals(toast()));
        assertEquals("Help desk", text(detail, R.id.tv_name));
        assertEquals("Help desk", serverField("teams", "teamId", "t2", "teamName"));

        detail.findViewById(R.id.bt_set_top).performClick();
        await(() -> "Set as the default team".equals(toast()));
        detail.findViewById(R.id.bt_copy_invite_code).performClick();
        assertEquals("SUPP22", clipboard());
        detail.findViewById(R.id.bt_copy_download_url).performClick();
        assertEquals("https://im.example.com/register?code=SUPP22&server=1380000****&userName=Alice%20B%26C", clipboard());

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The gallery insert writes through this URI, so the saved QR image's bytes end up in
        // saved.
        shadowOf(detail.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), saved);
        detail.findViewById(R.id.iv_qr).performLongClick();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildAt(0).performClick();
        assertEquals("Saved to gallery", toast());
        assertTrue(saved.size() > 0);

        // Returning to the list makes it reload. The default tag moves from row 0 to row 1, and
        // the renamed team shows its one member.
        detail.finish();
        returnTo(home, detail);
        await(() -> row(home, 0, R.id.tv_top).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(home, 1, R.id.tv_top).getVisibility());
        assertEquals("Help desk(1)", text(row(home, 1, R.id.tv_name)));
    }

    @Test
    public void removeMemberUpdatesListServerAndDetail() {
        TeamHomeActivity home = openHome();
        TeamDetailActivity detail = openDetail(home, 0);
        // Team t1 starts with three members in the server data.
        assertEquals("3", text(detail, R.id.tv_total_people));
        detail.findViewById(R.id.area_card_total_people).performClick();
        TeamMemberActivity members = next(detail, TeamMemberActivity.class);
        await(() -> rows(members) == 3);
        // The next member refresh is refused, and the list keeps its three rows, which the Bob and
        // online-status checks below rely on.
        failOnce("/team/members");
        SmartRefreshLayout srl = members.findViewById(R.id.srl);
        srl.autoRefresh();
        await(() -> "Refused".equals(toast()));
        await(() -> srl.getState() == RefreshState.None);
        assertEquals("Bob", text(row(members, 0, R.id.tv_name)));
        assertEquals("Last online: Online", text(row(members, 0, R.id.tv_online)));
        // A member with no last-online value is shown with a dash.
        assertEquals("Last online: -", text(row(members, 1, R.id.tv_online)));

        row(members, 0, R.id.bt_remove).performClick();
        // Removing a member asks for confirmation first. After the server accepts, Bob's row goes
        // and Carol moves to the top.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> rows(members) == 2);
        assertEquals("Success", toast());
        assertEquals("Carol", text(row(members, 0, R.id.tv_name)));
        synchronized (server.db) {
            assertEquals(2, server.find("teams", "teamId", "t1").getAsJsonArray("members").size());
        }

        members.finish();
        returnTo(detail, members);
        // The detail screen recounts members when the member screen's result comes back.
        await(() -> "2".equals(text(detail, R.id.tv_total_people)));
    }

    @Test
    public void anotherUsersTeamIsRefused() {
        // User u2 sees only one team. Opening t1 by id gets the server's owner-only refusal, and
        // the name view stays empty.
        signIn("u2");
        TeamHomeActivity home = openHome();
        assertEquals(1, rows(home));
        TeamDetailActivity.startTeamDetail(home, "t1", home.resultLauncher);
        TeamDetailActivity detail = next(home, TeamDetailActivity.class);
        await(() -> toast() != null);
        assertEquals("Only the team's owner may do this", toast());
        assertEquals("", text(detail, R.id.tv_name));
    }
}
