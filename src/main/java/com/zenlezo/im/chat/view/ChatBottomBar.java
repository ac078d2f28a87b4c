package com.zenlezo.im.chat.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenlezo.base.http.api.UserInfoApi;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.EmojiFragmentAdapter;
import com.zenlezo.im.chat.adapter.EmojiPackageAdapter;
import com.zenlezo.im.chat.adapter.QuickEmojiAdapter;
import com.zenlezo.im.chat.bean.BigEmojiPackage;
import com.zenlezo.im.chat.bean.EmojiBean;
import com.zenlezo.im.chat.bean.EmojiPackage;
import com.zenlezo.im.chat.bean.StickersBean;
import com.zenlezo.im.chat.view.audio.AudioRecorderButton;
import com.zenlezo.im.chat.view.audio.VoicePlayingIcon;
import com.zenlezo.imsdk.netty.model.TextMsgContent;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.EmojiFilter;
import unnamed.EmojiManager;
import unnamed.EmojiSizeFilter;
import unnamed.FeatureFlags;
import unnamed.BuildFlags;
import unnamed.KeyboardHeightHelper;
import unnamed.PermissionHelper;
import unnamed.SettingsManager;
import unnamed.ToastUtils;

public class ChatBottomBar extends LinearLayout {

    private final String SOFT_INPUT_HEIGHT_KEY = "softInputHeight";
    private View rootView;
    private SharedPreferences preferences;
    /**
     * 整个正文区域
     */
    private LinearLayout chatLayout;
    /**
     * 引用区域
     */
    private ConstraintLayout quoteLayout;
    private TextView quoteNameTv;
    private TextView quoteContentTv;
    private ImageView quoteDeleteIv;
    /**
     * 输入区域
     */
    private ChatInputEditText inputEdt;
    private ImageView leftMenuIv;
    private View anchorView;
    /**
     * 聊天输入区域
     */
    private View chatArea;
    /**
     * 表情
     */
    private ImageView emojiIv;
    /**
     * 发送
     */
    private ImageView sendIv;
    /**
     * 声音
     */
    private ImageView sendAudioIv;
    /**
     * 菜单
     */
    private ImageView imageMenuIv;

    private ImageView fileMenuIv;
    private ImageView videoMenuIv;
    private ImageView voiceMenuIv;
    private ImageView envelopeMenuIv;
    private ImageView collectMenuIv;
    private ImageView geoMenuIv;
    private ImageView translateMenuIv;
    private AppCompatActivity activity;
    private LinearLayout emojiPanel;
    private InputMethodManager inputMethodManager;
    private int softInputHeight;

    private int maxLength;
    //QuickEmoji
    private List<Integer> emojiCodes;
    private ChatBottomMenuListener menuClickListener;
    private ChatBottomActionListener actionListener;
    private String mentionText;
    private View contentView;
    private List<EmojiPackage> emojiPackages;
    private EmojiFragmentAdapter emojiFragmentAdapter;
    private EmojiPackageAdapter emojiPackageAdapter;
    private ImageView emojiSearchIv;
    private ViewPager2 emojiViewPager;
    private RecyclerView emojiNavRv;
    private TextView privateChatTv;
    private RecyclerView quickEmojiRv;
    private KeyboardHeightHelper keyboardHeightHelper;
    private RecyclerView customRecyclerView;

    /**
     * 是否正在引用
     */
    private boolean quoting = false;

    //录音部分
    private ConstraintLayout audioPanel;
    private LinearLayout voiceLayout;
    private VoicePlayingIcon voicePlayingIcon;
    private AudioRecorderButton recordButton;
    private TextView voiceLengthTv, pressTipsTv, audioTipsTv;

    public ChatBottomBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public ChatBottomBar setCustomRecyclerView(RecyclerView recyclerView) {
        customRecyclerView = recyclerView;
        return this;
    }

    public ChatBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
        UserInfoApi.UserInfo userInfo = SettingsManager.getInstance().getUserInfo();
        String userId = userInfo != null ? userInfo.getUserUid() : "";
        EmojiManager.getInstance().init(context, userId);
    }

    public void bindActivity(AppCompatActivity activity) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        preferences = activity.getSharedPreferences(SOFT_INPUT_HEIGHT_KEY, Context.MODE_PRIVATE);
    }

    EmojiFragmentAdapter.EmojiClickListener emojiClickListener = new EmojiFragmentAdapter.EmojiClickListener() {
        @Override
        public void onDeleteClick() {
            inputEdt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        }

        @Override
        public void onEmojiClick(View view, EmojiBean emojiBean) {
            if (emojiBean.itemType == 2) {
                return;
            }
            String emoji = EmojiFilter.emojiTexts[emojiBean.index];
            int maxInputLength = maxLength > 0 ? maxLength : 512;
            if (inputEdt.getText().length()
                    + emoji.length() > maxInputLength) {
                return;
            }
            int index = Selection.getSelectionEnd(getInput().getText());
            if (inputEdt.getText() == null) {
                inputEdt.append(emoji);
            } else {
                if (index == -1) {
                    inputEdt.append(emoji);
                } else {
                    inputEdt.getText().insert(index, emoji);
                }
            }
        }

        @Override
        public void onStickerClick(StickersBean bean) {
            if (actionListener != null) {
                actionListener.onStickerSelected(bean);
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiManager.getInstance().removeOnEmojiModifyListener(emojiModifyListener);
        if (keyboardHeightHelper != null) {
            keyboardHeightHelper.release();
        }
    }

    EmojiManager.EmojiModifyListener emojiModifyListener = new EmojiManager.EmojiModifyListener() {
        @Override
        public void onEmojiChanged() {
            notifyEmojiChanged();
        }

        @Override
        public void onPackagesChanged() {
            reloadEmojiPackages();
        }
    };

    private void initViews(Context context, AttributeSet attrs) {
        bindActivity((AppCompatActivity) context);
        softInputHeight = preferences.getInt("soft_input_height", 0);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_chat_layout, this, true);
        chatLayout = rootView.findViewById(R.id.chat_layout);
        quoteLayout = rootView.findViewById(R.id.bottom_quote_layout);
        quoteNameTv = rootView.findViewById(R.id.bottom_quote_name_tv);
        quoteContentTv = rootView.findViewById(R.id.bottom_quote_content_tv);
        quoteDeleteIv = rootView.findViewById(R.id.bottom_quote_delete_iv);
        privateChatTv = rootView.findViewById(R.id.tv_private_chat);
        inputEdt = rootView.findViewById(R.id.bottom_input_edt);
        leftMenuIv = rootView.findViewById(R.id.bottom_left_menu_iv);
        anchorView = rootView.findViewById(R.id.bottom_chat_pop_anchor_view);
        chatArea = rootView.findViewById(R.id.area_chat);
        emojiIv = rootView.findViewById(R.id.bottom_emoji_iv);
        sendIv = rootView.findViewById(R.id.bottom_send_iv);
        sendAudioIv = rootView.findViewById(R.id.bottom_send_audio);
        imageMenuIv = rootView.findViewById(R.id.bottom_menu_image_iv);
        fileMenuIv = rootView.findViewById(R.id.bottom_menu_file_iv);
        videoMenuIv = rootView.findViewById(R.id.bottom_menu_video_iv);
        voiceMenuIv = rootView.findViewById(R.id.bottom_menu_voice_iv);
        envelopeMenuIv = rootView.findViewById(R.id.bottom_menu_envelope_iv);
        collectMenuIv = rootView.findViewById(R.id.bottom_menu_collect_iv);
        geoMenuIv = rootView.findViewById(R.id.bottom_menu_geo_iv);
        translateMenuIv = rootView.findViewById(R.id.bottom_menu_translate_iv);
        quoteContentTv.setFilters(new InputFilter[]{new EmojiFilter(getContext(), 18f)});
        setMaxLength(512);
        emojiCodes = new ArrayList<>();
        for (int i = 0; i < EmojiFilter.emojiResIds.length; i++) {
            emojiCodes.add(EmojiFilter.emojiResIds[i]);
        }
        bindMenuClicks();
        setupInputListeners();
        //设置quickEmoji
        quickEmojiRv = rootView.findViewById(R.id.chat_quick_emoji_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 7);
        quickEmojiRv.setLayoutManager(gridLayoutManager);
        List<EmojiBean> data = new ArrayList<>();
        data.add(new EmojiBean(R.drawable.e_02_joy, 1, emojiCodes.indexOf(R.drawable.e_02_joy)));
        data.add(new EmojiBean(R.drawable.e_04_sweat_smile, 1, emojiCodes.indexOf(R.drawable.e_04_sweat_smile)));
        data.add(new EmojiBean(R.drawable.e_23_sob, 1, emojiCodes.indexOf(R.drawable.e_23_sob)));
        data.add(new EmojiBean(R.drawable.e_03_heart_eyes, 1, emojiCodes.indexOf(R.drawable.e_03_heart_eyes)));
        data.add(new EmojiBean(R.drawable.e_07_yum, 1, emojiCodes.indexOf(R.drawable.e_07_yum)));
        data.add(new EmojiBean(R.drawable.e_12_scream, 1, emojiCodes.indexOf(R.drawable.e_12_scream)));
        data.add(new EmojiBean(R.drawable.e_14_smirk, 1, emojiCodes.indexOf(R.drawable.e_14_smirk)));
        QuickEmojiAdapter quickEmojiAdapter = new QuickEmojiAdapter(data);
        quickEmojiRv.setAdapter(quickEmojiAdapter);
        quickEmojiAdapter.setOnItemClickListener((adapter, view, position) -> onQuickEmojiClick(data, adapter, view, position));
        //emoji变动监听
        EmojiManager.getInstance().addOnEmojiModifyListener(emojiModifyListener);
        //菜单栏变动
        updateMenuVisibility();
    }

    public void updateMenuVisibility() {
        //是否开启分享文件
        boolean isChatShareFile = "true".equals(SettingsManager.getInstance().getChatShareFile());
        if (isChatShareFile) {
            fileMenuIv.setVisibility(VISIBLE);
        } else {
            fileMenuIv.setVisibility(GONE);
        }
        // 发送图片
        boolean isChatShareImg = "true".equals(SettingsManager.getInstance().getChatShareImg());
        if (isChatShareImg) {
            imageMenuIv.setVisibility(VISIBLE);
        } else {
            imageMenuIv.setVisibility(GONE);
        }
        // 翻译
        translateMenuIv.setVisibility(BuildFlags.translateEnabled ? VISIBLE : GONE);
        // 红包
        envelopeMenuIv.setVisibility(FeatureFlags.envelopeAvailable && BuildFlags.envelopeEnabled ? VISIBLE : GONE);
    }

    /**
     * 快捷emoji表情
     */
    private void onQuickEmojiClick(List<EmojiBean> emojiBeanList, BaseQuickAdapter adapter, View view, int position) {
        EmojiBean emojiBean = emojiBeanList.get(position);
        if (emojiBean.getItemType() == 2) {
            return;
        }
        setSendButtonState(true);
        if (emojiClickListener != null) {
            emojiClickListener.onEmojiClick(view, emojiBean);
        }
    }

    private void setupInputListeners() {
        inputEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiPanel != null && emojiPanel.isShown()) {
                        fixContentHeight();
                        hideEmojiPanel(true);
                        hideAudioPanel();
                        scheduleEmojiScroll();
                    }
                }
                return false;
            }

        });
        inputEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAudioPanel();
                    setSendButtonState(true);
                }
            }
        });
        inputEdt.setOnEditorActionListener((view, actionId, event) -> onEditorSendAction(view, actionId, event));
        inputEdt.setOnMentionInputListener(new ChatInputEditText.MentionInputListener() {
            @Override
            public void onMentionInput(String typedText) {
                if (!typedText.equals("@") && !typedText.equals("＠")) {
                    return;
                }
                if (actionListener != null) {
                    actionListener.onMentionTrigger();
                }
            }
        });
    }

    public EditText getInput() {
        if (rootView != null) {
            if (inputEdt == null) {
                inputEdt = rootView.findViewById(R.id.bottom_input_edt);
            }
            return inputEdt;
        }
        return null;
    }

    /**
     * 输入框回车触发的事件，不做处理
     */
    private static boolean onEditorSendAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    private void onCollectMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_COLLECT);
        }
    }

    private void onFileMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_FILE);
        }
    }

    private void onVideoMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_VIDEO);
        }
    }
    private void onVoiceMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_VOICE);
        }
    }

    private void onGeoMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_GEO);
        }
    }

    private void onTranslateMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_TRANSLATE);
        }
    }
    private void onEnvelopeMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_ENVELOPE);
        }
    }

    public interface ChatBottomActionListener {
        void onSend(String message , ArrayList<HashMap<String, Object>> atUsers);

        void onVoiceSend(String audioPath);

        void onMentionTrigger();

        void onQuoteClosed();

        void onEmojiSearch();

        void onStickerSelected(StickersBean sticker);

    }
    public void setActionListener(ChatBottomActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public static final int MENU_ITEM_IMAGE = 1000;
    public static final int MENU_ITEM_VIDEO = 1001;
    public static final int MENU_ITEM_VOICE = 1002;
    public static final int MENU_ITEM_FILE = 1003;
    public static final int MENU_ITEM_COLLECT = 1004;
    public static final int MENU_ITEM_GEO = 1005;
    public static final int MENU_ITEM_TRANSLATE = 1006;
    public static final int MENU_ITEM_ENVELOPE = 1007;

    public interface ChatBottomMenuListener {
        void onMenuClick(int menuItem);
    }

    public void setOnChatBottomMenuClickListener(ChatBottomMenuListener clickListener) {
        menuClickListener = clickListener;
    }

    public void showQuote(String name, String text) {
        if (chatArea.getVisibility() == View.GONE) {
            closeQuote();
            return;
        }
        quoting = true;
        quoteLayout.setVisibility(View.VISIBLE);
        quoteNameTv.setText(getResources().getString(R.string.chat_quote_name_template, name));
        quoteContentTv.setText(text);
        if (emojiPanel != null && emojiPanel.isShown()) {
            fixContentHeight();
            hideEmojiPanel(true);
            scheduleEmojiScroll();
        } else {
            focusInputAndScroll();
        }
    }

    public void closeQuote() {
        quoteLayout.setVisibility(View.GONE);
        quoteNameTv.setText("");
        quoteContentTv.setText("");
        if (actionListener != null) {
            actionListener.onQuoteClosed();
        }
        quoting = false;
    }

    public void addLeftMenuClick(OnClickListener onClickListener) {
        leftMenuIv.setOnClickListener(onClickListener);
    }

    public void setPrivateChatName(String chatWithName) {
        if (privateChatTv.getVisibility() == View.VISIBLE) {
            privateChatTv.setText(chatWithName);
        }
    }

    public void collapseInputIfIdle() {
        boolean emojiPanelShown = emojiPanel != null && emojiPanel.isShown();
        if (!emojiPanelShown &&
        !(getInput() != null && getInput().getText().length() > 0) && !quoting) {
            inputEdt.clearFocus();
            setSendButtonState(false);
        }
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void clearQuoteAndShowInput() {
        setPrivateChatName("");
        privateChatTv.setVisibility(View.GONE);
        chatArea.setVisibility(VISIBLE);
    }
    public void setPrivateChatMode(String name){
        chatArea.setVisibility(View.GONE);
        privateChatTv.setVisibility(View.VISIBLE);
        quickEmojiRv.setVisibility(View.GONE);
        closeQuote();
        clearInput();
        setPrivateChatName(name);
    }
    public void setMenuItemVisible(int menuItem, boolean visible) {
        switch (menuItem) {
            case MENU_ITEM_IMAGE:
                imageMenuIv.setVisibility(visible ? VISIBLE : GONE);
                break;
            case MENU_ITEM_VIDEO:
                videoMenuIv.setVisibility(visible ? VISIBLE : GONE);
                break;
            case MENU_ITEM_VOICE:
                voiceMenuIv.setVisibility(visible ? VISIBLE : GONE);
                break;
            case MENU_ITEM_FILE:
                fileMenuIv.setVisibility(visible ? VISIBLE : GONE);
                break;
            case MENU_ITEM_COLLECT:
                collectMenuIv.setVisibility(visible ? VISIBLE : GONE);
                break;
            case MENU_ITEM_GEO:
                geoMenuIv.setVisibility(visible ? VISIBLE : GONE);
                break;
            case MENU_ITEM_TRANSLATE:
                translateMenuIv.setVisibility(visible ? VISIBLE : GONE);
                break;
            default:
                break;
        }
    }

    public ImageView getImageMenuWidget() {
        return imageMenuIv;
    }

    public ImageView getFileMenuWidget() {
        return fileMenuIv;
    }

    public ImageView getVideoCallMenuWidget() {
        return videoMenuIv;
    }

    public ImageView getVoiceCallMenuWidget() {
        return voiceMenuIv;
    }

    public ImageView getGeoMenuWidget() {
        return geoMenuIv;
    }

    public ImageView getTranslateMenuWidget() {
        return translateMenuIv;
    }

    public ImageView getCollectMenuWidget() {
        return collectMenuIv;
    }

    public void clearInput() {
        inputEdt.setText("");
    }

    public TextView getQuoteContent() {
        if (rootView != null) {
            return quoteContentTv;
        }
        return null;
    }

    /**
     * 编辑框限制最大长度
     */
    public void setMaxLength(int maxlen) {
        maxLength = maxlen;
        inputEdt.setFilters(new InputFilter[]{new EmojiSizeFilter(getContext(), 16f),
                new InputFilter.LengthFilter(maxlen > 0 ? maxlen : 512)});
    }

    public void setmEnabledRecyclerViewTouch(boolean enabledRecyclerViewTouch) {
        // true：可以触摸，false：无法触摸
        this.recyclerTouchEnabled = enabledRecyclerViewTouch;
    }

    public void setmEnableKeyboardChange(boolean enableKeyboardChange) {
        keyboardChangeEnabled = enableKeyboardChange;
    }

    public ArrayList<HashMap<String, Object>> getAtInfo() {
        if (inputEdt != null) {
            ArrayList<HashMap<String, Object>> mentionList = inputEdt.getMentionList();
            Collections.sort(mentionList, (first, second) -> compareMentionStart(first, second));
            return mentionList;
        }
        return null;
    }

    public static int compareMentionStart(HashMap<String, Object> first, HashMap<String, Object> second) {
        if ((int) first.get("start") < (int) second.get("start")) {
            return -1;
        } else {
            return 1;
        }
    }

    private void buildMentionText(final ArrayList<String> mentionName, final ArrayList<String> mentionUids) {
        this.mentionText = "";
        if (mentionUids.size() != 0) {
            StringBuilder sb = new StringBuilder("");

            for (int i = 0; i < mentionUids.size(); ++i) {
                if (TextUtils.isEmpty(mentionName.get(i))) {
                    sb.append(mentionUids.get(i));
                    sb.append(" ").append("@");
                } else {
                    sb.append(mentionName.get(i));
                    sb.append(" ").append("@");
                }
            }

            this.mentionText = sb.toString();
            if (!this.mentionText.isEmpty()) {
                this.mentionText = this.mentionText.substring(0, this.mentionText.length() - 1);
            }
        }

    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        this.keyboardHeightHelper = new KeyboardHeightHelper(this.activity, contentView);
        this.keyboardHeightHelper.setKeyboardChangeListener(new KeyboardHeightHelper.KeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean keyboardShown, int keyboardHeight) {
                if (keyboardChangeEnabled) {
                    if (keyboardShown) {
                        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();

                        Objects.requireNonNull(layoutManager);

                        layoutManager.scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
                    }

                    if (preferences.getInt("soft_input_height", 0) <= 0) {
                        preferences.edit().putInt("soft_input_height", keyboardHeight).apply();
                        softInputHeight = keyboardHeight;
                    }

                }
            }

            @Override
            public int getHeightOffset() {
                return 0;
            }
        });
        this.getRecyclerView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!recyclerTouchEnabled) {
                    return false;
                } else {
                    hideEmojiPanel(false);
                    hideKeyboard();
                    hideAudioPanel();

                    if (getInput() != null) {
                        if (getInput().getText().length() == 0 && !quoting) {
                            setSendButtonState(false);
                        } else {
                            setSendButtonState(true);
                        }
                    }

                    return false;
                }
            }
        });
    }

    private void onImageMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(MENU_ITEM_IMAGE);
        }
    }

    private void bindMenuClicks() {
        quoteDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeQuote();
            }
        });
        emojiIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inflateEmojiPanel(softInputHeight);

                if (emojiPanel != null && emojiPanel.isShown()) {
                    fixContentHeight();
                    hideEmojiPanel(true);
                    scheduleEmojiScroll();
                } else {
                    if (KeyboardUtils.isSoftInputVisible(activity)) {
                        fixContentHeight();
                        showEmotionLayout();
                        scheduleEmojiScroll();
                    } else {
                        showEmotionLayout();
                    }
                    reloadEmojiPackages();
                    notifyEmojiChanged();
                    hideAudioPanel();
                    setSendButtonState(true);
                }
            }
        });
        sendIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    String content = inputEdt.getText().toString();
                    actionListener.onSend(content, getAtInfo());
                }

            }
        });
        sendAudioIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                hideEmojiPanel(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAudioRecorderListeners();
                    }
                }, 200);

            }
        });
        ClickUtils.applySingleDebouncing(imageMenuIv, v -> ChatBottomBar.this.onImageMenuClick(v));
        ClickUtils.applySingleDebouncing(collectMenuIv, v -> ChatBottomBar.this.onCollectMenuClick(v));
        ClickUtils.applySingleDebouncing(envelopeMenuIv, v -> ChatBottomBar.this.onEnvelopeMenuClick(v));
        ClickUtils.applySingleDebouncing(fileMenuIv, v -> ChatBottomBar.this.onFileMenuClick(v));
        ClickUtils.applySingleDebouncing(videoMenuIv, v -> ChatBottomBar.this.onVideoMenuClick(v));
        // 语音
        ClickUtils.applySingleDebouncing(voiceMenuIv, v -> ChatBottomBar.this.onVoiceMenuClick(v));
        ClickUtils.applySingleDebouncing(geoMenuIv, v -> ChatBottomBar.this.onGeoMenuClick(v));
        ClickUtils.applySingleDebouncing(translateMenuIv, v -> ChatBottomBar.this.onTranslateMenuClick(v));
    }

    private void showEmotionLayout() {
        int softInputHeight = this.softInputHeight;
        if (softInputHeight <= 0) {
            softInputHeight = this.dpToPx(300);
        }
        this.hideKeyboard();
        softInputHeight = Math.max(softInputHeight, this.dpToPx(300));
        this.emojiPanel.getLayoutParams().height = softInputHeight;
        this.emojiIv.setImageResource(R.drawable.ic_chat_emoji_checked);
        this.emojiPanel.setVisibility(View.VISIBLE);
        this.emojiPanel.requestLayout();
        RecyclerView.LayoutManager layoutManager = this.getRecyclerView().getLayoutManager();

        Objects.requireNonNull(layoutManager);

        layoutManager.scrollToPosition(this.getRecyclerView().getAdapter().getItemCount() - 1);
    }

    private void initAudioPanel() {
        if (audioPanel == null) {
            PermissionHelper.requestRecordAudio(new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> granted) {
                }

                @Override
                public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                    ToastUtils.show(getResources().getString(R.string.audio_toast_permission_denied));
                }
            });
            View mView = ((ViewStub) rootView.findViewById(R.id.bottom_audio_stub)).inflate();
            audioPanel = mView.findViewById(R.id.audio_panel_ll);
            recordButton = mView.findViewById(R.id.record_button);
            voiceLayout = mView.findViewById(R.id.layout_voice);
            voiceLengthTv = mView.findViewById(R.id.tv_voice_length);
            recordButton.setVoiceLength(voiceLengthTv);
            pressTipsTv = mView.findViewById(R.id.tv_press_tips);
            voicePlayingIcon = mView.findViewById(R.id.image_audio_voice);
            audioTipsTv = mView.findViewById(R.id.tv_tips);
            recordButton.setVoiceImage(voicePlayingIcon);
            voiceLengthTv.setText(getResources().getString(R.string.audio_length, "0"));
        }
    }

    private void initAudioRecorderListeners() {
        initAudioPanel();
        showAudioPanelAndScroll();
        if (recordButton != null) {
            recordButton.setAudioFinishRecorderListener(new AudioRecorderButton.RecordResultListener() {
                @Override
                public void onRecordSuccess(String audioPath) {
                    if (actionListener != null) {
                        actionListener.onVoiceSend(audioPath);
                    }
                }

                @Override
                public void onRecordEnded(boolean tooShort) {
                    if (tooShort) {
                        ToastUtils.show(getResources().getString(R.string.audio_toast_too_short));
                    } else {
                        ToastUtils.show(getResources().getString(R.string.audio_toast_cancel));
                    }
                }

                @Override
                public void onRecordCancelled() {
                }

                @Override
                public void onRecordFailed() {
                    ToastUtils.show(getResources().getString(R.string.audio_toast_error));
                }
            });
            recordButton.setChangeStateListener(new AudioRecorderButton.StateChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    voiceLayout.setVisibility(View.VISIBLE);
                    pressTipsTv.setVisibility(View.GONE);
                    if (state == 2) {
                        voiceLayout.setBackgroundResource(R.drawable.shape_click);
                        recordButton.setBackgroundResource(R.drawable.ic_audio_press);
                        audioTipsTv.setText(getResources().getString(R.string.audio_slide_cancel_send));
                        chatLayout.setVisibility(View.GONE);
                        quickEmojiRv.setVisibility(View.GONE);
                    } else if (state == 3) {
                        voiceLayout.setBackgroundResource(R.drawable.shape_click);
                        recordButton.setBackgroundResource(R.drawable.ic_audio_press);
                        audioTipsTv.setText(getResources().getString(R.string.audio_slide_cancel_send));

                    } else if (state == 4) {
                        recordButton.setBackgroundResource(R.drawable.ic_audio_cancel);
                        voiceLayout.setBackgroundResource(R.drawable.audio_tips_bg_cancel);
                        audioTipsTv.setText(getResources().getString(R.string.audio_up_cancel_send));
                    } else if (state == 5) {
                        voiceLayout.setBackgroundResource(R.drawable.shape_click);
                        recordButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audioTipsTv.setText(getResources().getString(R.string.audio_slide_cancel_send));
                        voiceLayout.setVisibility(View.GONE);
                        pressTipsTv.setVisibility(View.VISIBLE);
                        chatLayout.setVisibility(View.VISIBLE);
                        quickEmojiRv.setVisibility(chatArea.getVisibility());
                    }
                }
            });
        }

    }

    private void onEmojiSearchClick(View view) {
        if (actionListener != null) {
            actionListener.onEmojiSearch();
        }
    }


    private void setupEmojiPager(final AppCompatActivity activity,
                                 final ImageView searchIv,
                                 final RecyclerView emojiNavRv) {
        if (showAllEmojiPackages) {
            emojiPackages = EmojiManager.getAllEmojiPackages();
        } else {
            emojiPackages = EmojiManager.getBaseEmojiPackages();
            searchIv.setVisibility(View.GONE);
            emojiNavRv.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_emoji_bottom).setVisibility(View.GONE);
        }
        List<BigEmojiPackage> emojiBigDataList = EmojiManager.getInstance().getBigEmojiPackages();
        emojiPackages.addAll(emojiBigDataList);
        emojiFragmentAdapter = new EmojiFragmentAdapter(activity, emojiClickListener, emojiPackages);
        //预加载20页
        emojiViewPager.setOffscreenPageLimit(20);
        emojiViewPager.setAdapter(emojiFragmentAdapter);
        emojiViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (emojiPackages != null) {
                    for (int i = 0; i < emojiPackages.size(); i++) {
                        emojiPackages.get(i).isSelect = false;
                    }
                    if (position < emojiPackages.size()) {
                        emojiPackages.get(position).isSelect = true;
                        if (emojiNavRv != null) {
                            emojiNavRv.smoothScrollToPosition(position);
                        }
                    }
                }
                if (emojiPackageAdapter != null) {
                    emojiPackageAdapter.notifyDataSetChanged();
                }
            }
        });
        //表情包搜索
        searchIv.setOnClickListener(v -> onEmojiSearchClick(v));
        //emoji Package nav
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emojiNavRv.setLayoutManager(layoutManager);
        emojiNavRv.setHasFixedSize(true);
        int position = emojiViewPager.getCurrentItem();
        if (position < emojiPackages.size()) {
            emojiPackages.get(position).isSelect = true;
        }
        emojiPackageAdapter = new EmojiPackageAdapter(emojiPackages);
        emojiPackageAdapter.setOnItemClickListener((adapter, view, clickedPosition) -> onEmojiPackageClick(adapter, view, clickedPosition));
        emojiNavRv.setAdapter(emojiPackageAdapter);
    }

    private void onEmojiPackageClick(BaseQuickAdapter adapter, View view, int position) {
        if (emojiPackages != null) {
            for (int i = 0; i < emojiPackages.size(); i++) {
                emojiPackages.get(i).isSelect = false;
            }
            if (position < emojiPackages.size()) {
                emojiPackages.get(position).isSelect = true;
            }
        }
        if (emojiViewPager != null) {
            emojiViewPager.setCurrentItem(position);
        }
    }

    public void reloadEmojiPackages() {
        EmojiManager.getInstance().loadEmojis(new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int nowPosition = emojiViewPager.getCurrentItem();
                            String nowPackageId = emojiPackages.get(nowPosition).id;
                            List<EmojiPackage> emojiDataList = EmojiManager.getAllEmojiPackages();
                            List<BigEmojiPackage> emojiBigDataList = EmojiManager.getInstance().getBigEmojiPackages();
                            emojiPackages.clear();
                            emojiPackages.addAll(emojiDataList);
                            emojiPackages.addAll(emojiBigDataList);
                            boolean check = false;
                            if (nowPosition < emojiPackages.size() && emojiPackages.get(nowPosition).id.equals(nowPackageId)) {
                                check = true;
                                emojiPackages.get(nowPosition).isSelect = true;
                            }
                            emojiFragmentAdapter.notifyDataSetChanged();
                            emojiPackageAdapter.notifyDataSetChanged();
                            if (!check && emojiViewPager != null) {
                                emojiViewPager.setCurrentItem(0);
                            }
                            emojiFragmentAdapter.refreshPages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void showAudioPanelAndScroll() {
        audioPanel.setVisibility(View.VISIBLE);
        audioPanel.requestLayout();
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
    }

    private RecyclerView getRecyclerView() {
        return customRecyclerView == null ? this.contentView.findViewById(R.id.chat_rv) : customRecyclerView;
    }

    private void hideKeyboard() {
        if (inputEdt == null) {
            return;
        }
        inputEdt.clearFocus();
        this.inputMethodManager.hideSoftInputFromWindow(this.inputEdt.getWindowToken(), 0);

    }

    private int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;

        return (int) (dp * density + 0.5F);
    }

    private void fixContentHeight() {
        LayoutParams contentViewParams = (LayoutParams) this.contentView.getLayoutParams();

        contentViewParams.height = this.contentView.getHeight();
        contentViewParams.weight = 0.0F;
    }

    private void scheduleEmojiScroll() {
        inputEdt.postDelayed(() -> ChatBottomBar.this.resetContentWeight(), 250L);
    }

    private void resetContentWeight() {
        LayoutParams contentViewParams = (LayoutParams) this.contentView.getLayoutParams();

        contentViewParams.weight = 1.0F;
        if (this.emojiPanel != null && this.emojiPanel.isShown()) {
            this.emojiPanel.requestLayout();
        }

    }

    private void focusInputAndScroll() {
        if (inputEdt == null) {
            return;
        }
        inputEdt.requestFocus();
        inputEdt.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdt, 0);
                RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
                Objects.requireNonNull(layoutManager);
                layoutManager.scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
            }
        });

    }

    public void notifyEmojiChanged() {
        try {
            if (emojiViewPager != null) {
                int index = emojiViewPager.getCurrentItem();
                emojiFragmentAdapter.refreshPage(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inflateEmojiPanel(int height) {
        if (emojiPanel == null) {
            View mView = ((ViewStub) rootView.findViewById(R.id.bottom_emoji_stub)).inflate();
            emojiPanel = mView.findViewById(R.id.emoji_panel_ll);
            emojiSearchIv = mView.findViewById(R.id.emoji_search_iv);
            emojiNavRv = mView.findViewById(R.id.rv_emoji_nav);
            ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();
            params.height = Math.max(height, dpToPx(300));
            emojiPanel.setLayoutParams(params);
            emojiViewPager = mView.findViewById(R.id.vp);
            setupEmojiPager(this.activity, emojiSearchIv, emojiNavRv);
        }
    }

    private void hideAudioPanel() {
        if (audioPanel != null && audioPanel.isShown()) {
            audioPanel.setVisibility(View.GONE);
        }
    }

    private void hideEmojiPanel(final boolean requestFocus) {
        if (emojiPanel != null && emojiPanel.isShown()) {
            emojiPanel.setVisibility(View.GONE);
            emojiIv.setImageResource(R.drawable.ic_chat_emoji);
            if (requestFocus) {
                focusInputAndScroll();
            }
        }

    }

    private void setSendButtonState(boolean hasInput) {
        if (hasInput) {
            sendAudioIv.setVisibility(View.GONE);
            sendIv.setVisibility(View.VISIBLE);
        } else {
            sendAudioIv.setVisibility(View.VISIBLE);
            sendIv.setVisibility(View.GONE);
        }
    }

    private boolean showAllEmojiPackages = true;
    private boolean keyboardChangeEnabled = true;
    private boolean recyclerTouchEnabled = true;

    public void insertMentionIfShown(String id, String name) {
        if (chatArea.getVisibility() == View.GONE) {
            return;
        }

        if (inputEdt == null) {
            return;
        }

        insertMention(id, name, true);
    }

    /**
     * 插入 @ 人
     *
     * @param id   要插入 @ 人的 id
     */

    private void insertMention(final String id, final String name, boolean showInput) {
        if (null != id && !id.isEmpty()) {
            if (chatArea.getVisibility() == View.GONE) {
                return;
            }

            if (inputEdt == null) {
                return;
            }

            this.buildMentionText(new ArrayList<String>() {
                {
                    this.add(name);
                }
            }, new ArrayList<String>() {
                {
                    this.add(id);
                }
            });
            HashMap<String, String> map = new HashMap<>();
            map.put("@" + this.mentionText, id);
            inputEdt.setMentionMap(map);
            int index = inputEdt.getSelectionEnd();
            if (index != -1 ) {
                String text = "@" + this.mentionText;
                SpannableStringBuilder span = new SpannableStringBuilder(text);

                span.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputEdt.getText().insert(index, span);
                inputEdt.setSelection(index + text.length());
            }

            if (showInput && !KeyboardUtils.isSoftInputVisible(this.activity)) {
                boolean inputWasShown = (emojiPanel != null && emojiPanel.isShown()) || (audioPanel != null && audioPanel.isShown());

                if (inputWasShown) {
                    fixContentHeight();
                }

                hideAudioPanel();
                setSendButtonState(true);
                hideEmojiPanel(false);
                if (inputWasShown) {
                    scheduleEmojiScroll();
                }

                recyclerTouchEnabled = false;
                inputEdt.requestFocus();
                this.inputMethodManager.showSoftInput(inputEdt, 0);
                inputEdt.postDelayed(new Runnable() {
                    public void run() {
                        recyclerTouchEnabled = true;
                    }
                }, 1000L);
            }
        }
    }

    /**
     * 识别输入框的内容里面的@
     */
    public void setTextWithMentions(String content, List<TextMsgContent.AtUser> mentionList) {
    String SEPAR = "\\u000b";
    String[] split = content.split(SEPAR);
        if (split.length >1){
        // 切割 @字符 取出 id
        for (int i = 0; i < split.length; i++) {
            String mentionId = split[i];
            int index = mentionList.indexOf(new TextMsgContent.AtUser(mentionId));
            if (index >= 0){
                 insertAtMention(mentionId, mentionList.get(index).getName(), true);
            }else {
                if (i!=0 && mentionId.length()>1){
                    inputEdt.append(mentionId.substring(1));
                }else {
                    inputEdt.append(mentionId);
                }
            }
        }

    }else {
            this.inputEdt.setText(content);
        }



    }

    public void insertAtMention(String id, String name, boolean isEnd) {
        if (chatArea.getVisibility() == View.GONE) {
            return;
        }
        if (!isEnd) {
            int cursor = inputEdt.getSelectionEnd();
            if (cursor > 0) {
                inputEdt.getText().delete(cursor - 1, cursor);
            }
        }
        insertMention(id, name, false);
    }

    /** The group screen's names for the mention and mute-banner methods above. */
    public void addAtMember(String id, String name) {
        insertMentionIfShown(id, name);
    }

    public void showMuteTips(String text) {
        setPrivateChatMode(text);
    }

    public void updateMuteTips(String text) {
        setPrivateChatName(text);
    }

    public void hideMuteTips() {
        clearQuoteAndShowInput();
    }
}
