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

import java.util.List;
import java.util.function.BiConsumer;

/** The link bar's manager: the chat's entries and links, and a name and address to add a link. */
public class ChatLinksSettingPop extends CenterPopupView {
    private final List<ChatLinkRvAdapter.ChatLinkItem> items;
    private final BiConsumer<String, String> onAdd;

    public ChatLinksSettingPop(@NonNull Context context, List<ChatLinkRvAdapter.ChatLinkItem> items, BiConsumer<String, String> onAdd) {
        super(context);
        this.items = items;
        this.onAdd = onAdd;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chat_links_setting;
    }

    @Override
    protected void onCreate() {
        RecyclerView rv = findViewById(R.id.rv_links);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new ChatLinksSettingPopRvAdapter(items));
        EditText name = findViewById(R.id.et_link_name);
        EditText url = findViewById(R.id.et_link_url);
        findViewById(R.id.bt_link_add).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(name.getText()) && !TextUtils.isEmpty(url.getText())) {
                dismiss();
                onAdd.accept(name.getText().toString(), url.getText().toString());
            }
        });
    }
}
