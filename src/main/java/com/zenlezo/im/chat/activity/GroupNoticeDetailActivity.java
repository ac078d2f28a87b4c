/*
 * Shows one group notice. The chat id, notice id and role arrive as intent extras, and the notice
 * is fetched through ChatManager behind a loading dialog. The result is then bound to the name,
 * content, time, pin badge and avatar views. The fetched notice is kept in a field that the modify
 * and delete buttons both check, so neither does anything until a fetch succeeds. Modifying passes
 * the notice to GroupNoticeActivity as JSON; a successful delete posts updateGroupNotice on the
 * event bus and closes the page.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityGroupNoticeDetailBinding;
import com.zenlezo.imsdk.db.greendao.GroupEntity;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;

import unnamed.ChatManager;
import unnamed.DeleteCallback;
import unnamed.ErrorParser;
import unnamed.EventBus;
import unnamed.GroupNoticeCallback;
import unnamed.GsonProvider;
import unnamed.ImageLoader;
import unnamed.LayoutUtils;
import unnamed.NoticeTextFormatter;
import unnamed.ToastUtils;

//消息通知详情页
public class GroupNoticeDetailActivity extends BaseActivity<ActivityGroupNoticeDetailBinding> {

    public boolean rtl;
    public boolean isManager;
    /**
     * Role taken from the intent. Any value other than 0 counts as manager, and the raw value is
     * passed on unchanged to the editor.
     */
    public int groupRole;
    /**
     * Null until loadNoticeDetail succeeds; modifyNotice and deleteNotice return early while it is
     * null.
     */
    public GroupEntity.GroupNoticeDTO notice;
    /**
     * noticeId comes from the intent, not from notice, and it is the id that the delete request
     * sends.
     */
    public String chatId, noticeId;

    @Override
    public void onEvent() {
        click(mBinding.btModify, v -> modifyNotice());
        click(mBinding.btDelete, v -> deleteNotice());
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        noticeId = getIntent().getStringExtra("noticeId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        isManager = groupRole != 0;

        // setupTitleAndButtons reads isManager, so the extras must be read before it runs.
        setupTitleAndButtons();
        loadNoticeDetail();
    }

    public final void loadNoticeDetail() {
        showLoadingDialog("");
        ChatManager.getInstance().getNotice(chatId, noticeId, new GroupNoticeCallback() {
            @Override
            public void onSuccess(GroupEntity.GroupNoticeDTO result) {
                hideDialog();
                notice = result;
                bindNoticeViews();
            }

            @Override
            public void onFail(int errorCode, String message) {
                hideDialog();
                // Binding after a failure still sets every view. With notice null, each text is
                // empty, the pin badge is GONE and the avatar shows the default image.
                bindNoticeViews();
                ToastUtils.show(ErrorParser.getInstance().getMessage(errorCode, message));
            }
        });

    }

    public final void setupTitleAndButtons() {
        //标题
        setTitle(getString(R.string.group_notice));
        // INVISIBLE rather than GONE keeps the buttons' space in the layout for roles that cannot
        // edit.
        mBinding.btModify.setVisibility(isManager ? View.VISIBLE : View.INVISIBLE);
        mBinding.btDelete.setVisibility(isManager ? View.VISIBLE : View.INVISIBLE);

        //置顶按钮背景，区别RTL以及LTR
        rtl = LayoutUtils.isRtl(this);
        if (rtl) {
            mBinding.tvTop.setBackgroundResource(R.drawable.bg_item_ac_group_notice_list_rv_top_rtl);
        } else {
            mBinding.tvTop.setBackgroundResource(R.drawable.bg_item_ac_group_notice_list_rv_top);
        }
    }

    public final void bindNoticeViews() {
        mBinding.tvName.setText(notice == null ? "" : notice.getNoticeCreateNickName());
        mBinding.tvContent.setText(NoticeTextFormatter.format(notice));
        mBinding.tvTime.setText(notice == null ? "" : TimeUtils.millis2String(notice.getCreateTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));
        // The pin badge shows only for topStatus 1; any other value, or a missing notice, removes
        // it.
        mBinding.tvTop.setVisibility(notice != null && notice.getTopStatus() == 1 ? View.VISIBLE : View.GONE);

        ImageLoader.getInstance()
                .load(notice != null ? notice.getUserHeader() : "")
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .circleCrop(true)
                .into(mBinding.ivAvatar);
    }

    public final void modifyNotice() {
        if (null == notice) return;
        // The editor receives the whole notice serialized by Gson along with its id, so it gets
        // the current content and not only the id.
        GroupNoticeActivity.start(this, chatId, groupRole, GsonProvider.getGson().toJson(notice), notice.getNoticeId());

    }

    public final void deleteNotice() {
        if (null == notice) return;

        showLoadingDialog("");
        ChatManager.getInstance().deleteNotice(chatId, noticeId, new DeleteCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
                ToastUtils.show(getString(R.string.publish_delete_success));
                // GroupNoticeListActivity observes updateGroupNotice and auto-refreshes its list.
                // The event is posted before finish, so the list behind this page reloads.
                EventBus.getInstance().with("updateGroupNotice").setValue(true);
                finish();
            }

            @Override
            public void onFail(int errorCode, String message) {
                hideDialog();
                ToastUtils.show(ErrorParser.getInstance().getMessage(errorCode, message));
            }
        });
    }

    /**
     * The extra keys must match the ones read in initView.
     */
    public static void start(Context context, String chatId, String noticeId, int groupRole) {
        Intent intent = new Intent(context, GroupNoticeDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("noticeId", noticeId);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }
}
