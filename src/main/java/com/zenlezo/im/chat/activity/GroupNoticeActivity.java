/*
 * Edits the text of a group notice and saves it. initView reads the chat and notice ids and, when
 * notice JSON is passed, fills the input with that notice's content; the right text in the title
 * bar acts as the send button. save sends the trimmed text with the notice id and, on success,
 * posts to the updateGroupNotice channel and closes the screen.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityGroupNoticeBinding;
import com.zenlezo.imsdk.db.greendao.GroupEntity;

import unnamed.ChatManager;
import unnamed.ErrorMessageHelper;
import unnamed.EventBus;
import unnamed.GsonProvider;
import unnamed.ResultCallback;
import unnamed.ToastUtils;

/** Writes a new group notice (empty json and id) or changes the given one, then tells the notice screens. */
public class GroupNoticeActivity extends BaseActivity<ActivityGroupNoticeBinding> {
    private String chatId;
    /**
     * Null for a new notice and passed to saveNotice unchanged.
     */
    private String noticeId;

    public static void start(Context context, String chatId, int groupRole, String noticeJson, String noticeId) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        intent.putExtra("noticeJson", noticeJson);
        intent.putExtra("noticeId", noticeId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        noticeId = getIntent().getStringExtra("noticeId");
        setTitle(getString(R.string.group_notice));
        showRightTv(true);
        setRightTvText(getString(R.string.chat_new_group_send));
        String json = getIntent().getStringExtra("noticeJson");
        // Empty or missing JSON leaves the input blank, as for a new notice.
        if (!TextUtils.isEmpty(json)) {
            mBinding.noticeInput.setText(GsonProvider.getGson().fromJson(json, GroupEntity.GroupNoticeDTO.class).getContent());
        }
    }

    @Override
    public void onEvent() {
        click(mTvRightSubTitle, v -> save());
    }

    private void save() {
        String content = mBinding.noticeInput.getText().toString().trim();
        // Text that is blank after trimming is not sent, and the screen stays open.
        if (content.isEmpty()) {
            return;
        }
        showLoadingDialog("");
        ChatManager.getInstance().saveNotice(chatId, noticeId, content, new ResultCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
                // Posted before finish; the value true only signals a change and does not carry
                // the content.
                EventBus.getInstance().with("updateGroupNotice").setValue(true);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                hideDialog();
                // On failure the screen stays open with the text kept, so the user can send it
                // again.
                ToastUtils.show(ErrorMessageHelper.getInstance().getMessage(code, msg));
            }
        });
    }
}
