/*
 * Shows the messages inside a merged-forward message and lets the user act on them, reopening
 * itself for a forward nested inside one. initView reads the chat id, message ids, group flag and
 * nesting level from the intent. loadMessages then fetches the merged message on a cached thread,
 * and onMessagesLoaded either hands its list to the adapter or closes the screen. Taps come back
 * through the adapter's action listener, which opens files, file details, links, voice playback or
 * a deeper nested screen. The layers value grows by one per nested screen and is compared with
 * maxLayers.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.audio.VoicePlayer;
import com.zenlezo.base.view.custom.RecycleViewDivider;
import com.zenlezo.base.view.web.ChatLinkActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.ForwardDetailAdapter;
import com.zenlezo.im.chat.databinding.ActivityForwardDetailBinding;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;
import com.zenlezo.imsdk.netty.model.MergeForwardMessage;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.ChatManager;
import unnamed.FileOpener;
import unnamed.OpenRequest;
import unnamed.ToastUtils;
import unnamed.VoiceHelper;
import unnamed.VoicePlayListener;

/**
 * 合并转发详情界面 | 支持多级嵌套
 */
public class ForwardDetailActivity extends BaseActivity<ActivityForwardDetailBinding> {

    // 当前聊天id
    public String chatId;
    // 消息id
    public String msgFp;
    // 当前消息id
    public String curMsgFp;
    // 最大层级
    public final int maxLayers = ChatManager.getInstance().getConfig().getMaxForwardLayers();
    // 是否是群聊
    public boolean isGroup;
    // 消息记录
    public MergeForwardMessage mergeMessage;
    // 层级
    public int layers;
    // 适配器
    public ForwardDetailAdapter adapter;

    @Override
    public void onEvent() {
        // No listener is set while adapter is null.
        if (adapter == null) {
            return;
        }
        adapter.setActionListener(new BaseMessageHolder.ActionListener() {
            @Override
            public void onActionClick(int msgPosition, int messageType, int clickType, boolean isSend, String objectName) {
                // msgPosition indexes mergeMessage's message list, which is the same list handed
                // to the adapter in onMessagesLoaded.
                MsgBean bean = mergeMessage.getMsgBeans().get(msgPosition);
                if (bean == null) {
                    return;
                }
                // Click type 0 dispatches on the message type, and click type 6 opens the link
                // text in objectName; any other click type is ignored.
                switch (clickType) {
                    case 0: {
                        switch (messageType) {
                            case 1:
                            // Types 1 and 2 open the file viewer, and openFile flags type 2 as a
                            // GIF; nothing happens if the message has no file path.
                            case 2: {
                                // 打开文件
                                if (bean.getFilePath() != null) {
                                    openFile(bean);
                                }
                                break;
                            }
                            case 3: {
                                // 空白
                                handleEmptyAction(bean);
                                break;
                            }
                            case 4: {
                                playVoice(bean, true);
                                break;
                            }
                            case 5: {
                                // 打开文件详情
                                if (bean.getFilePath() != null) {
                                    openFileDetail(bean);
                                }
                                break;
                            }
                            case 18: {
                                // 超过最大层级时不再打开
                                if (layers > maxLayers) {
                                    return;
                                }
                                // 打开下层的消息
                                openNestedDetail(bean);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case 6: {
                        // 链接
                        ChatLinkActivity.start(ActivityUtils.getTopActivity(), 1, objectName, bean.getFp());
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    public final void handleEmptyAction(MsgBean msg) {

    }

    public final void disableItemAnimator() {
        // With no animator, the frequent notifyItemChanged calls made by refreshItem during voice
        // playback redraw rows in place.
        if (mBinding.rv.getItemAnimator() == null) {
            return;
        }
        mBinding.rv.setItemAnimator(null);
    }

    /**
     * 打开下层的消息
     */
    public final void openNestedDetail(MsgBean bean) {
        // The nested screen keeps the same top message id, passes the tapped message as curMsgFp,
        // and sits one layer deeper.
        startDetailWithCurrent(ForwardDetailActivity.this, chatId, msgFp, bean.getFp(), isGroup, layers + 1);
    }

    /**
     * 打开文件
     */
    public final void openFile(MsgBean bean) {
        boolean isGif = bean.getMessageType() == 2;
        // Both the thumbnail path and the file path go through resolveUrl, so an empty path
        // becomes an empty string.
        FileOpener.open(ForwardDetailActivity.this, new OpenRequest(resolveUrl(bean.getThumbPath()), resolveUrl(bean.getFilePath()), isGif));
    }


    /**
     * 简单启动，这会开启一个新的界面
     */
    public static void startDetailSimple(Context context, String chatId, String msgFp, boolean isGroup) {
        // Starts at layer 1 without curMsgFp, so the new screen falls back to msgFp as the current
        // message.
        startDetail(context, chatId, msgFp, isGroup, 1);
    }


    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        curMsgFp = getIntent().getStringExtra("curMsgFp");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        // A missing layers extra defaults to 1, the top level.
        layers = getIntent().getIntExtra("layers", 1);

        // Without curMsgFp, the top merged message itself is shown.
        if (TextUtils.isEmpty(curMsgFp)) {
            curMsgFp = msgFp;
        }
        // Both ids are needed to fetch anything; without them the screen closes before the adapter
        // is created.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastUtils.show(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        disableItemAnimator();
        setupTitle();
        initAdapter();
        loadMessages();
    }

    /**
     * 刷新消息条目
     */
    public final void refreshItem(MsgBean msg) {
        if (adapter == null) {
            return;
        }
        if (mergeMessage == null) {
            return;
        }
        // The row is found by the message's position in mergeMessage's list.
        adapter.notifyItemChanged(mergeMessage.getMsgBeans().indexOf(msg));
    }


    /**
     * 初始化适配器
     */
    public final void initAdapter() {
        // The second argument is true only when this screen is deeper than maxLayers.
        adapter = new ForwardDetailAdapter(isGroup, layers > maxLayers);
        mBinding.rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_chat, true));
        mBinding.rv.setHasFixedSize(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
    }

    /**
     * 处理相对路径
     */
    public final String resolveUrl(String url) {
        // For example, "a/b.png" gets the configured file base URL prepended, while any string
        // starting with "http" is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http")) {
            url = ChatManager.getInstance().getConfig().getFileBaseUrl() + url;
        }
        return url;
    }

    @Override
    public void onDestroy() {
        // adapter is still null when initView returned early. The catch keeps that, or a failing
        // release, from skipping super.onDestroy and the voice player teardown.
        try {
            mBinding.rv.setAdapter(null);
            adapter.release();
        } catch (Exception ignore) {

        }
        super.onDestroy();
        VoicePlayer.getInstance().onDestroy();
    }

    public final void setupTitle() {
        // mTvCenterTitle comes from the base class and is checked for null before styling.
        if (mTvCenterTitle != null) {
            mTvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.dp2px(getApplicationContext(), 16));
            mTvCenterTitle.setTypeface(Typeface.DEFAULT);
        }
    }

    public final void onMessagesLoaded() {
        hideDialog();
        // A null result, or one without a message list, closes the screen with the not-found
        // toast.
        if (mergeMessage == null || mergeMessage.getMsgBeans() == null) {
            ToastUtils.show(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        setTitle(mergeMessage.getTitle());
        adapter.setMessages(mergeMessage.getMsgBeans());
    }

    /**
     * 加载当前的消息
     */
    public final void loadMessages() {
        showLoadingDialog("");
        // onCancel and onFail also go through onMessagesLoaded; mergeMessage is still null there,
        // so the screen closes.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MergeForwardMessage>() {
            @Override
            public MergeForwardMessage doInBackground() {
                return ChatManager.getInstance().getMergeForwardMessage(chatId, msgFp, curMsgFp, layers);
            }

            @Override
            public void onCancel() {
                onMessagesLoaded();
            }

            @Override
            public void onFail(Throwable t) {
                onMessagesLoaded();
            }

            @Override
            public void onSuccess(MergeForwardMessage result) {
                mergeMessage = result;
                onMessagesLoaded();
            }
        });
    }

    /**
     * Unlike startDetail, this passes curMsgFp, so the new screen shows a nested message rather
     * than the top one.
     */
    public static void startDetailWithCurrent(Context context, String chatId, String msgFp, String curMsgFp, boolean isGroup, int layers) {
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msgFp);
        intent.putExtra("curMsgFp", curMsgFp);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }

    public static void startDetail(Context context, String chatId, String msgFp, boolean isGroup, int layers) {
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msgFp);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }

    /**
     * 播放语音
     *
     * @param msg     消息体
     * @param onClick 是否是点击中的
     */
    public final void playVoice(MsgBean msg, boolean onClick) {
        // A tap on a message that is already playing stops it. Otherwise playback starts from the
        // second value of the link/path pair, and the listener keeps the play flag and progress on
        // the message up to date.
        if (msg.isPlay()) {
            VoicePlayer.getInstance().stop();
            msg.setPlay(false);
        } else {
            // 设置播放中
            Pair<String, String> linkAndPath = VoiceHelper.getLinkAndPath(msg);
            msg.setPlay(true);
            VoicePlayer.getInstance().play(new VoicePlayListener() {
                @Override
                public void onStart(String messageFp) {
                    msg.setProgress(0);
                    msg.setPlay(true);
                    refreshItem(msg);
                }

                @Override
                public void onStop(String messageFp) {
                    msg.setPlay(false);
                    refreshItem(msg);
                }

                @Override
                public void onProgress(String messageFp, int progress) {
                    msg.setProgress(progress);
                    refreshItem(msg);
                }
            }, msg.getFp(), linkAndPath.second, ForwardDetailActivity.this, onClick);
        }

        // Redraws the row right away in both branches, so the new play state shows before any
        // listener callback arrives.
        refreshItem(msg);
    }

    /**
     * 打开文件详情
     *
     * @param msg 消息体
     */
    public final void openFileDetail(MsgBean msg) {
        // The detail screen receives the tapped message's own id, not the id of the merged
        // message.
        Intent intent = new Intent(this, FileDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msg.getFp());
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }
}
