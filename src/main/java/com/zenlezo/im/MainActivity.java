package com.zenlezo.im;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.activity.GroupChatActivity;
import com.zenlezo.im.databinding.ActivityMainBinding;
import com.zenlezo.im.team.TeamHomeActivity;
import com.zenlezo.im.utils.FrgConversationDiffCallBack;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;

import free.nqsgjplx.s14skiezek.R;

import unnamed.ConversationManager;
import unnamed.EventBus;
import unnamed.TimeFormatter;

/**
 * The launcher: the current user's conversations (pinned first), each opening the chat screen of its kind, and the
 * entries to the team home and group send. The list follows the server by polling while the screen is shown.
 */
public class MainActivity extends BaseActivity<ActivityMainBinding> {
    static final long POLL_MS = 2000;

    public final BaseQuickAdapter<ConversationEntity, BaseViewHolder> adapter =
            new BaseQuickAdapter<ConversationEntity, BaseViewHolder>(R.layout.item_conversation) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, ConversationEntity item) {
                    long time = item.getDialogTime();
                    holder.setText(R.id.conversation_name_tv, item.getUserName())
                            .setText(R.id.conversation_message_tv, item.getLastMessage())
                            .setText(R.id.conversation_time_tv, TimeUtils.isToday(time)
                                    ? TimeFormatter.formatTime(time) : TimeFormatter.formatDate(time))
                            .setText(R.id.conversation_unread_tv, String.valueOf(item.getUnReadCount()))
                            .setGone(R.id.conversation_unread_tv, item.getUnReadCount() == 0);
                }
            };
    private final Handler poller = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::pollConversations;

    @Override
    public void initView() {
        setTitle(getString(R.string.main_title));
        gone(mIvLeftBack);
        adapter.setDiffCallback(new FrgConversationDiffCallBack());
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getItem(position)));
        mBinding.mainRv.setAdapter(adapter);
    }

    @Override
    public void onEvent() {
        click(mBinding.mainTeamTv, v -> TeamHomeActivity.launch(this));
        click(mBinding.mainGroupSendTv, v -> startActivity(new Intent().setClassName(this,
                "com.zenlezo.im.chat.activity.GroupSendActivity")));
        EventBus.getInstance().with(ConversationManager.EVENT_CHANGED).observe(this,
                changed -> adapter.setDiffNewData(ConversationManager.getInstance().getConversations()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        poller.post(poll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        poller.removeCallbacks(poll);
    }

    private void pollConversations() {
        ConversationManager.getInstance().refresh();
        poller.postDelayed(poll, POLL_MS);
    }

    /** A group, the file helper (the chat with oneself) or a one-to-one chat. */
    private void open(ConversationEntity c) {
        if (c.getDialogType() == 1) {
            GroupChatActivity.start(this, c.getPeerUid(), c.getUserName(), c.getAvatar());
            return;
        }
        String screen = c.getPeerUid().equals(c.getMyId()) ? "FileHelperChatActivity" : "SingleChatActivity";
        startActivity(new Intent().setClassName(this, "com.zenlezo.im.chat.activity." + screen)
                .putExtra("chatId", c.getPeerUid())
                .putExtra("chatName", c.getUserName())
                .putExtra("chatAvatar", c.getAvatar()));
    }
}
