package com.zenlezo.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;

import imserver.ImServer;
import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.ConversationManager;
import unnamed.HttpHelper;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingActivityTest extends ServerTest {

    /** Opens the settings of g1 as the group chat does, waits for the group and lets the switches listen again. */
    private GroupChatSettingActivity open() {
        boolean[] boot = {false};
        SettingsManager.getInstance().refreshBootInfo(() -> boot[0] = true);
        await(() -> boot[0]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = GroupChatSettingActivity.createIntent(host, "g1", "Project Alpha", "");
        GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup().get();
        await(() -> screen.groupEntity != null && text(screen, R.id.robot_num_tv).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirmPopup() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject member(String uid) {
        for (JsonElement m : server.find("groups", "chatId", "g1").getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userUid").getAsString().equals(uid)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void overviewShowsGroupAndCountsByRole() {
        GroupChatSettingActivity owner = open();
        assertEquals("Project Alpha", text(owner, R.id.group_setting_name_tv));
        assertEquals("3 members", text(owner, R.id.chat_group_count));
        assertEquals("Welcome to Project Alpha", text(owner, R.id.group_notice));
        assertEquals("2 robots", text(owner, R.id.robot_num_tv));
        assertEquals(5, ((RecyclerView) owner.findViewById(R.id.chat_group_info_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.group_chat_manager_layout).getVisibility());

        signIn("u3");
        GroupChatSettingActivity member = open();
        assertEquals("", text(member, R.id.chat_group_count));
        assertEquals(4, ((RecyclerView) member.findViewById(R.id.chat_group_info_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, member.findViewById(R.id.group_chat_manager_layout).getVisibility());
    }
}
