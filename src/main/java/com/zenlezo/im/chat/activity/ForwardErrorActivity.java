/*
 * Shows, for each target chat, why a message forward was refused. The caller passes the pre-check
 * responses as one JSON string, and initView parses it back into a list and binds each entry's
 * dialog nickname and exception message to a row. The screen has no interaction.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityForwardErrorBinding;
import com.zenlezo.imsdk.http.api.MessageForwardPreCheckApi;

import java.util.List;

import unnamed.JsonUtils;

/** Lists the chats a forward was refused by, each with the reason. */
public class ForwardErrorActivity extends BaseActivity<ActivityForwardErrorBinding> {

    /**
     * The errors extra must be a JSON array of pre-check responses, the shape that initView
     * parses.
     */
    public static void start(Context context, String errorsJson) {
        context.startActivity(new Intent(context, ForwardErrorActivity.class).putExtra("errors", errorsJson));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.chat_forward_error_title));
        List<MessageForwardPreCheckApi.Response> errors = JsonUtils.getInstance().fromJson(getIntent().getStringExtra("errors"),
                new TypeToken<List<MessageForwardPreCheckApi.Response>>() { }.getType());
        mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rv.setAdapter(new BaseQuickAdapter<MessageForwardPreCheckApi.Response, BaseViewHolder>(R.layout.item_forward_error, errors) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MessageForwardPreCheckApi.Response item) {
                // Each entry needs both dialog info and exception info set, because both are read
                // without checks.
                holder.setText(R.id.tv_name, item.getDialogInfo().getNickname());
                holder.setText(R.id.tv_content, item.getExceptionInfo().getCodeMsg());
            }
        });
    }

    @Override
    public void onEvent() {
    }
}
