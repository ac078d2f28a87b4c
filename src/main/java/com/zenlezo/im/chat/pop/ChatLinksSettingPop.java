package com.zenlezo.im.chat.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.ChatLinkRvAdapter;
import com.zenlezo.im.chat.adapter.ChatLinksSettingPopRvAdapter;
import com.zenlezo.imsdk.http.api.ChatLinkGetListApi;

import java.util.List;

/**
 * The link bar's manager: the chat's entries and links, and a name and address to add a link. A link's delete
 * button deletes it; its edit button puts its name and address in the fields, which then save that link.
 */
public class ChatLinksSettingPop extends CenterPopupView {
    private final List<ChatLinkRvAdapter.ChatLinkItem> items;
    private final OnSave onSave;
    private ChatLinkGetListApi.ChatLinkDTO editing;

    public ChatLinksSettingPop(@NonNull Context context, List<ChatLinkRvAdapter.ChatLinkItem> items, OnSave onSave) {
        super(context);
        this.items = items;
        this.onSave = onSave;
    }

    /** link null: a new link; name null: the link is deleted. */
    public interface OnSave {
        void save(ChatLinkGetListApi.ChatLinkDTO link, String name, String url);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chat_links_setting;
    }

    @Override
    protected void onCreate() {
        RecyclerView rv = findViewById(R.id.rv_links);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        EditText name = findViewById(R.id.et_link_name);
        EditText url = findViewById(R.id.et_link_url);
        ChatLinksSettingPopRvAdapter adapter = new ChatLinksSettingPopRvAdapter(items);
        adapter.addChildClickViewIds(R.id.iv_delete, R.id.bt_edit);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            editing = items.get(position).getLink();
            if (editing != null && view.getId() == R.id.iv_delete) {
                dismiss();
                onSave.save(editing, null, null);
            } else if (editing != null) {
                name.setText(editing.getTagName());
                url.setText(editing.getUrl());
            }
        });
        rv.setAdapter(adapter);
        findViewById(R.id.bt_link_add).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(name.getText()) && !TextUtils.isEmpty(url.getText())) {
                dismiss();
                onSave.save(editing, name.getText().toString(), url.getText().toString());
            }
        });
    }
}
