/*
 * Builds and maintains the horizontal link strip in a chat screen. The constructor finds the
 * views, attaches the adapter, sends item taps back to the owning ChatActivity and the add button
 * to the link settings popup, and then loads. load fetches the chat's links into links, and
 * setNoticeShown records whether the notice entry is present. Both end in refresh, which rebuilds
 * the whole item list from those two pieces of state. save sends an add or an edit and, on
 * success, reloads and tells the activity.
 */
package com.zenlezo.im.chat.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.base.http.HttpData;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.ChatLinkRvAdapter;
import com.zenlezo.im.chat.pop.ChatLinksSettingPop;
import com.zenlezo.imsdk.http.api.ChatLinkGetListApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;
import unnamed.ErrorHelper;
import unnamed.HttpHelper;
import unnamed.HttpResultCallback;
import unnamed.PopupDialogs;
import unnamed.ResponseHolder;
import unnamed.ResultCallback;
import unnamed.ToastHelper;

/**
 * The chat's link bar: the text-message entry, the group notice entry while there is a notice, then the chat's
 * links from the server. Tapping an item goes to the screen's openChatLink; owners and admins (isLinkEnabled)
 * get the add button, which opens the links popup (adding, editing and deleting links).
 */
public class ChatLinkBar {
    private final ChatActivity<?> activity;
    private final View area;
    private final View addButton;
    /**
     * Starts empty; refresh replaces its contents as a whole.
     */
    private final ChatLinkRvAdapter adapter = new ChatLinkRvAdapter(new ArrayList<>());
    private boolean noticeShown;
    /**
     * The last link list from the server, kept so that setNoticeShown can rebuild the strip
     * without fetching again.
     */
    private List<ChatLinkGetListApi.ChatLinkDTO> links = new ArrayList<>();

    public ChatLinkBar(ChatActivity<?> activity) {
        this.activity = activity;
        area = activity.findViewById(R.id.area_chat_link);
        addButton = activity.findViewById(R.id.bt_chat_link_add);
        RecyclerView rv = activity.findViewById(R.id.rv_chat_link);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> activity.openChatLink(position, adapter.getItem(position)));
        // The popup gets a new list holding the current items, fixed entries included, so the
        // adapter's own list only changes when a save reloads.
        addButton.setOnClickListener(v -> new PopupDialogs.PopupBuilder(activity)
                .asCustom(new ChatLinksSettingPop(activity, new ArrayList<>(adapter.getData()), this::save)).show());
        // The area is shown at once, before the links arrive, because the first fixed entry is
        // always present.
        area.setVisibility(View.VISIBLE);
        load();
    }

    public void load() {
        HttpHelper.request(activity, new ChatLinkGetListApi().setChatId(activity.chatId),
                new HttpResultCallback<HttpData<List<ChatLinkGetListApi.ChatLinkDTO>>>(new ResponseHolder<>()) {
                    @Override
                    public void onSucceed(HttpData<List<ChatLinkGetListApi.ChatLinkDTO>> result) {
                        // A null data field counts as no links, so refresh still shows the fixed
                        // entries.
                        links = result.getData() == null ? new ArrayList<>() : result.getData();
                        refresh();
                    }
                });
    }

    public void setNoticeShown(boolean shown) {
        noticeShown = shown;
        refresh();
    }

    /**
     * Builds the type 1 entry first, the type 2 entry only while noticeShown, then one item per
     * link; with the notice shown and two links this gives four items, so each link's adapter
     * position is offset by one or two.
     */
    public void refresh() {
        List<ChatLinkRvAdapter.ChatLinkItem> items = new ArrayList<>();
        items.add(new ChatLinkRvAdapter.ChatLinkItem(1));
        if (noticeShown) {
            items.add(new ChatLinkRvAdapter.ChatLinkItem(2));
        }
        for (ChatLinkGetListApi.ChatLinkDTO link : links) {
            items.add(new ChatLinkRvAdapter.ChatLinkItem(link));
        }
        adapter.setList(items);
        // Checked again on every refresh, so a role change shows after the next load or notice
        // change.
        addButton.setVisibility(activity.isLinkEnabled() ? View.VISIBLE : View.GONE);
    }

    /** Adds a link (link null), or edits or deletes (name null) the link. */
    private void save(ChatLinkGetListApi.ChatLinkDTO link, String name, String url) {
        // Used by both branches: success reloads from the server instead of patching links locally
        // and then notifies the activity, while failure shows the mapped error message and leaves
        // the list unchanged.
        ResultCallback done = new ResultCallback() {
            @Override
            public void onSuccess() {
                load();
                activity.onLinksChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastHelper.show(ErrorHelper.getInstance().getMessage(code, msg));
            }
        };
        // A null link means add; otherwise the link's id is sent with the new name and url.
        if (link == null) {
            ChatManager.getInstance().addChatLink(activity.chatId, name, url, done);
        } else {
            ChatManager.getInstance().editChatLink(activity.chatId, link.getId(), name, url, done);
        }
    }
}
