/*
 * Shows and edits one group's name and avatar. The screen first shows the name and avatar passed
 * in as extras, then replaces them with whatever ChatManager returns for the chat id. An avatar
 * change runs from the image picker through SinglePickCallback to requestAvatarUpload, then
 * through the shared UploadManager to uploadListener, which hands the uploaded URL to ChatManager
 * and reloads. Renaming is handed to GroupNickActivity, whose result comes back in
 * onActivityResult. Any successful change sets changed, which finish turns into RESULT_OK for the
 * caller.
 */
package com.zenlezo.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.oss.SimpleUploadListener;
import com.zenlezo.base.oss.UploadListener;
import com.zenlezo.base.oss.UploadManager;
import com.zenlezo.base.oss.core.UploadResult;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityGroupInfoBinding;
import com.zenlezo.imsdk.db.greendao.GroupEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

import unnamed.ChatManager;
import unnamed.ErrorMessageHelper;
import unnamed.GroupEntityCallback;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.ThumbnailUtils;
import unnamed.ToastUtils;

public class GroupInfoActivity extends BaseActivity<ActivityGroupInfoBinding> {
    public String chatId;
    public String groupName;
    public String groupAvatar;
    public GroupEntity groupEntity;
    /**
     * Set to true once an avatar update or a name edit succeeds, and never reset; finish reports
     * it to the caller.
     */
    public boolean changed;

    public static void start(Activity activity, String chatId, String groupName, String groupAvatar) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupAvatar", groupAvatar);
        // Request code 102 is also the one GroupNickActivity.startNickEdit uses. The caller gets
        // RESULT_OK back only when something changed.
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_info));
        chatId = getIntent().getStringExtra("chatId");
        groupName = getIntent().getStringExtra("groupName");
        groupAvatar = getIntent().getStringExtra("groupAvatar");
        // An empty extra leaves the layout's default text or image in place until loadGroupInfo
        // answers.
        if (!TextUtils.isEmpty(groupName)) {
            mBinding.groupName.setText(groupName);
        }
        if (!TextUtils.isEmpty(groupAvatar)) {
            ImageLoader.getInstance().load(groupAvatar).setCircleCrop(true)
                    .placeholder(R.mipmap.default_avatar).into(mBinding.groupInfoAvatar);
        }
        loadGroupInfo();
        // The listener stays registered from here until onDestroy, so an upload that finishes at
        // any point in between reaches uploadListener.
        UploadManager.getInstance().registerListener(uploadListener);
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, this::onBackClick);
        click(mBinding.groupInfoAvatarLayout, this::pickAvatar);
        click(mBinding.groupInfoNameLayout, this::openNameEditor);

    }

    private void openNameEditor(View view) {
        // The true flag selects GroupNickActivity's group-name mode; the saved name comes back as
        // the "content" extra handled in onActivityResult.
        GroupNickActivity.startNickEdit(GroupInfoActivity.this, chatId, groupName, true);
    }

    private void pickAvatar(View view) {
        // Picked media arrive later in SinglePickCallback.onResult; cancelling the picker does
        // nothing.
        ThumbnailUtils.pickImage(GroupInfoActivity.this, new SinglePickCallback(GroupInfoActivity.this));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A static nested callback that holds the activity as an explicit field. It checks the pick
     * before any upload starts and stops at the first failed check; each failure shows the same
     * toast and writes its own log entry.
     */
    private static class SinglePickCallback implements OnResultCallbackListener<LocalMedia> {
        private final GroupInfoActivity activity;

        SinglePickCallback(GroupInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            if (result == null || result.isEmpty()) {
                ToastUtils.show(activity.getString(R.string.common_data_update_fail));
                Logger.getInstance().log("UpdateGroupAvatar", "更新头像失败，onResult方法中返回的result为空。。。");
                return;
            }
            // Only the first picked item is used; any others are ignored.
            LocalMedia media = result.get(0);
            // The mime type must contain "image": for example "image/jpeg" passes and "video/mp4"
            // is rejected.
            if (media == null || !media.getMimeType().contains("image")) {
                ToastUtils.show(activity.getString(R.string.common_data_update_fail));
                if (media == null) {
                    Logger.getInstance().log("UpdateGroupAvatar", "更新头像失败，选择的数据为空。。。");
                } else {
                    Logger.getInstance().log("UpdateGroupAvatar", "更新头像失败，选择的数据不是图片，mimeType=" + media.getMimeType());
                }
                return;
            }
            // The compressed copy is uploaded, not the original file. A pick with no compressed
            // path is refused.
            String compressPath = media.getCompressPath();
            if (TextUtils.isEmpty(compressPath)) {
                ToastUtils.show(activity.getString(R.string.common_data_update_fail));
                Logger.getInstance().log("UpdateGroupAvatar", "更新头像失败，获取到的压缩后的图片路径为：" + compressPath);
                return;
            }
            File photoFile = new File(media.getCompressPath());
            activity.requestAvatarUpload(photoFile);
        }

        @Override
        public void onCancel() {
        }
    }

    public final void requestAvatarUpload(File file) {
        // The dialog stays up until uploadListener, or the group-avatar call it starts, hides it.
        showLoadingDialog("");
        // Completion arrives through uploadListener rather than through a return value; it tells
        // this upload from others by the name.
        avatarFileName = file.getName();
        UploadManager.getInstance().upload(file.getPath(), 1, avatarFileName);
    }

    /**
     * The name of the file most recently sent by requestAvatarUpload. It is null until then, and a
     * newer upload replaces it, so callbacks for an earlier upload are ignored.
     */
    private String avatarFileName;

    /**
     * Receives events for every upload that goes through UploadManager, so each callback first
     * compares its path argument with avatarFileName.
     */
    public UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String path, UploadResult result) {
            if (!path.equals(avatarFileName)) {
                // Events for other uploads return here without touching the dialog.
                return;
            }
            // A success that carries no result is handled like a failure and shows the generic
            // code message.
            if (result == null) {
                hideDialog();
                ToastUtils.show(getString(R.string.business_code_99999));
                return;
            }
            // The uploaded file's URL is passed to ChatManager as the new group avatar; the
            // loading dialog stays up until that call answers.
            ChatManager.getInstance().updateGroupAvatar(chatId, result.getUrl(), new ResultCallback() {
                @Override
                public void onSuccess() {
                    hideDialog();
                    // The new image is shown at once. loadGroupInfo then fetches the group again
                    // and shows its own loading dialog.
                    ImageLoader.getInstance().load(result.getUrl()).setCircleCrop(true)
                            .placeholder(R.mipmap.default_avatar).into(mBinding.groupInfoAvatar);
                    changed = true;
                    loadGroupInfo();
                }

                @Override
                public void onFail(int code, String msg) {
                    hideDialog();
                    ToastUtils.show(ErrorMessageHelper.getInstance().getMessage(code, msg));
                }
            });
        }

        @Override
        public void onFail(String path, Exception exception) {
            if (!path.equals(avatarFileName)) {
                return;
            }
            hideDialog();
            ToastUtils.show(getString(R.string.business_code_99999));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result for 102 marks the group as changed, even when no name comes back.
        if (resultCode == RESULT_OK && requestCode == 102) {
            changed = true;
            if (data != null) {
                // GroupNickActivity.save puts the saved name under "content"; a missing or empty
                // value keeps the current name.
                String newName = data.getStringExtra("content");
                if (!TextUtils.isEmpty(newName)) {
                    groupName = newName;
                    mBinding.groupName.setText(newName);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance().unregisterListener(uploadListener);
    }

    /**
     * Fetches the group by chatId behind a loading dialog. Only non-empty fields of the result
     * overwrite groupName, groupAvatar and the views, so a missing name or avatar keeps what the
     * intent supplied. A null entity only closes the dialog.
     */
    public final void loadGroupInfo() {
        showLoadingDialog("");
        ChatManager.getInstance().getGroupInfo(chatId, new GroupEntityCallback() {
            @Override
            public void onSuccess(GroupEntity entity) {
                hideDialog();
                if (entity != null) {
                    GroupInfoActivity.this.groupEntity = entity;
                    if (!TextUtils.isEmpty(entity.getGroupName())) {
                        groupName = entity.getGroupName();
                        mBinding.groupName.setText(entity.getGroupName());
                    }
                    if (!TextUtils.isEmpty(entity.getGroupAvatar())) {
                        groupAvatar = entity.getGroupAvatar();
                        ImageLoader.getInstance().load(entity.getGroupAvatar()).setCircleCrop(true)
                                .placeholder(R.mipmap.default_avatar).into(mBinding.groupInfoAvatar);
                    }
                }
            }

            @Override
            public void onLoaded(GroupEntity entity, int source) {
                // The source argument is ignored, so data from any source is applied the same way.
                onSuccess(entity);
            }

            @Override
            public void onFail(int code, String msg) {
                hideDialog();
                ToastUtils.show(ErrorMessageHelper.getInstance().getMessage(code, msg));
            }
        });
    }

    @Override
    public void finish() {
        if (changed) {
            // Without this call the caller receives the platform default, RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
