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

import com.zenlezo.im.chat.activity.GroupChatActivity;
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

    /** A call to the server stand-in as user (another client). */
    private static void post(String user, String path, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(SettingsManager.getInstance().getServerUrl() + path)
                .header("X-User", user).post(RequestBody.create(json, MediaType.get("application/json"))).build()).execute().close();
    }

    @Test
    public void listsConversationsPinnedFirstAndMovesChangedOneUp() throws Exception {
        MainActivity main = launch();
        post("u3", "/msg/send", "{\"chatId\":\"g1\",\"fp\":\"t1\",\"content\":\"Lunch?\"}");
        String now = TimeFormatter.formatTime(System.currentTimeMillis());
        await(() -> rows(main).get(1).startsWith("Project Alpha"));
        assertEquals(List.of(SEED.get(0), "Project Alpha|Lunch?|" + now + "|3", SEED.get(1)), rows(main));

        post("u1", "/chat/top", "{\"chatId\":\"u2\",\"value\":true}");
        await(() -> rows(main).get(0).startsWith("Bob"));
        assertEquals(List.of(SEED.get(1), SEED.get(0), "Project Alpha|Lunch?|" + now + "|3"), rows(main));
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
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class, tapRow(main, 2)).setup().get();
        await(() -> group.messageList.size() == 2);
        assertEquals("Thanks", group.messageList.get(1).getContent());
        // Loading the history read the chat: its unread count goes.
        await(() -> rows(main).get(2).equals("Project Alpha|Thanks|" + TimeFormatter.formatDate(1700000060000L) + "|"));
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
