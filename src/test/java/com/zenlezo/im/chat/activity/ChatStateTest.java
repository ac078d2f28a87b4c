/*
 * Checks what group chat screens show of server state: a group mute seen by an ordinary member, a
 * deleted group notice, the call permission flag on the manage screen and in the chat, and the
 * seed's stickers drawing in the mall. openGroup starts GroupChatActivity through its starter and
 * waits for groupEntity rather than for messages, because several checks read group fields. The
 * host and started helpers come from SettingsScreensTest.
 */
package com.zenlezo.im.chat.activity;

import static com.zenlezo.im.chat.activity.SettingsScreensTest.host;
import static com.zenlezo.im.chat.activity.SettingsScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;

import imtest.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the chat screens show of the group's and the seed's state: group mute, deleted notices, who may call, stickers. */
@RunWith(RobolectricTestRunner.class)
public class ChatStateTest extends ServerTest {

    private static GroupChatActivity openGroup(String chatId) {
        Activity host = host();
        GroupChatActivity.start(host, chatId, "", "");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.groupEntity != null);
        return chat;
    }

    @Test
    public void groupMuteStopsAnOrdinaryMember() {
        GroupChatActivity chat = openGroup("g2");
        // In g2, u1 is shown the group mute text in the bottom tips.
        await(() -> chat.getString(R.string.chat_group_estoppel).equals(GroupChatExtrasTest.tips(chat)));
    }

    @Test
    public void aDeletedNoticesMessageSaysItWasDeleted() {
        // Marks notice n2 deleted and adds a notice message for it with displayType 208; the JSON
        // has unquoted names and single quotes, which JsonParser accepts because it parses
        // leniently.
        synchronized (server.db) {
            server.find("notices", "noticeId", "n2").addProperty("deleted", true);
            server.list("messages").add(JsonParser.parseString("{fp: 'x1', chatId: 'g1', fromRealUid: 'u2', displayType: 208,"
                    + " noticeID: 'n2', content: 'notice', localSendTime: 1800000000000, deletedFor: []}"));
        }
        GroupChatActivity chat = openGroup("g1");
        // Three rows are expected, with the new notice message last at row 2; tapping it must give
        // the notice-deleted toast.
        await(() -> chat.messageList.size() == 3);
        GroupChatExtrasTest.row(chat, 2, R.id.area_long_click).performClick();
        await(() -> chat.getString(R.string.chat_group_notice_tips_delete).equals(toast()));
    }

    @Test
    public void theCallFlagSaysWhatTheChatDoes() {
        Activity host = host();
        GroupChatManageActivity.start(host, "g1", 2, false, false, false, true, false, false, false, false);
        // The manage screen's flag list holds the call flag at index 3, and it shows as switched
        // on for g1.
        ViewGroup row = (ViewGroup) ((ViewGroup) started(host, GroupChatManageActivity.class).findViewById(R.id.flag_list)).getChildAt(3);
        assertEquals("Only the owner and admins may call", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((SwitchButton) row.findViewById(R.id.sb_flag)).isChecked());
        // With that flag on, u1 may call in g1, while u3 may not after signing in.
        assertTrue(openGroup("g1").callEnabled);
        signIn("u3");
        GroupChatActivity member = openGroup("g1");
        await(() -> !member.callEnabled);
    }

    @Test
    public void seedStickersDraw() {
        Activity host = host();
        StickersMallActivity.start(host, "u2");
        StickersMallActivity mall = started(host, StickersMallActivity.class);
        RecyclerView stickers = (RecyclerView) mall.getSupportFragmentManager().getFragments().get(1).getView();
        // The second fragment lists the seed's three stickers; once laid out, each row's image
        // must receive a drawable, and each row is awaited in turn.
        await(() -> stickers.getAdapter().getItemCount() == 3);
        stickers.measure(0, 0);
        stickers.layout(0, 0, 1000, 2000);
        for (int i = 0; i < 3; i++) {
            ImageView image = stickers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_sticker);
            await(() -> image.getDrawable() != null);
        }
    }
}
