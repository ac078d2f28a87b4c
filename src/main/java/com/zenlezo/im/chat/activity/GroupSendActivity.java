/*
 * Screen for composing a group-send message: the user picks recipients (contacts and groups), an
 * optional label, and either text or one attachment, then posts the message to the server. Opening
 * it with a record from createIntent pre-fills recipients and label and reuses that record's label
 * id; without one, sending first creates a label and then sends with the id the server returns.
 * Attachments are uploaded first through the shared UploadManager, and this screen's upload
 * listener drives a chain of uploads (thumbnail then image, or cover then video), matched by file
 * name, before the JSON body is sent. Fields such as mediaType, selectedFile, sendMessageApi,
 * thumbnailUrl and coverUrl carry state between the picker callbacks, the upload callbacks and the
 * final request. The attachment menu appears only after a role-authority request reports that file
 * or image/video uploads are allowed.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.api.UserInfoApi;
import com.zenlezo.base.http.api.UserRoleAuthorityApi;
import com.zenlezo.base.oss.SimpleUploadListener;
import com.zenlezo.base.oss.UploadListener;
import com.zenlezo.base.oss.UploadManager;
import com.zenlezo.base.oss.core.UploadResult;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.GroupSendSelectMemberAdapter;
import com.zenlezo.im.chat.api.GroupSendCreateLabelApi;
import com.zenlezo.im.chat.api.GroupSendMessagesApi;
import com.zenlezo.im.chat.api.GroupSendSendMessageApi;
import com.zenlezo.im.chat.bean.ContactSelectVO;
import com.zenlezo.im.chat.databinding.ActivityGroupSendBinding;
import com.zenlezo.imsdk.cache.file.FileUtil;
import com.zenlezo.imsdk.contact.activity.ContactInviteNewActivity;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.contact.model.GroupEntity;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventBusHub;
import unnamed.FileSizeChecker;
import unnamed.FileSizeUtils;
import unnamed.FileTypeUtils;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.MediaSelectHelper;
import unnamed.MessageManager;
import unnamed.PopupDialogs;
import unnamed.PopupItemListener;
import unnamed.RequestConfig;
import unnamed.SettingsManager;
import unnamed.TextFormatter;
import unnamed.ThumbnailUtils;
import unnamed.ToastHelper;

/**
 * 群发消息创建
 */
public class GroupSendActivity extends BaseActivity<ActivityGroupSendBinding> {
    /**
     * Passing a record opens the screen in edit mode, since initView reads it back from the "bean"
     * extra through getSerializableExtra.
     */
    public static Intent createIntent(Context context, GroupSendMessagesApi.Result.RecordsBean recordsBean) {
        Intent intent = new Intent(context, GroupSendActivity.class);
        intent.putExtra("bean", recordsBean);
        return intent;
    }

    /**
     * Null for a new send. When set, fillSelectedMembers pre-fills from it, the adapter is built
     * with false, and onSendClick reuses its labelId instead of creating a new label.
     */
    private GroupSendMessagesApi.Result.RecordsBean groupSendRecord;

    /**
     * Uid of the logged-in user taken from the cached user info, or the empty string when none is
     * cached; used for every local contact lookup and as the sender uid in both API requests.
     */
    private String currentUserUid;

    /**
     * Resolves each stored uid against the local contact database of the current user. Entries of
     * the user list are tried as a friend first and then as a group; entries of the group list the
     * other way round, so a uid filed in the other list still resolves. Uids found as neither are
     * dropped, and a lookup that throws only skips that one uid.
     */
    private void fillSelectedMembers() {
        if (groupSendRecord == null) {
            return;
        }
        List<ContactSelectVO> insideMemberList = new ArrayList<>();
        //单聊
        if (groupSendRecord.getUserUidList() != null) {
            for (String userUid : groupSendRecord.getUserUidList()) {
                try {
                    ContactEntity friend = ContactDaoManager.getInstance().getFriend(currentUserUid, userUid);
                    if (friend != null) {
                        insideMemberList.add(new ContactSelectVO(friend));
                    } else {
                        GroupEntity group = ContactDaoManager.getInstance().getGroup(currentUserUid, userUid);
                        if (group != null) {
                            insideMemberList.add(new ContactSelectVO(group));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        //群聊
        if (groupSendRecord.getGroupUidList() != null) {
            for (String userUid : groupSendRecord.getGroupUidList()) {
                try {
                    GroupEntity group = ContactDaoManager.getInstance().getGroup(currentUserUid, userUid);
                    if (group != null) {
                        insideMemberList.add(new ContactSelectVO(group));
                    } else {
                        ContactEntity friend = ContactDaoManager.getInstance().getFriend(currentUserUid, userUid);
                        if (friend != null) {
                            insideMemberList.add(new ContactSelectVO(friend));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Sets the whole selection in one call after both lists are scanned, so user-list entries
        // come before group-list entries, each in record order.
        selectMemberAdapter.setSelectedMembers(insideMemberList);

        //填充标签
        mBinding.labelEdt.setText(groupSendRecord.getLabel());
    }


    /**
     * Holds the current recipients; its getData() is what the send guard checks, what createLabel
     * splits into user and group uids, and what is handed to the contact picker as JSON.
     */
    private GroupSendSelectMemberAdapter selectMemberAdapter;

    /**
     * Built in sendGroupMessage and completed later in sendMessage, possibly after several upload
     * callbacks, so it carries labelId, sender uid and mtype across the asynchronous chain.
     */
    private GroupSendSendMessageApi sendMessageApi;

    @Override
    public void initView() {
        // Read before the adapter is created because the adapter's mode depends on whether a
        // record was passed.
        groupSendRecord = (GroupSendMessagesApi.Result.RecordsBean) getIntent().getSerializableExtra("bean");
        setTitle(getString(R.string.chat_group_send_title));
        UserInfoApi.UserInfo userInfo = SettingsManager.getInstance().getCachedUserInfo();
        currentUserUid = userInfo == null ? "" : userInfo.getUserUid();
        // Starts on the text layout; mediaType is still 0 here, so no attachment preview is drawn.
        showMessageTypeLayout(true);
        // The flag is true only for a new send with no record.
        selectMemberAdapter = new GroupSendSelectMemberAdapter(groupSendRecord == null);
        mBinding.memberRv.setAdapter(selectMemberAdapter);
        // Paired with the unregister call in onDestroy; uploads started from this screen report
        // back only through this listener.
        UploadManager.getInstance().registerListener(uploadListener);

        //如果是点击列表页进入的编辑页，则需要填充选中的成员和标签文本
        fillSelectedMembers();
    }


    @Override
    public void onEvent() {
        // Switching tabs keeps the chosen attachment, because showMessageTypeLayout rebuilds the
        // preview from mediaType and selectedFile whenever the attachment tab comes back.
        mBinding.typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showMessageTypeLayout(checkedId == R.id.text_rb);
            }
        });
        selectMemberAdapter.setOnItemClickListener(new GroupSendSelectMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(int position, boolean isSelectMemberItem) {
                // Only the last adapter item acts as the add-member entry, and only when the
                // adapter flags the click as such; the current selection goes to the picker
                // serialized with Gson.
                if (position == selectMemberAdapter.getItemCount() - 1 && isSelectMemberItem) {
                    memberSelectLauncher.launch(ContactInviteNewActivity.createIntent(GroupSendActivity.this, new Gson().toJson(selectMemberAdapter.getData())));
                }
            }
        });
        click(mBinding.addAttachIv, this::onAddAttachClick);
        click(mBinding.attachReselect, this::onAttachReselectClick);
        click(mBinding.sendTv, this::onSendClick);

        //群发触发事件
        EventBusHub.getInstance().get("groupSend").observe(this, o -> {
            String selectedIds = (String) o;
            List<ContactSelectVO> simpleList = new ArrayList<>();
            if (!TextUtils.isEmpty(selectedIds)) {
                simpleList = ContactSelectVO.fullListConvert2SimpleList(selectedIds);
            }
            List<ContactSelectVO> fullList = ContactSelectVO.simpleListConvert2FullList(currentUserUid, simpleList);
            selectMemberAdapter.setSelectedMembers(fullList);
        });
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> memberSelectLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onMemberSelectResult);

    /**
     * 成员选择回调
     */
    private void onMemberSelectResult(ActivityResult activityResult) {
        // A cancelled picker or a missing result intent leaves the current selection untouched.
        if (activityResult.getResultCode() != RESULT_OK || activityResult.getData() == null) {
            return;
        }
        // 选择好人员之后，回调该方法
        String selectedIds = activityResult.getData().getStringExtra("selectedIds");
        List<ContactSelectVO> simpleList = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedIds)) {
            simpleList = ContactSelectVO.fullListConvert2SimpleList(selectedIds);
        }
        // The id string is first parsed into lightweight entries and then expanded into full
        // entries for the current user before replacing the adapter's selection.
        List<ContactSelectVO> fullList = ContactSelectVO.simpleListConvert2FullList(currentUserUid, simpleList);
        selectMemberAdapter.setSelectedMembers(fullList);
    }


    /**
     * The upload listener tells the thumbnail's upload by this suffix. For example, "a.jpg" is
     * uploaded as "a.jpg-thumbnail".
     */
    private final String thumbnailSuffix = "-thumbnail";

    /**
     * The file the attachment tab previews and sends: the compressed image for mediaType 1, the
     * video's cover image for 2, and the chosen file or an in-limit video for 3. While it is null,
     * sending from the attachment tab does nothing.
     */
    private File selectedFile;

    /**
     * Local thumbnail of the image being sent; kept so the upload listener can rebuild the
     * suffixed name and recognise the thumbnail's callback.
     */
    private File imageThumbnailFile;

    /**
     * The picked video itself; uploaded after its cover and used for the length field of the video
     * body.
     */
    private File videoFile;

    /**
     * Attachment kind currently chosen: 0 none, 1 image, 2 video with cover, 3 plain file. Both
     * the preview and which upload chain runs depend on it.
     */
    private int mediaType;


    /**
     * Set by showAttachMenu from the authority result and read when a menu item is tapped, so the
     * same position leads to a different picker for each value.
     */
    private int attachType = 0;//0表示同时包含文件和图片、视频，1表示仅包含文件，2表示仅包含图片、视频

    /**
     * Hides every attachment view first, then for the attachment tab restores the preview that
     * matches mediaType; with mediaType 0 only the add-attachment row stays visible.
     */
    private void showMessageTypeLayout(boolean isTextLayout) {
        mBinding.textEdt.setVisibility(isTextLayout ? View.VISIBLE : View.GONE);
        mBinding.addAttachLl.setVisibility(isTextLayout ? View.GONE : View.VISIBLE);
        mBinding.attachReselect.setVisibility(View.GONE);
        mBinding.imageVideoLayout.setVisibility(View.GONE);
        mBinding.fileLayout.setVisibility(View.GONE);
        if (!isTextLayout) {
            if (mediaType == 1 || mediaType == 2) {
                // Images and videos both preview selectedFile, which for a video is its cover
                // image.
                ImageLoader.instance().load(selectedFile.getPath(), true)
                        .setRounded(true)
                        .setRadius(ConvertUtils.dp2px(8))
                        .into(mBinding.attachIv);
                showAttachLayout(true);
            } else if (mediaType == 3) {
                updateFilePreview();
                showAttachLayout(false);
            }
        }
    }

    /**
     * Swaps the add-attachment row for either the image/video preview or the file card and shows
     * the reselect control.
     */
    private void showAttachLayout(boolean isImageVideo) {
        mBinding.imageVideoLayout.setVisibility(isImageVideo ? View.VISIBLE : View.GONE);
        mBinding.fileLayout.setVisibility(isImageVideo ? View.GONE : View.VISIBLE);
        mBinding.addAttachLl.setVisibility(View.GONE);
        mBinding.attachReselect.setVisibility(View.VISIBLE);
    }

    /**
     * Every field comes from selectedFile, so it must already be set when this runs.
     */
    private void updateFilePreview() {
        mBinding.fileIv.setImageResource(FileTypeUtils.getTypeIcon(selectedFile.getName()));
        mBinding.fileSuffixTv.setText(FileTypeUtils.getTypeLabel(selectedFile.getName()));
        mBinding.fileNameTv.setText(selectedFile.getName());
        mBinding.fileSizeTv.setText(ConvertUtils.byte2FitMemorySize(selectedFile.length(), 2));
    }

    private void onAddAttachClick(View view) {
        // Both entry points pass through the same authority request before any picker opens.
        checkUploadAuthority();
    }

    private void onAttachReselectClick(View view) {
        checkUploadAuthority();
    }

    private final ActivityResultLauncher<Intent> fileSelectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFileSelectResult);

    /**
     * Handles the file selector result, read from the "pathList" string-array extra.
     */
    private void onFileSelectResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }
        List<String> list = result.getData().getStringArrayListExtra("pathList");
        if (list == null) {
            return;
        }

        // Each path overwrites selectedFile, so only the last one stays attached; for ["a.pdf",
        // "b.doc"] the preview ends on b.doc. An empty list changes nothing.
        for (String path : list) {
            File file = FileUtil.getFileByPath(path);
            selectedFile = file;
            mediaType = 3;
            showAttachLayout(false);
            updateFilePreview();
        }
    }

    private void onSendClick(View view) {
        // Guards run in order and return silently: no recipients, then a blank text on the text
        // tab, then no file on the attachment tab.
        if (selectMemberAdapter.getData().isEmpty()) {
            return;
        }
        // StringUtils.isTrimEmpty also rejects a text made only of whitespace.
        if (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.textRb.getId() && StringUtils.isTrimEmpty(mBinding.textEdt.getText().toString())) {
            return;
        }
        if (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.attachRb.getId() && selectedFile == null) {
            return;
        }
        // An existing record already owns a label, so its id is reused; otherwise a label is
        // created first and sending continues from that request's callback.
        if (groupSendRecord != null) {
            sendGroupMessage(String.valueOf(groupSendRecord.getLabelId()));
        } else {
            createLabel();
        }
    }

    /**
     * Posts the label text with the recipients split into user uids (first) and group uids
     * (second); the returned string is used as the new label id. A null id ends with a failure
     * toast, and a network failure is reported by the base callback; in both cases the loading
     * dialog is closed.
     */
    private void createLabel() {
        showLoadingDialog("");
        Pair<List<String>, List<String>> pairUserGroup = ContactSelectVO.fullListCovert2SplitList(selectMemberAdapter.getData());
        GroupSendCreateLabelApi groupSendCreateLabelApi = new GroupSendCreateLabelApi();
        groupSendCreateLabelApi.setLabel(mBinding.labelEdt.getText().toString())
                .setUserUid(currentUserUid)
                .setUserUidList(pairUserGroup.first)
                .setGroupUidList(pairUserGroup.second);
        HttpClient.request(this, groupSendCreateLabelApi, new HttpCallback<HttpData<String>>(new RequestConfig<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                if (data.getData() != null) {
                    sendGroupMessage(data.getData());
                } else {
                    hideDialogForce();
                    ToastHelper.showText(getString(R.string.common_operate_fail));
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialogForce();
            }
        });
    }

    /**
     * Text is sent at once. For attachments this method only sets mtype and starts the first
     * upload; the upload listener later builds the JSON body and calls sendMessage.
     */
    private void sendGroupMessage(String labelId) {
        showLoadingDialog("");
        sendMessageApi = new GroupSendSendMessageApi();
        sendMessageApi.setLabelId(labelId)
                .setUserUid(currentUserUid);

        int checkedId = mBinding.typeRg.getCheckedRadioButtonId();
        if (checkedId == mBinding.textRb.getId()) {
            // The text body holds the content and the "ext" marker; a JSONException is only
            // printed and the body is still sent.
            JSONObject body = new JSONObject();
            try {
                body.put("content", mBinding.textEdt.getText().toString());
                body.put("ext", "Android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageApi.setMtype(0);
            sendMessage(body);
        } else {
            if (mediaType == 1) {//图片
                sendMessageApi.setMtype(1);
                String realPath = selectedFile.getAbsolutePath();
                // A GIF is uploaded as is, with no thumbnail, and the listener then uses its own
                // URL as the thumbnail field.
                if (PictureMimeType.isUrlHasGif(realPath)) {
                    UploadManager.getInstance().upload(realPath, 4, selectedFile.getName());
                } else {
                    // Other images upload a generated thumbnail first; the original is uploaded
                    // from the listener once the thumbnail succeeds.
                    ThumbnailUtils.generateThumbnail(this, selectedFile,
                            (originalPath, thumbnailPath) -> uploadThumbnail(4, originalPath, thumbnailPath));
                }
            } else if (mediaType == 2) {//视频
                sendMessageApi.setMtype(2);
                // For a video, selectedFile is the cover image, so this uploads the cover first;
                // the listener uploads the video after the cover succeeds.
                UploadManager.getInstance().upload(selectedFile.getPath(), 4, selectedFile.getName());
            } else {//文件
                // Any mediaType other than 1 or 2 ends here, including 3 for both chosen files and
                // videos attached as files.
                sendMessageApi.setMtype(5);
                UploadManager.getInstance().upload(selectedFile.getPath(), 7, selectedFile.getName());
            }
        }
    }

    /**
     * Uploads the thumbnail under its own name plus the suffix and keeps the file so the listener
     * can match the callback.
     */
    private void uploadThumbnail(int type, String originalPath, String localThumbnailPath) {
        imageThumbnailFile = new File(localThumbnailPath);
        String thumbnailPath = imageThumbnailFile.getPath();
        String thumbnailFileName = imageThumbnailFile.getName() + thumbnailSuffix;
        UploadManager.getInstance().upload(thumbnailPath, type, thumbnailFileName);
    }

    /**
     * Set when the image's thumbnail upload succeeds and read when the original image's upload
     * succeeds.
     */
    private String thumbnailUrl;

    /**
     * Set when the video's cover upload succeeds and read when the video upload succeeds.
     */
    private String coverUrl;

    /**
     * Callbacks carry only the uploaded file's name, so the image and video branches work out
     * which stage finished by comparing it with the names passed to upload(). Each stage either
     * starts the next upload or builds the final body and calls sendMessage.
     */
    private UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String fileName, UploadResult result) {
            // A success without a result ends the chain with a failure toast, and no message is
            // sent.
            if (result == null) {
                hideDialogForce();
                ToastHelper.show(R.string.common_operate_fail);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            if (mediaType == 1) {
                // Thumbnail stage: records its URL and starts the original image upload under the
                // image's own name.
                if (imageThumbnailFile != null && fileName.equals(imageThumbnailFile.getName() + thumbnailSuffix)) {
                    thumbnailUrl = result.getUrl();
                    UploadManager.getInstance().upload(selectedFile.getPath(), 4, selectedFile.getName());
                }
                // Original-image stage. Decoding with inJustDecodeBounds reads only the header, so
                // no bitmap is allocated; if decoding fails both sizes come back as -1.
                if (fileName.equals(selectedFile.getName())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectedFile.getPath(), options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    try {
                        jsonObject.put("height", height);
                        jsonObject.put("width", width);
                        jsonObject.put("name", result.getUrl());
                        // For a GIF the uploaded image's URL doubles as the thumbnail, since no
                        // thumbnail was uploaded for it.
                        if (PictureMimeType.isUrlHasGif(result.getUrl())) {
                            jsonObject.put("iImg", result.getUrl());
                        } else {
                            jsonObject.put("iImg", thumbnailUrl);
                        }
                        jsonObject.put("size", selectedFile.length());
                        jsonObject.put("ext", "Android");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessage(jsonObject);
                }
            } else if (mediaType == 2) {
                // Cover stage: records the cover URL and starts the video upload with a different
                // upload type than the cover.
                if (fileName.equals(selectedFile.getName())) {
                    coverUrl = result.getUrl();
                    UploadManager.getInstance().upload(videoFile.getPath(), 5, videoFile.getName());
                }
                if (fileName.equals(videoFile.getName())) {
                    // Width and height are read from selectedFile, which is the cover image, not
                    // from the video; the length is read from the video file.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectedFile.getPath(), options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    try {
                        jsonObject.put("cHeight", height);
                        jsonObject.put("cWidth", width);
                        jsonObject.put("name", result.getUrl());
                        jsonObject.put("cImg", coverUrl);
                        jsonObject.put("length", FileSizeUtils.getLength(videoFile.getPath()));
                        jsonObject.put("ext", "Android");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessage(jsonObject);
                }
            } else {
                // No stage matching here: the first successful callback builds the file body,
                // using the normalized file name, a type derived from that name, and the local
                // file length.
                String simpleFileName = TextFormatter.getNormalizedName(FileUtil.getFileName(selectedFile.getPath()));
                try {
                    jsonObject.put("name", simpleFileName);
                    jsonObject.put("path", result.getUrl());
                    jsonObject.put("type", FileUtil.getFileType(simpleFileName));
                    jsonObject.put("size", selectedFile.length());
                    jsonObject.put("ext", "Android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessage(jsonObject);
            }
        }

        @Override
        public void onFail(String fileName, Exception e) {
            // A failed stage only closes the dialog; the chain stops and no message is sent.
            hideDialogForce();
        }
    };

    /**
     * After the server accepts the body, the same body and the mtype are passed to
     * MessageManager.sendRecord, the screen returns RESULT_OK and finishes; on failure only the
     * dialog closes.
     */
    private void sendMessage(JSONObject body) {//发送消息体接口
        sendMessageApi.setBody(body.toString());
        HttpClient.request(this, sendMessageApi, new HttpCallback<HttpData<String>>(new RequestConfig<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialogForce();
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                hideDialogForce();
                ToastHelper.show(R.string.chat_group_send_success);
                MessageManager.getInstance().sendRecord(currentUserUid, body.toString(), sendMessageApi.getMtype());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Each picked item overwrites the shared attachment fields, so the last one handled decides
     * what is attached.
     */
    private void handleSelectedMedia(ArrayList<LocalMedia> result) {
        for (LocalMedia media : result) {
            // Image branch: the preview layout is shown at once, while the compressed file and
            // mediaType 1 are set only when the background task succeeds.
            if (media.getMimeType().contains("image")) {
                showAttachLayout(true);
                selectedFile = MediaSelectHelper.getMediaFile(getApplicationContext(), media);
                // Compression runs on the IO thread behind the loading dialog, so send can't be
                // tapped before mediaType becomes 1 when it finishes.
                showLoadingDialog("");
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                    @Override
                    public void onCancel() {
                        hideDialogForce();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        hideDialogForce();
                    }

                    @Override
                    public File doInBackground() {
                        return FileUtil.compressImage(selectedFile);
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        hideDialogForce();
                        // Compression may return the same file object; selectedFile is replaced
                        // only when a different file comes back.
                        if (compressedFile != selectedFile) {
                            selectedFile = compressedFile;
                        }
                        mBinding.videoPlayIv.setVisibility(View.GONE);
                        mediaType = 1;
                        ImageLoader.instance().load(selectedFile.getPath(), true)
                                .setRounded(true)
                                .setRadius(ConvertUtils.dp2px(8))
                                .into(mBinding.attachIv);
                    }
                });
            } else if (media.getMimeType().contains("video")) {
                // When FileSizeChecker.isWithinLimit accepts the video's length, it is attached as
                // a plain file (mediaType 3, file card, file upload path); otherwise a cover is
                // extracted and it is sent as mediaType 2.
                videoFile = MediaSelectHelper.getMediaFile(getApplicationContext(), media);
                if (FileSizeChecker.isWithinLimit(videoFile.length())) {
                    selectedFile = videoFile;
                    mediaType = 3;
                    showAttachLayout(false);
                    updateFilePreview();
                } else {
                    showAttachLayout(true);
                    showLoadingDialog("");
                    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                        @Override
                        public void onCancel() {
                            hideDialogForce();
                        }

                        @Override
                        public File doInBackground() {
                            return MediaSelectHelper.getVideoCover(getApplicationContext(), videoFile);
                        }

                        @Override
                        public void onSuccess(File thumbnailFile) {
                            hideDialogForce();
                            if (thumbnailFile != null) {
                                selectedFile = thumbnailFile;
                            } else {
                                // A single synchronous retry on the main thread. If it also fails,
                                // the video can't be sent and nothing stays attached.
                                selectedFile = MediaSelectHelper.getVideoCover(getApplicationContext(), videoFile);//未取到封面时再取一次
                            }
                            if (selectedFile == null) {
                                // mediaType 0 with showMessageTypeLayout(false) leaves only the
                                // add-attachment row visible, and the null selectedFile keeps send
                                // from doing anything.
                                mediaType = 0;
                                showMessageTypeLayout(false);
                                ToastHelper.show(R.string.common_operate_fail);
                                return;
                            }
                            // The play overlay marks the cover preview as a video; the image
                            // branch hides it again.
                            mBinding.videoPlayIv.setVisibility(View.VISIBLE);
                            mediaType = 2;
                            ImageLoader.instance().load(selectedFile.getPath(), true)
                                    .setRounded(true)
                                    .setRadius(ConvertUtils.dp2px(8))
                                    .into(mBinding.attachIv);
                        }

                        @Override
                        public void onFail(Throwable t) {
                            hideDialogForce();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this screen from the shared UploadManager so a finished activity receives no
        // more upload callbacks.
        UploadManager.getInstance().unregisterListener(uploadListener);
    }

    /**
     * 鉴权
     */
    private void checkUploadAuthority() {
        fetchUserRoleAuthority();
    }

    /**
     * 请求鉴权接口
     */
    private void fetchUserRoleAuthority() {
        // Each tap sends a fresh request, so the menu reflects the authority at that moment; the
        // request is made without the activity as context.
        UserRoleAuthorityApi userRoleAuthorityApi = new UserRoleAuthorityApi();
        userRoleAuthorityApi.setUserUid(SettingsManager.getInstance().getCurrentUser().getUserUID());
        HttpClient.requestWithoutContext(userRoleAuthorityApi, new HttpCallback<HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean>>(new RequestConfig<>()) {
            @Override
            public void onSucceed(HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean> data) {
                // An empty response shows nothing at all.
                if (data != null && data.getData() != null) {
                    // A flag counts as granted only when its config value is exactly the string
                    // "true"; a missing config, a null value or "TRUE" all count as denied.
                    Boolean currentUploadFileAuthority = "true".equals(data.getData().getUpFile() != null ? data.getData().getUpFile().getConfigValue() : "");
                    Boolean currentUploadImageVideoAuthority = "true".equals(data.getData().getUpImageVideoFile() != null ? data.getData().getUpImageVideoFile().getConfigValue() : "");
                    showAttachMenu(currentUploadFileAuthority, currentUploadImageVideoAuthority);
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure no menu is shown; the error shows as a toast.
                super.onFail(e);
            }
        });
    }

    private void showAttachMenu(Boolean currentUploadFileAuthority, Boolean currentUploadImageVideoAuthority) {
        // Default menu; replaced below for each granted combination.
        String[] menu = getResources().getStringArray(R.array.chat_group_send_attach_menu);
        // Example: only file upload granted gives attachType 1 and the file-only menu, where any
        // item opens the file selector; neither granted shows a toast and no menu.
        if (currentUploadFileAuthority && currentUploadImageVideoAuthority) {
            attachType = 0;
            menu = getResources().getStringArray(R.array.chat_group_send_attach_menu);
        } else if (currentUploadFileAuthority) {
            attachType = 1;
            menu = getResources().getStringArray(R.array.chat_group_send_attach_menu_file);
        } else if (currentUploadImageVideoAuthority) {
            attachType = 2;
            menu = getResources().getStringArray(R.array.chat_group_send_attach_menu_img);
        } else {
            ToastHelper.show(R.string.get_user_authority_fail);
            return;
        }
        new PopupDialogs.PopupBuilder(this).setDimEnabled(true).setCancelable(true).setShowCancel(false)
                .setTouchOutside(true)
                .buildBottomList("", menu, null, -1, new PopupItemListener() {
                    @Override
                    public void onItemClick(int position, String value) {
                        // Menu positions depend on attachType: with 0, position 0 opens the media
                        // picker and any other opens the file selector; with 1 and 2 every
                        // position opens the single allowed picker.
                        switch (attachType) {
                            case 0:
                                if (position == 0) {
                                    // The size limit comes from settings as a string; a null,
                                    // empty or non-numeric value makes parseLong throw, and the
                                    // limit stays at 200, while "50" gives 50.
                                    String maxSize = SettingsManager.getInstance().getMaxFileSize();
                                    long maxMb = 200L;
                                    try {
                                        maxMb = Long.parseLong(maxSize) ;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    MediaSelectHelper.openMediaPicker(GroupSendActivity.this, maxMb, new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // An empty or null pick leaves the current attachment
                                            // as it is.
                                            if (result == null || result.isEmpty()) {
                                                return;
                                            }
                                            handleSelectedMedia(result);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(GroupSendActivity.this, FileSelectorActivity.class);
                                    // The result comes back through onFileSelectResult.
                                    fileSelectLauncher.launch(intent);
                                }
                                break;
                            case 1:
                                Intent intent = new Intent(GroupSendActivity.this, FileSelectorActivity.class);
                                fileSelectLauncher.launch(intent);
                                break;
                            case 2:
                                // Same size-limit parsing and fallback as the media branch of case
                                // 0.
                                String maxSize = SettingsManager.getInstance().getMaxFileSize();
                                long maxMb = 200L;
                                try {
                                    maxMb = Long.parseLong(maxSize) ;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MediaSelectHelper.openMediaPicker(GroupSendActivity.this, maxMb, new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        if (result == null || result.isEmpty()) {
                                            return;
                                        }
                                        handleSelectedMedia(result);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                break;
                        }
                    }

                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();

    }

}
