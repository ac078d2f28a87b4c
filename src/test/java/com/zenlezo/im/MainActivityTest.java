package com.zenlezo.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zenlezo.im.team.TeamHomeActivity;

import free.nqsgjplx.s14skiezek.R;

import imtest.ServerTest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.SettingsManager;
import unnamed.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
    static final List<String> SEED = List.of(
            "File helper|Note to self|" + TimeFormatter.formatDate(1700000000000L) + "|",
            "Bob|How are you?|" + TimeFormatter.formatDate(1700000120000L) + "|2",
            "Project Alpha|Thanks|" + TimeFormatter.formatDate(1700000060000L) + "|2");

    /** The app as the launcher starts it: the manifest's launcher entry. */
    static MainActivity start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MainActivity launch() throws Exception {
        MainActivity main = start();
        await(() -> SEED.equals(rows(main)));
        return main;
    }

    /** Each row as name|last message|time|unread count (empty when hidden). */
    static List<String> rows(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.main_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView unread = row.findViewById(R.id.conversation_unread_tv);
            out.add(text(row, R.id.conversation_name_tv) + "|" + text(row, R.id.conversation_message_tv) + "|"
                    + text(row, R.id.conversation_time_tv) + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsConversationsPinnedFirstAndMovesChangedOneUp() throws Exception {
        MainActivity main = launch();
        String body = "{\"chatId\":\"g1\",\"fp\":\"t1\",\"content\":\"Lunch?\"}";
        new OkHttpClient().newCall(new Request.Builder().url(SettingsManager.getInstance().getServerUrl() + "/msg/send")
                .header("X-User", "u3").post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().close();
        String now = TimeFormatter.formatTime(System.currentTimeMillis());
        await(() -> rows(main).get(1).startsWith("Project Alpha"));
        assertEquals(List.of(SEED.get(0), "Project Alpha|Lunch?|" + now + "|3", SEED.get(1)), rows(main));
    }

    private static Intent tap(MainActivity main, View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent tapRow(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.main_rv);
        return tap(main, rv.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void tapOpensTheChatScreenOfItsKind() throws Exception {
        MainActivity main = launch();
        String[][] expected = {{"FileHelperChatActivity", "u1", "File helper"}, {"SingleChatActivity", "u2", "Bob"},
                {"GroupChatActivity", "g1", "Project Alpha"}};
        for (int i = 0; i < 3; i++) {
            Intent intent = tapRow(main, i);
            assertEquals("com.zenlezo.im.chat.activity." + expected[i][0], intent.getComponent().getClassName());
            assertEquals(expected[i][1], intent.getStringExtra("chatId"));
            assertEquals(expected[i][2], intent.getStringExtra("chatName"));
            assertEquals("", intent.getStringExtra("chatAvatar"));
        }
    }

    @Test
    public void entriesOpenTeamHomeAndGroupSend() throws Exception {
        MainActivity main = launch();
        Intent team = tap(main, main.findViewById(R.id.main_team_tv));
        Activity home = Robolectric.buildActivity(TeamHomeActivity.class, team).setup().get();
        assertEquals(home.getString(R.string.team_list), ((TextView) home.findViewById(R.id.header_title_tv)).getText().toString());
        Intent groupSend = tap(main, main.findViewById(R.id.main_group_send_tv));
        assertEquals("com.zenlezo.im.chat.activity.GroupSendActivity", groupSend.getComponent().getClassName());
    }
}
