/*
 * Edits one text value for a group chat in one of two modes, chosen by the isChangeGroupName
 * extra: the group's name or a group nickname. The starting value arrives as "content", fills the
 * input and is kept for comparison. A text watcher keeps a length counter current and, depending
 * on the mode, either shows or hides the save button or strips single quotes. Saving sends the
 * text to ChatManager; on success it returns the text under "content" with RESULT_OK and closes,
 * and on failure the screen stays open with an error toast.
 */
package com.zenlezo.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityGroupNickBinding;

import unnamed.ChatManager;
import unnamed.ErrorMessageHelper;
import unnamed.ResultCallback;
import unnamed.ToastUtils;

public class GroupNickActivity extends BaseActivity<ActivityGroupNickBinding> {
    /**
     * content holds the value passed in, not the live input; name mode compares the input against
     * it.
     */
    public String chatId, content;
    public boolean changeGroupName = false;

    public static void startNickEdit(Activity activity, String chatId, String content, boolean changeGroupName) {
        Intent intent = new Intent(activity, GroupNickActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("content", content);
        intent.putExtra("isChangeGroupName", changeGroupName);
        // Request code 102 is the one GroupInfoActivity.onActivityResult checks.
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        content = getIntent().getStringExtra("content");
        changeGroupName = getIntent().getBooleanExtra("isChangeGroupName", false);

        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_ffffff));
        setRightTvText(getString(R.string.menu_save));
        setRightTvTextSize(14);
        mTvRightSubTitle.setEnabled(true);
        if (changeGroupName) {
            setTitle(getString(R.string.group_change_name));
            mBinding.noticeTitle.setText(getString(R.string.group_name_tips));
            // In name mode the save button starts hidden and appears only when the text is
            // non-empty and differs from content. In nickname mode it stays visible.
            mTvRightSubTitle.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.group_nick_title));
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, this::onBackClick);
        click(mTvRightSubTitle, this::onSaveClick);

        // The text is set before the watcher is attached, so the watcher does not run for it and
        // the counter is filled in by hand; for example, "Team" shows 4 against 30.
        if (!TextUtils.isEmpty(content) && content.length() > 0) {
            mBinding.nicknameInput.setText(content);
            mBinding.noticeCount.setText(getResources().
                    getString(R.string.group_notice_count, content.length() + "", "30"));
        } else {
            mBinding.noticeCount.setText(getResources().
                    getString(R.string.group_notice_count, "0", "30"));
        }

        mBinding.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int length = text.length();
                if (changeGroupName) {
                    // Example: with content "Team", clearing the field or typing back to "Team"
                    // hides the button, while "Teams" shows it.
                    if (length > 0 && !TextUtils.equals(content, text)) {
                        mTvRightSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        mTvRightSubTitle.setVisibility(View.GONE);
                    }
                } else {
                    // Nicknames may not contain single quotes: strip any that were just typed
                    String inputStr = s.subSequence(start, count + start).toString();
                    // Only the inserted span s[start, start+count) is checked, but the replacement
                    // removes quotes from the whole text. For example, pasting x'y after ab gives
                    // abxy.
                    if (!TextUtils.isEmpty(inputStr) && inputStr.contains("\'")) {
                        mBinding.nicknameInput.setText(s.toString().replaceAll("\'", ""));
                        // Moves the cursor to the end of the replaced text.
                        mBinding.nicknameInput.setSelection(mBinding.nicknameInput.getText().length());
                        // The nested pass has counted the stripped text already.
                        return;
                    }
                }
                // The counter shows the current length against 30, the input's maxLength.
                mBinding.noticeCount.setText(getResources().
                        getString(R.string.group_notice_count, length + "", "30"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        String input = mBinding.nicknameInput.getText().toString();
        // An empty input falls back to the current user's nickname
        save(TextUtils.isEmpty(input) ? ChatManager.getInstance().getUserInfo().getNickname() : input);
    }

    /**
     * Does nothing for empty text, not even show the dialog. The two branches differ only in the
     * ChatManager call, and each success returns newContent under "content", the extra
     * GroupInfoActivity reads.
     */
    public final void save(String newContent) {
        if (!TextUtils.isEmpty(newContent)) {
            showLoadingDialog("");
            if (changeGroupName) {
                ChatManager.getInstance().updateGroupName(chatId, newContent, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        hideDialog();
                        ToastUtils.show(getResources().getString(R.string.save_success));
                        Intent intent = new Intent();
                        intent.putExtra("content", newContent);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure the screen stays open with the input intact, so the user can
                        // try again.
                        hideDialog();
                        ToastUtils.show(ErrorMessageHelper.getInstance().getMessage(code, msg));
                    }
                });

            } else {
                ChatManager.getInstance().updateGroupNickname(chatId, newContent, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        hideDialog();
                        ToastUtils.show(getResources().getString(R.string.save_success));
                        Intent intent = new Intent();
                        intent.putExtra("content", newContent);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Same handling as the name branch: hide the dialog and show the mapped
                        // error, leaving the screen open.
                        hideDialog();
                        ToastUtils.show(ErrorMessageHelper.getInstance().getMessage(code, msg));
                    }
                });
            }
        }
    }
}
