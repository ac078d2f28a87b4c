/*
 * Lets the user search one chat's message history by keyword and then open the chat at a chosen
 * hit. The launchers put the chat id, the avatar and one kind flag into the intent, and initView
 * reads them back into fields, shows the search input and attaches the row adapter. onEvent sends
 * keyboard actions to search and row taps to openChat. search posts the chat id and keyword to the
 * server, turns each returned message into an adapter row, and installs a no-results view on the
 * first response. openChat combines the fields read in initView with the tapped row's id and time.
 */
package com.zenlezo.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityContactListBinding;
import com.zenlezo.imsdk.contact.adapter.ContactRowAdapter;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpHelper;
import unnamed.RouteUtils;

/** Searches one chat's messages by text on the server and lists the hits; a hit opens the chat at that message. */
public class ChatHistoryActivity extends BaseActivity<ActivityContactListBinding> {
    private String chatId;
    private String avatar;
    private boolean group;
    private boolean fileHelper;
    /**
     * Rows carry the message fp as their id and its local send time, and openChat passes both on
     * as the position to open at.
     */
    private final ContactRowAdapter adapter = new ContactRowAdapter(false);

    /**
     * Opens the screen for a single or group chat; isFileHelper is not put into the intent, so
     * initView reads it as false.
     */
    public static void start(Activity activity, String chatId, String avatar, boolean isGroup, boolean disabled, boolean closeSearchUser) {
        activity.startActivity(new Intent(activity, ChatHistoryActivity.class).putExtra("chatId", chatId)
                .putExtra("avatar", avatar).putExtra("isGroup", isGroup));
    }

    /**
     * Launcher for the file helper chat; isGroup is not put into the intent, so openChat reaches
     * the file-helper screen when fileHelper is true.
     */
    public static void startFileHelper(Activity activity, String chatId, String avatar, boolean fileHelper) {
        activity.startActivity(new Intent(activity, ChatHistoryActivity.class).putExtra("chatId", chatId)
                .putExtra("avatar", avatar).putExtra("isFileHelper", fileHelper));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_search_history));
        chatId = getIntent().getStringExtra("chatId");
        avatar = getIntent().getStringExtra("avatar");
        group = getIntent().getBooleanExtra("isGroup", false);
        fileHelper = getIntent().getBooleanExtra("isFileHelper", false);
        visible(mBinding.searchInput);
        mBinding.rv.setAdapter(adapter);
    }

    @Override
    public void onEvent() {
        // Every editor action, not only the search key, runs the search, and returning true
        // consumes it.
        mBinding.searchInput.setOnEditorActionListener((view, actionId, event) -> {
            search(view.getText().toString().trim());
            return true;
        });
        adapter.setOnItemClickListener((a, view, position) -> openChat(adapter.getItem(position)));
    }

    private void search(String keyword) {
        // Blank input, after trimming, sends nothing and leaves the current list as it is.
        if (keyword.isEmpty()) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("chatId", chatId);
        body.put("keyword", keyword);
        HttpHelper.call("/msg/search", body, new TypeToken<List<MsgBean>>() { }.getType(), (List<MsgBean> hits, Exception error) -> {
            List<ContactRowAdapter.Row> rows = new ArrayList<>();
            // A null hits list counts as no hits, so the no-results view still appears.
            for (MsgBean msg : hits == null ? new ArrayList<MsgBean>() : hits) {
                // The message fp becomes the row id, which openChat reads back as hit.id.
                ContactRowAdapter.Row row = new ContactRowAdapter.Row(msg.getFp(), msg.getFromNickName(), null, msg.getContent());
                row.time = msg.getLocalSendTime();
                rows.add(row);
            }
            // The empty view is inflated once, on the first response, and kept for later searches.
            if (!adapter.hasEmptyView()) {
                View empty = getLayoutInflater().inflate(R.layout.layout_chat_hist_no_data, mBinding.rv, false);
                ((TextView) empty.findViewById(R.id.no_data_tv)).setText(R.string.chat_history_no_result);
                adapter.setEmptyView(empty);
            }
            adapter.setList(rows);
        });
    }

    /** The chat screen of this chat's kind, positioned at the message (its "with position" extras). */
    private void openChat(ContactRowAdapter.Row hit) {
        // group is tested first, so group true and fileHelper true opens GroupChatActivity.
        String screen = group ? "GroupChatActivity" : fileHelper ? "FileHelperChatActivity" : "SingleChatActivity";
        // The target is routed by class name string, so that class must exist under this package
        // name.
        Intent intent = RouteUtils.createIntent("com.zenlezo.im.chat.activity." + screen);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatAvatar", avatar);
        intent.putExtra("isComeInWithPosition", true);
        intent.putExtra("positionMsgFp", hit.id);
        intent.putExtra("positionMsgTime", hit.time);
        startActivity(intent);
    }
}
