/*
 * Shows one file message from a chat and lets the user download it with Aria, follow its progress,
 * open it in another app, or forward it. initView looks up the message from the intent's chatId
 * and msgFp, binds the file details, then registers with Aria so the generated proxy sends task
 * events to the onDownload* methods. Those methods, bindFileInfo and handleEntityState share
 * downloadId, isLocalFileExists and msg, and refreshButtons turns that state into the button label
 * and progress area. A finished file goes through onLocalFileReady, which decrypts it if needed
 * and stores its local path.
 */
package com.zenlezo.im.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityFileDetailBinding;
import com.zenlezo.im.chat.pop.FileDetailActionPop;
import com.zenlezo.imsdk.cache.file.FileUtil;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.orm.DbEntity;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ChatManager;
import unnamed.CryptoUtils;
import unnamed.FileCryptoUtils;
import unnamed.FileTypeUtils;
import unnamed.PermissionHelper;
import unnamed.PopupDialogs;
import unnamed.StorageUtils;
import unnamed.ToastHelper;
import unnamed.VoiceHelper;

public class FileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {

    public String chatId;

    /**
     * Id of the Aria task this screen controls, or -1 when none is tracked. It is set by create()
     * in startDownload or from a saved entity in handleEntityState, and is reset to -1 on failure
     * or completion.
     */
    public long downloadId = -1;
    /**
     * When true, the main button opens the file instead of downloading it; refreshButtons checks
     * it before downloadId.
     */
    public boolean isLocalFileExists;

    public String msgFp;
    public boolean isGroupMsg;

    public MsgBean msg;
    /**
     * File name and size in bytes from VoiceHelper.parseFileInfo; the size feeds the free-space
     * check in startDownload.
     */
    public Pair<String, Long> fileInfo;
    public TextView headerTitleView;

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        isGroupMsg = getIntent().getBooleanExtra("isGroup", false);
        headerTitleView = mBinding.getRoot().findViewById(R.id.header_title_tv);
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastHelper.showToast(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        // Both extras are known to be non-empty here; a missing message also ends the screen
        // before bindFileInfo or Aria registration can run.
        msg = ChatManager.getInstance().getMessage(chatId, msgFp);
        if (msg == null) {
            ToastHelper.showToast(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        // bindFileInfo needs msg and headerTitleView set first. Registration comes after it, so an
        // early finish never registers.
        bindFileInfo();
        //注册断点下载监听
        Aria.download(this).register();
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv),
                this::onBackClick);
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv),
                this::onRightIconClick);
        click(mBinding.btDownload,
                this::onDownloadBtnClick);
    }

    private void onBackClick(@NonNull View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onRightIconClick(@NonNull View view) {
        showActionPop();
    }

    private void onDownloadBtnClick(@NonNull View view) {
        onDownloadClick();
    }

    public void onDownloadPre(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        // Clears the progress figures to zero before the first running update comes in.
        refreshButtons();
        updateProgress(0, 0, 0);
    }

    public void onDownloadRunning(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        // Percent is 0 to 100 and drives the progress bar; the byte counts are shown as formatted
        // sizes.
        updateProgress(task.getPercent(), task.getCurrentProgress(), task.getFileSize());
    }

    public void onDownloadStop(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        refreshButtons();
    }

    public void onDownloadFail(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        // With downloadId at -1, the next click creates a new task instead of resuming the failed
        // one.
        downloadId = -1;
        ToastHelper.showToast(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        refreshButtons();
    }

    public void onDownloadComplete(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        // Both flags are set before refreshButtons so the button shows the open label. For
        // example, a 5,242,880-byte file ends showing 100% with both sizes at about 5 MB.
        isLocalFileExists = true;
        downloadId = -1;
        onLocalFileReady(task.getDownloadEntity().getFilePath());
        long len = task.getFileSize();
        updateProgress(100, len, len);
        refreshButtons();
    }

    /**
     * Tasks are created with msg.getFp() as extend field (Aria's "str"), so only the download of this message passes.
     * Callbacks for other tasks, or a null task, are ignored.
     */
    public final boolean isCurrentTask(@Nullable DownloadTask task) {
        return task != null && msg.getFp().equals(task.getDownloadEntity().getStr());
    }

    private void setFileNameText(String fileName, String extension) {
        VoiceHelper.setTextWithSuffix(mBinding.tvFileName, fileName, "." + extension, 2);
    }

    private void setHeaderTitle(String fileName, String extension) {
        VoiceHelper.setTextWithSuffix(headerTitleView, fileName, "." + extension, 2);
    }

    public final void onDownloadClick() {
        if (isLocalFileExists) {
            openFile();
        } else {
            startDownload();
        }
    }

    /**
     * Asks for permissions first, then picks one of three cases: no tracked task checks space and
     * creates one; a running task is stopped; any other tracked task is resumed.
     */
    public final void startDownload() {
        PermissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                if (downloadId == -1) {
                    // 预留 20MB 空间
                    if (!StorageUtils.hasEnoughSpace(fileInfo.second + 20971520L)) {
                        ToastHelper.showToast(R.string.device_storage_too_low);
                        return;
                    }
                    // The fp passed as extend field is what isCurrentTask and the lookup in
                    // bindFileInfo match on. Changing it would hide existing tasks from this
                    // screen.
                    downloadId = Aria.download(this)
                            .load(VoiceHelper.buildDownloadUrl(msg.getFilePath())).setExtendField(msg.getFp()).ignoreCheckPermissions()
                            .setFilePath(ChatManager.getInstance().getDownloadPath(chatId, msg))
                            .create();
                    return;
                }
                // isDownloading reads the live task state from Aria, so the same button stops a
                // running task and resumes a stopped one.
                if (isDownloading()) {
                    Aria.download(this).load(downloadId).ignoreCheckPermissions().stop();
                } else {
                    Aria.download(this).load(downloadId).ignoreCheckPermissions().resume();
                }
            }
        });
    }

    /**
     * Uses msg's local path, which onLocalFileReady may have changed to the decrypted copy.
     * getUriForFile throws IllegalArgumentException if the file lies outside the paths set up for
     * that provider authority.
     */
    public final void openFile() {
        File file = FileUtil.getFileByPath(msg.getLocalFilePath());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        String authority = Utils.getApp().getPackageName() + ".fileprovider";
        intent.setData(FileProvider.getUriForFile(getApplicationContext(), authority, file));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles ACTION_VIEW for this file.
            ToastHelper.showToast(StringUtils.getString(R.string.chat_file_detail_error_no_support_app));
        }
    }

    /**
     * Sizes are formatted to two decimals. The button text changes only while a task runs, so a
     * stopped task keeps the continue label from refreshButtons; for example, percent 45 shows
     * "45%".
     */
    public final void updateProgress(int percent, long currentProgress, long fileSize) {
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(currentProgress, 2));
        mBinding.tvProgressTotal.setText(ConvertUtils.byte2FitMemorySize(fileSize, 2));
        mBinding.pbDownloadProgress.setProgress(percent);
        if (isDownloading()) {
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, percent + "%"));
        }
    }

    /**
     * A non-cancelable popup whose theme follows the current dark or light mode. Its open action
     * does the same as the main button.
     */
    public final void showActionPop() {
        FileDetailActionPop pop = new FileDetailActionPop(this)
                .setActionListener(new FileDetailActionPop.ActionListener() {
                    @Override
                    public void openContacts() {
                        openContactsSelect();
                    }

                    @Override
                    public void onOpen() {
                        if (isLocalFileExists) {
                            openFile();
                        } else {
                            startDownload();
                        }
                    }
                });
        new PopupDialogs.PopupBuilder(this)
                .setLightTheme(!UiModeUtil.isDarkMode(this))
                .setCancelable(false)
                .setDarkTheme(UiModeUtil.isDarkMode(this))
                .setContentView(pop)
                .show();
    }

    public final void openContactsSelect() {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("chatId", chatId);
        // The target screen receives the chat id, the message fp and whether the message came from
        // a group.
        intent.putExtra("msgFp", msg.getFp());
        intent.putExtra("isGroupMsg", isGroupMsg);
        startActivity(intent);
    }

    /**
     * Fills in the name, size and type views, then settles the download state. If the file is
     * already on disk, a leftover Aria task found by fp is cancelled. If the file is absent but a
     * task exists, handleEntityState takes over and refreshes the buttons itself, hence the early
     * return. Otherwise there is no task and the buttons show download.
     */
    public final void bindFileInfo() {
        fileInfo = VoiceHelper.parseFileInfo(msg);
        String fileName = FileUtils.getFileNameNoExtension(fileInfo.first);
        String extension = FileUtils.getFileExtension(fileInfo.first);
        headerTitleView.setText(fileInfo.first);
        // The full name shows at once, and post runs the suffix-aware version in a later pass of
        // the UI message loop.
        headerTitleView.post(() -> setHeaderTitle(fileName, extension));

        mBinding.tvFileName.setText(fileInfo.first);
        mBinding.tvFileName.post(() -> setFileNameText(fileName, extension));

        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size, ConvertUtils.byte2FitMemorySize(fileInfo.second, 2)));
        mBinding.tvFileExtension.setText(FileTypeUtils.getTypeLabel(fileInfo.first));
        mBinding.ivThumbFile.setBackgroundResource(FileTypeUtils.getTypeIcon(fileInfo.first));
        isLocalFileExists = !TextUtils.isEmpty(msg.getLocalFilePath()) && FileUtils.isFileExists(msg.getLocalFilePath());
        DownloadEntity currentEntity = DbEntity.findFirst(DownloadEntity.class, "str=?", msg.getFp());
        if (isLocalFileExists) {
            if (currentEntity != null) {
                Aria.download(this).load(currentEntity.getId()).ignoreCheckPermissions().cancel();
            }
        } else if (currentEntity != null) {
            handleEntityState(currentEntity);
            return;
        }
        refreshButtons();
    }

    /**
     * Only STATE_STOP, STATE_RUNNING, STATE_PRE and STATE_POST_PRE keep the task tracked and show
     * its progress. In every other branch downloadId stays -1. A STATE_COMPLETE task's file is
     * adopted only if it still exists on disk, otherwise the task is cancelled.
     */
    public final void handleEntityState(@NonNull DownloadEntity entity) {
        switch (entity.getState()) {
            case IEntity.STATE_OTHER:
            case IEntity.STATE_FAIL:
            case IEntity.STATE_WAIT:
            case IEntity.STATE_CANCEL:
                Aria.download(this).load(entity.getId()).ignoreCheckPermissions().cancel(true);
                break;
            case IEntity.STATE_COMPLETE:
                String filePath = entity.getFilePath();
                if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                    isLocalFileExists = true;
                    onLocalFileReady(entity.getFilePath());
                    break;
                }
                Aria.download(this).load(entity.getId()).ignoreCheckPermissions().cancel(true);
                break;
            case IEntity.STATE_STOP:
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                downloadId = entity.getId();
                updateProgress(entity.getPercent(), entity.getCurrentProgress(), entity.getFileSize());
                break;
            default:
                break;
        }
        refreshButtons();
    }

    /**
     * Three states, in this order of checks: file present shows the open label and tvNotSupport;
     * no tracked task shows the download label; a tracked task shows the progress area and, only
     * when it is not running, the continue label. While running, updateProgress sets the label.
     * The button ends enabled in every case.
     */
    public final void refreshButtons() {
        if (isLocalFileExists) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else if (downloadId == -1) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_download));
        } else {
            if (isDownloading()) {
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
            } else {
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
                mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_continue));
            }
        }
        mBinding.btDownload.setEnabled(true);
    }

    public final boolean isDownloading() {
        // Queries Aria on every call. Returns false when no task is tracked or Aria has no entity
        // for the id. STATE_WAIT to STATE_POST_PRE count as running.
        AbsEntity entity = downloadId != -1 ? Aria.download(this).load(downloadId).getEntity() : null;
        return entity != null
                && (entity.getState() == IEntity.STATE_WAIT
                || entity.getState() == IEntity.STATE_RUNNING
                || entity.getState() == IEntity.STATE_PRE
                || entity.getState() == IEntity.STATE_POST_PRE);
    }

    /**
     * The path is set on msg first, so openFile already has a target before any decryption ends.
     * Encrypted files are decrypted on an IO thread, then the new path replaces the old one in msg
     * and in ChatManager. On failure it only logs, leaving msg on the encrypted path and
     * ChatManager's stored path unchanged.
     */
    public final void onLocalFileReady(String filePath) {
        msg.setLocalFilePath(filePath);
        if (FileCryptoUtils.isEncrypted(filePath)) {
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws IOException {
                    return CryptoUtils.decryptFile(msg.getLocalFilePath());
                }

                @Override
                public void onSuccess(String result) {
                    msg.setLocalFilePath(result);
                    ChatManager.getInstance().updateLocalFilePath(chatId, msg.getFp(), result);
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    AppLogger.getInstance().log("EncryptFile", String.format("文件解密失败，调用类：%s,失败原因：%s", FileDetailActivity.class.getSimpleName(), t.toString()));
                }
            });
        } else {
            ChatManager.getInstance().updateLocalFilePath(chatId, msg.getFp(), filePath);
        }
    }
}
