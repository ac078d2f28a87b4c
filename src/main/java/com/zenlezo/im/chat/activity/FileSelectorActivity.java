/*
 * Lets the user pick files to send into a chat and hands their paths back to the caller. Once
 * storage permission is granted, showResults builds the list on an IO thread. A placeholder video
 * group is shown first, plus a group of files received in the chat when a chat id was given. Slot
 * 0 is then replaced by the scanned MediaStore video group when the scan finishes. Selection
 * changes in the adapter refresh the send button. Both the send button and the system picker end
 * in finishWithPaths, which returns the paths under the "pathList" extra with RESULT_OK.
 */
package com.zenlezo.im.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.FileSelectorAdapter;
import com.zenlezo.im.chat.databinding.ActivityFileSelectorBinding;
import com.zenlezo.im.chat.pop.FileSelectorChangeDirPopup;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.luck.picture.lib.utils.UiModeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;
import unnamed.MediaItem;
import unnamed.PermissionHelper;
import unnamed.PopupDialogs;
import unnamed.SettingsManager;
import unnamed.TextFormatter;
import unnamed.ThumbnailUtils;
import unnamed.ToastUtils;
import unnamed.UriPathResolver;

/**
 * 选择器页面
 */
public class FileSelectorActivity extends BaseActivity<ActivityFileSelectorBinding> {

    // 发送按钮
    public TextView sendButton;
    // 当前聊天id
    public String chatId;

    /**
     * Binds the header back button, the send button and the directory selector; the send button
     * bound here is the view that initView looks up into sendButton.
     */
    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_bt_back), this::onBackClick);
        click(sendButton, this::onSendClick);
        click(mBinding.getRoot().findViewById(R.id.bt_selector), this::onSelectDirClick);
    }

    private void onSendClick(View v) {
        sendSelected();
    }

    /**
     * Created in initAdapter; its selected files drive both the send button's count and the paths
     * returned by sendSelected.
     */
    public FileSelectorAdapter adapter;

    /**
     * 加载中
     */
    public final FileSelectorAdapter.GroupNode buildLoadingGroup() {
        // The group has no children and uses the video title format with the loading text in place
        // of a count. It holds position 0 until onSuccess swaps in the result of buildVideoGroup.
        List<BaseNode> videoNodes = new ArrayList<>();
        FileSelectorAdapter.GroupNode group = new FileSelectorAdapter.GroupNode();
        group.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video, StringUtils.getString(R.string.http_loading)));
        group.setChildNode(videoNodes);
        return group;
    }

    /**
     * 加载聊天中文件
     */
    public final void loadFiles() {
        // loadChatFiles calls back into showResults, which closes this dialog before opening its
        // own.
        showLoadingDialog("");
        ChatManager.getInstance().loadChatFiles(chatId, this::showResults);
    }

    @Override
    public void initView() {
        // May be absent, in which case only the video group is listed.
        chatId = getIntent().getStringExtra("chatId");
        sendButton = mBinding.getRoot().findViewById(R.id.header_bt_send);
        // 初始化列表
        initAdapter();
        ((TextView) mBinding.getRoot().findViewById(R.id.tv_title))
                .setText(getString(R.string.chat_file_selector_title_in_chat, getString(R.string.app_name)));

        PermissionHelper.requestStorage(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsList) {
                // With no chat id there is nothing to fetch, so showResults runs with null and the
                // received group is left out.
                if (TextUtils.isEmpty(chatId)) {
                    showResults(null);
                } else {
                    loadFiles();
                }
            }
        });
    }

    /**
     * Holds the scan most recently started by showResults so that onDestroy can cancel it.
     */
    public ThreadUtils.Task loadTask;

    /**
     * 展示结果
     *
     * @param data 聊天中收到的文件
     */
    public final void showResults(ArrayList<MediaItem> data) {
        // Closes the dialog opened by loadFiles, then stops if the activity is finishing so that
        // no scan starts for a closing screen.
        hideDialog();
        if (isFinishing()) {
            return;
        }
        showLoadingDialog("");
        // The scan runs on an IO thread and its callbacks come back on the main thread, where each
        // of them closes the loading dialog.
        ThreadUtils.executeByIo(loadTask = new ThreadUtils.SimpleTask<FileSelectorAdapter.GroupNode>() {

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                hideDialog();
            }

            @Override
            public FileSelectorAdapter.GroupNode doInBackground() {
                List<FileSelectorAdapter.GroupNode> groups = new ArrayList<>();
                // 先放入加载中的视频分组
                groups.add(buildLoadingGroup());
                // 展示聊天中收到的文件
                if (data != null) {
                    groups.add(buildReceivedGroup(data));
                }
                // doInBackground is off the main thread, so setList is posted to the UI thread.
                // This shows the groups before the slower video query runs.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(groups);
                        hideDialog();
                    }
                });
                // The returned video group is delivered to onSuccess.
                return buildVideoGroup();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                hideDialog();
            }

            @Override
            public void onSuccess(FileSelectorAdapter.GroupNode result) {
                // Position 0 holds the loading group added first in doInBackground, so the scanned
                // video group takes its place and only that row is redrawn.
                adapter.getData().set(0, result);
                adapter.notifyItemChanged(0);
                hideDialog();
            }
        });
    }


    public final FileSelectorAdapter.GroupNode buildReceivedGroup(ArrayList<MediaItem> data) {
        // Maps each received MediaItem to a FileNode flagged as received, with a formatted name
        // and the item's path, size and time; no thumbnail is set. An empty list gives a group
        // with no children.
        FileSelectorAdapter.GroupNode received = new FileSelectorAdapter.GroupNode();
        received.setTitle(StringUtils.getString(R.string.chat_file_selector_type_received));
        List<BaseNode> receivedFiles = new ArrayList<>();
        for (MediaItem file : data) {
            FileSelectorAdapter.FileNode info = new FileSelectorAdapter.FileNode();
            info.setReceived(true);
            info.setName(TextFormatter.formatFileName(file.getName()));
            info.setPath(file.getPath());
            info.setSize(file.getSize());
            info.setTime(file.getTime());
            receivedFiles.add(info);
        }
        received.setChildNode(receivedFiles);
        return received;
    }

    public final FileSelectorAdapter.GroupNode buildVideoGroup() {
        List<BaseNode> videoNodes = queryVideos();
        FileSelectorAdapter.GroupNode group = new FileSelectorAdapter.GroupNode();
        // The title carries the number of videos kept by the scan; for example, 12 nodes format
        // the string with 12.
        group.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video, videoNodes.size()));
        group.setChildNode(videoNodes);
        return group;
    }


    /**
     * 查询视频
     */
    public final List<BaseNode> queryVideos() {
        List<BaseNode> list = new ArrayList<>();
        ContentResolver contentResolver = ChatManager.getInstance().getContext().getContentResolver();
        Cursor cursor = null;
        // Any exception, including one thrown by getColumnIndexOrThrow, ends the scan and returns
        // the videos collected so far. The cursor is closed in finally either way.
        try {
            // Asks for all external videos with every column, sorted by the title column.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.TITLE);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // 判断文件是否存在
                if (!FileUtils.isFile(filePath)) {
                    // Rows whose DATA path is not an existing file are left out.
                    continue;
                }
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                FileSelectorAdapter.FileNode video = new FileSelectorAdapter.FileNode();
                video.setReceived(false);
                video.setName(title);
                video.setPath(filePath);
                video.setSize(fileSize);
                // A thumbnail is made for every listed video during the scan, so scan time grows
                // with the number of videos. A video without one is listed all the same.
                File thumbnail = ThumbnailUtils.getVideoThumbnail(getApplicationContext(), FileUtils.getFileByPath(filePath), 10);
                video.setThumbnail(thumbnail == null ? null : thumbnail.getAbsolutePath());
                list.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void onSelectDirClick(View v) {
        showChangeDirPopup();
    }

    /**
     * 展示选择目录对话框
     */
    public final void showChangeDirPopup() {
        // The only action wired to the popup is opening the system picker; closing it does
        // nothing.
        FileSelectorChangeDirPopup popup = new FileSelectorChangeDirPopup(this);
        popup.setListener(new FileSelectorChangeDirPopup.OnChangeDirListener() {
            @Override
            public void onOpenSystemPicker() {
                openFilePicker();
            }

            @Override
            public void onClose() {

            }
        });
        // The styling follows dark mode: a light status bar when not in dark mode, and a dark
        // theme when it is. The popup is anchored to the header's attach view.
        new PopupDialogs.PopupBuilder(this).lightStatusBar(!UiModeUtil.isDarkMode(this))
                .shadowBackground(false)
                .darkTheme(UiModeUtil.isDarkMode(this))
                .anchorView(mBinding.areaHeader.attach)
                .content(popup).show();
    }

    @SuppressLint("SetTextI18n")
    public final void updateSendButton() {
        // For example, 3 selected files show the send text formatted with 3. With none selected,
        // the button becomes invisible but keeps its layout space.
        int count = adapter.getSelectedFiles().size();
        sendButton.setText(StringUtils.getString(R.string.chat_file_selector_send_num, count));
        sendButton.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public final void sendSelected() {
        // 收集选中的文件
        if (adapter != null) {
            // finishWithPaths ignores an empty list, so pressing send with nothing selected keeps
            // the screen open.
            ArrayList<String> paths = new ArrayList<>();
            for (FileSelectorAdapter.FileNode file : adapter.getSelectedFiles()) {
                paths.add(file.getPath());
            }
            finishWithPaths(paths);
        }
    }

    // 注册结果回调
    public final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilePicked);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a scan that is still running when the screen is destroyed.
        ThreadUtils.cancel(loadTask);
        loadTask = null;
    }

    /**
     * 打开系统文件选择器
     */
    public final void openFilePicker() {
        PermissionHelper.requestStorage(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsList) {
                // Runs only after storage permission is granted, and asks for a single openable
                // local file of any type.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                Intent.createChooser(intent, Intent.ACTION_SEND);
                resultLauncher.launch(intent);
            }
        });
    }

    /**
     * 处理文件选择回调
     */
    private void onFilePicked(ActivityResult result) {
        // A result other than OK, or a null intent, is ignored silently. A null uri or a path that
        // cannot be resolved shows the invalid-file toast.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    ToastUtils.show(R.string.chat_file_selector_error_invalid);
                    return;
                }
                String filePath = UriPathResolver.getPath(this, uri);
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.show(R.string.chat_file_selector_error_invalid);
                    return;
                }
                // 检查文件大小
                String fileMaxSizeStr = SettingsManager.instance().getMaxFileSize();
                // 最大单个文件大小(MB)，默认200
                long fileMaxSize = 200;
                try {
                    fileMaxSize = Long.parseLong(fileMaxSizeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, a limit of 200 gives 200 * 1024 * 1024 = 209715200 bytes. A longer
                // file is rejected with a toast and the screen stays open.
                if (FileUtils.getLength(filePath) > fileMaxSize * 1024 * 1024) {
                    ToastUtils.show(R.string.ps_select_above_max_size);
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                paths.add(filePath);
                finishWithPaths(paths);
            }
        }
    }

    public final void finishWithPaths(ArrayList<String> paths) {
        // An empty list returns without setting a result, so the screen stays open.
        if (paths.size() <= 0) {
            return;
        }
        Intent intent = new Intent();
        // The caller reads the chosen paths from the "pathList" extra.
        intent.putStringArrayListExtra("pathList", paths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void onBackClick(View view) {
        finish();
    }

    public final void initAdapter() {
        // Each selection change in the adapter recounts the selected files and updates the send
        // button.
        adapter = new FileSelectorAdapter(new FileSelectorAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged() {
                updateSendButton();
            }
        });

        mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.setNestedScrollingEnabled(false);
    }

}
