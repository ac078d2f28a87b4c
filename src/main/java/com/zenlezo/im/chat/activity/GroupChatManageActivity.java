/*
 * Edits a group's boolean settings one switch at a time. start packs the eight flag values into a
 * boolean array in FLAGS order. initView inflates one switch row per flag and takes its label from
 * LABELS and its state from that array, both at the same index. A toggle calls saveFlag, which
 * sends that single flag to the server; success sets changed, and finish turns that into
 * RESULT_OK. The reverting field guards the listener while a failed toggle is undone.
 */
package com.zenlezo.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityGroupChatManageBinding;

import unnamed.ChatManager;
import unnamed.ErrorMessageHelper;
import unnamed.ResultCallback;
import unnamed.ToastHelper;

/**
 * Group management: a switch per group flag, each saved on the server as it is toggled, and the admins row.
 * Returns RESULT_OK (request 107) when a flag changed, so the settings screen reloads.
 */
public class GroupChatManageActivity extends BaseActivity<ActivityGroupChatManageBinding> {
    /**
     * Flag names sent to the server exactly as written; their order must match LABELS and the
     * array built in start, because the three are matched by index.
     */
    static final String[] FLAGS = {"msgNoPromt", "privateChat", "needVerify", "netCall", "messageInform", "showHistory",
            "showQrCode", "activeEnabled"};
    private static final int[] LABELS = {R.string.group_no_promt, R.string.group_private_chat, R.string.group_need_verify,
            R.string.group_net_call, R.string.group_message_inform, R.string.group_show_history, R.string.group_show_qr_code,
            R.string.group_active};

    private String chatId;
    private int role;
    /**
     * Set after any successful save, even if a later toggle sets the value back.
     */
    private boolean changed;
    /**
     * True only while a failed toggle is being reset, so the listener does not send that reset to
     * the server.
     */
    private boolean reverting;

    public static void start(Activity activity, String chatId, int role, boolean msgNoPromt, boolean privateChat,
                             boolean needVerify, boolean netCall, boolean messageInform, boolean showHistory,
                             boolean showQrCode, boolean activeEnabled) {
        Intent intent = new Intent(activity, GroupChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("role", role);
        intent.putExtra("flags", new boolean[]{msgNoPromt, privateChat, needVerify, netCall, messageInform, showHistory,
                showQrCode, activeEnabled});
        // Request code 107 lets the caller recognise this result.
        activity.startActivityForResult(intent, 107);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_manage));
        chatId = getIntent().getStringExtra("chatId");
        role = getIntent().getIntExtra("role", 0);
        // The array must hold at least FLAGS.length values, because values[i] is read for each
        // row.
        boolean[] values = getIntent().getBooleanArrayExtra("flags");
        for (int i = 0; i < FLAGS.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.item_group_flag, mBinding.flagList, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(LABELS[i]);
            SwitchButton button = row.findViewById(R.id.sb_flag);
            button.setChecked(values[i]);
            // Copied into a local variable so that each listener captures its own flag name.
            String name = FLAGS[i];
            button.setOnCheckedChangeListener((view, checked) -> {
                if (!reverting) {
                    saveFlag(view, name, checked);
                }
            });
            mBinding.flagList.addView(row);
        }
    }

    @Override
    public void onEvent() {
        click(mBinding.groupSetManagerLayout, v -> GroupSetManagerActivity.start(this, chatId, role));
    }

    /** On failure a toast shows and the switch goes back without a second request. */
    private void saveFlag(SwitchButton button, String name, boolean checked) {
        // Each toggle shows the loading dialog until its callback arrives.
        showLoadingDialog("");
        ChatManager.getInstance().updateGroupFlag(chatId, name, checked, new ResultCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
                changed = true;
            }

            @Override
            public void onFail(int code, String msg) {
                hideDialog();
                ToastHelper.show(ErrorMessageHelper.getInstance().getMessage(code, msg));
                reverting = true;
                button.setChecked(!checked);
                // Cleared right after the reset; if it stayed set, every later toggle would be
                // ignored.
                reverting = false;
            }
        });
    }

    @Override
    public void finish() {
        // Without a successful change the result stays at its default, which for
        // startActivityForResult is RESULT_CANCELED.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
