package com.zenlezo.im.chat.activity;

import static com.zenlezo.im.chat.activity.GroupChatExtrasTest.openGroup;
import static com.zenlezo.im.chat.activity.GroupChatExtrasTest.serverCall;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.row;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.started;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.contact.activity.ContactRemoveActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallManager;

/** A group call started from the chat's menu, as the call-service stand-in records it with the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallTest extends ChatScreenTest {

    @Test
    public void videoCallFromTheMenuShowsToAMemberWhoJoinsAndEndsWhenAllLeave() throws IOException {
        GroupChatActivity chat = openGroup();
        chat.findViewById(R.id.bottom_menu_video_iv).performClick();
        ContactRemoveActivity picker = started(chat, ContactRemoveActivity.class);
        await(() -> ((RecyclerView) picker.findViewById(R.id.rv)).getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            row(picker, i).performClick(); // Alice, the caller, stays ticked; Bob and Carol are invited
        }
        picker.findViewById(R.id.header_right_tv).performClick();
        await(CallManager.getInstance()::isCalling);
        synchronized (server.db) {
            JsonObject call = server.find("groups", "chatId", "g1").getAsJsonObject("call");
            assertEquals("[\"u1\",\"u2\",\"u3\"]", call.get("invited").toString());
            assertEquals(0, call.get("mode").getAsInt());
        }

        signIn("u2");
        GroupChatActivity bob = openGroup();
        await(() -> bob.findViewById(R.id.area_call_panel).getVisibility() == View.VISIBLE);
        assertEquals("Alice", bob.callPanelAdapter.getData().get(0).getName());
        assertEquals(bob.getString(R.string.chat_call_on_video_call, 1),
                ((TextView) bob.findViewById(R.id.tv_call_header_content)).getText().toString());
        bob.findViewById(R.id.bt_call_content_join).performClick();
        await(() -> bob.callPanelAdapter.getData().size() == 2);

        CallManager.getInstance().leaveCall();
        await(() -> !CallManager.getInstance().isCalling());
        serverCall("u1", "/group/call/leave", "{\"chatId\":\"g1\"}");
        await(() -> bob.findViewById(R.id.area_call_panel).getVisibility() == View.GONE);
    }
}
