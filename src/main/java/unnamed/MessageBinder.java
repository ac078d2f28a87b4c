/*
 * Binds one message row. A binder is made for each holder type and given what the adapter knows
 * through chained setters (holder, message, previous message, position, selection state, group
 * settings); bind() then fills the row. bind() returns early for system, card and call rows once
 * their views are set. Other rows get text, an optional media view, link spans and a quoted line.
 * The voice pointer map is shared through the binder: when none is passed in, one is created here
 * and handed back through the audio listener.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.JsonObject;
import com.zenlezo.base.http.api.GroupActiveConfigurationApi;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.ChatListAdapter;
import com.zenlezo.im.chat.adapter.ForwardDetailAdapter;
import com.zenlezo.im.chat.view.audio.AudioPlayingView;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;
import com.zenlezo.im.chat.viewholder.MessageCallHolder;
import com.zenlezo.im.chat.viewholder.MessageCardHolder;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.zenlezo.imsdk.netty.model.call.GroupCallNotifyEvent;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;

/** Binds one message row of a message type (the holder's, see MessageHolderFactory): what ChatListAdapter knows about the list, then bind(). */
public final class MessageBinder {
    /**
     * The holder's type fixed at creation, which picks the branch bind() takes; the message's own
     * type separately picks the media view.
     */
    private final int type;
    private BaseMessageHolder holder;
    private MsgBean msg;
    /**
     * The message above this one, or null for the first row; used only to decide whether a date
     * header shows.
     */
    private MsgBean previous;
    private int position;
    private boolean groupChat;
    private boolean hideNickname;
    private boolean readOnly;
    private TextMessageHelper.TextClickListener textClickListener;
    private boolean multiSelectMode;
    /**
     * Must be non-null whenever multiSelectMode is on, because bind() calls contains() on it then.
     */
    private List<MsgBean> selected;
    private int roleType;
    private GroupActiveConfigurationApi.Result groupConfig;
    /**
     * Voice pointer bars keyed by each message's fp and shared across rows, so a rebound row keeps
     * the same bars. It may start null.
     */
    private ArrayMap<String, List<AudioPlayingView.PointerBar>> audioPlayingMap;
    /**
     * Told when this binder creates the pointer map, so the caller can keep the map for later
     * binders; it must be set whenever the map comes in null.
     */
    private AudioPlayingMapListener audioPlayingListener;

    private MessageBinder(int type) {
        this.type = type;
    }

    public static MessageBinder of(int messageType) {
        return new MessageBinder(messageType);
    }

    public static void release() {
    }

    public MessageBinder setPosition(int position) {
        this.position = position;
        return this;
    }

    public MessageBinder setHolder(BaseMessageHolder holder) {
        this.holder = holder;
        return this;
    }

    public MessageBinder setMessage(MsgBean msg) {
        this.msg = msg;
        return this;
    }

    public MessageBinder setPreviousMessage(MsgBean previous) {
        this.previous = previous;
        return this;
    }

    public MessageBinder setChatId(String chatId) {
        return this;
    }

    public MessageBinder setUserId(String userId) {
        return this;
    }

    public MessageBinder setSelfUid(String selfUid) {
        return this;
    }

    public MessageBinder setSessionId(String sessionId) {
        return this;
    }

    public MessageBinder setCheckable(boolean checkable) {
        return this;
    }

    public MessageBinder setUserInfoPair(Pair<String, String> pair) {
        return this;
    }

    public MessageBinder setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    public MessageBinder setHideNickname(boolean hideNickname) {
        this.hideNickname = hideNickname;
        return this;
    }

    public MessageBinder setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
        return this;
    }

    public MessageBinder setRoleType(int roleType) {
        this.roleType = roleType;
        return this;
    }

    public MessageBinder setTextClickListener(TextMessageHelper.TextClickListener listener) {
        this.textClickListener = listener;
        return this;
    }

    public MessageBinder setMessageListener(BaseMessageHolder.SimpleCallback listener) {
        return this;
    }

    public MessageBinder setGroupId(String groupId) {
        return this;
    }

    public MessageBinder setAudioPlayingMap(ArrayMap<String, List<AudioPlayingView.PointerBar>> map) {
        this.audioPlayingMap = map;
        return this;
    }

    public MessageBinder setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        return this;
    }

    public MessageBinder setSelectedMessages(List<MsgBean> selected) {
        this.selected = selected;
        return this;
    }

    public MessageBinder setAudioPlayingListener(AudioPlayingMapListener listener) {
        this.audioPlayingListener = listener;
        return this;
    }

    public MessageBinder setGameMsgListener(ChatListAdapter.GameMsgListener listener) {
        return this;
    }

    public MessageBinder setSelectedIdsListener(ChatListAdapter.SelectedIdsListener listener) {
        return this;
    }

    public MessageBinder setSelectedIds(HashSet<String> ids) {
        return this;
    }

    public MessageBinder setGroupConfig(GroupActiveConfigurationApi.Result groupConfig) {
        this.groupConfig = groupConfig;
        return this;
    }

    public MessageBinder setShowAvatar(boolean showAvatar) {
        return this;
    }

    public void bind() {
        View row = holder.itemView;
        TextView content = row.findViewById(R.id.item_message_text_content_tv);
        // System rows set only their line of text; time, avatar, status and selection views are
        // left as they were.
        if (type == MessageHolderFactory.SYSTEM) {
            content.setText(systemText(row.getContext(), msg));
            return;
        }
        holder.setTime(msg.getLocalSendTime());
        // A date header shows on the first row and wherever the formatted date differs from the
        // previous message's, for example 23:59 followed by 00:01 the next day.
        boolean newDay = previous == null || !TimeFormatter.formatDate(previous.getLocalSendTime()).equals(TimeFormatter.formatDate(msg.getLocalSendTime()));
        holder.dateText.setVisibility(newDay ? View.VISIBLE : View.GONE);
        holder.setDate(msg.getLocalSendTime());
        // Nicknames show only on other people's messages in group chats, and only when the caller
        // has not hidden them.
        holder.setNickname(groupChat && !hideNickname && !msg.isMeSend(), msg.getFromNickName());
        holder.setRole(msg.getGroupMemberRole(), 0, roleType != 0, groupConfig);
        holder.loadAvatar(msg.getFromAvatar());
        // Only your own messages carry a send status. Others have it hidden, so a recycled row
        // does not keep a stale status.
        if (msg.isMeSend()) {
            holder.bindSendStatus(position, msg, false);
        } else {
            holder.hideStatus();
        }
        holder.setSelectable(multiSelectMode);
        // A row is checked only in multi-select mode, and only when the message is found in the
        // selected list by equals.
        holder.setChecked(multiSelectMode && selected.contains(msg));
        holder.setClickDisabled(readOnly);
        // A card row shows only the contact's nickname and avatar, read by name from the message's
        // JSON content.
        if (type == MessageHolderFactory.CARD) {
            ((MessageCardHolder) holder).setCardTitle(card(msg).get("nickname").getAsString());
            ((MessageCardHolder) holder).loadCardImage(card(msg).get("avatar").getAsString());
            return;
        }
        if (type == MessageHolderFactory.CALL) {
            // Group-call details come from the system content when there is any; otherwise call is
            // null.
            GroupCallNotifyEvent call = msg.getSystemMsgContent() == null ? null : msg.getSystemMsgContent().getExtraGroupCall();
            // A call event on the message decides video first. Without one, a group call with mode
            // 0 counts as video, and with neither the call is shown as voice.
            boolean video = msg.getBizCallEvent() != null ? msg.getBizCallEvent().isVideo() : call != null && call.getMode() == 0;
            ((MessageCallHolder) holder).setCallInfo(systemText(row.getContext(), msg), video, !msg.isMeSend());
            return;
        }
        // A withdrawn message (status 1) shows only the withdrawn notice. Other messages show
        // their summary, which bindMedia may then overwrite.
        content.setText(msg.getMsgStatus() == 1 ? row.getContext().getString(R.string.chat_message_withdrawn) : ForwardDetailAdapter.summary(row.getContext(), msg));
        bindMedia(row, content);
        // Link spans are added only for row types 0 and 500, after bindMedia has set the final
        // text.
        if (type == 0 || type == 500) {
            bindLinks(content);
        }
        TextView quote = row.findViewById(R.id.item_message_quote_tv);
        // Looks up the quoted message by the message's quote id; when none is found, the quote
        // line is hidden and cleared, so a recycled row shows no old quote.
        MsgBean quoted = ChatManager.getInstance().queryMessage(null, msg.getQuoteID());
        quote.setVisibility(quoted == null ? View.GONE : View.VISIBLE);
        quote.setText(quoted == null ? "" : quoted.getFromNickName() + ": " + quoted.getContent());
    }

    /** A contact card's content: the contact's userUid, nickname and avatar. */
    public static JsonObject card(MsgBean msg) {
        // Parses the whole content again on each call; bind reads the nickname and avatar fields
        // by name.
        return JsonUtils.getInstance().fromJson(msg.getContent(), JsonObject.class);
    }

    /** A system message's line: who (the sender) did what, with the name or value the message keeps; else its content. */
    public static String systemText(Context context, MsgBean msg) {
        // An empty string when the message has no system content, so formats that expect an extra
        // still get one.
        String extra = msg.getSystemMsgContent() == null ? "" : msg.getSystemMsgContent().getExtra();
        // Any display type without a case here, including an unknown one, falls back to the
        // message's raw content.
        switch (msg.getDisplayType()) {
            case 210:
                return context.getString(R.string.chat_system_renamed, msg.getFromNickName(), extra);
            case 204:
                return context.getString(R.string.chat_system_removed, msg.getFromNickName(), extra);
            case 2032:
                return context.getString(R.string.chat_system_left, msg.getFromNickName());
            case 205:
                return context.getString(R.string.chat_system_dissolved, msg.getFromNickName());
            case 207:
                return context.getString(R.string.chat_system_muted, msg.getFromNickName(), extra);
            case 2071:
                return context.getString(R.string.chat_system_unmuted, msg.getFromNickName(), extra);
            case 208:
                return context.getString(R.string.chat_system_notice, msg.getFromNickName());
            case 504:
                return context.getString(R.string.chat_system_call_started, msg.getFromNickName());
            case 5041:
                return context.getString(R.string.chat_system_call_ended);
            case 5042:
                return context.getString(R.string.chat_system_call_joined, msg.getFromNickName());
            case 5043:
                return context.getString(R.string.chat_system_call_left, msg.getFromNickName());
            default:
                return msg.getContent();
        }
    }

    /** A text message's (or quote's) links: a tap hands the link to the list's text click listener. */
    private void bindLinks(TextView content) {
        // Copies the current text into a spannable, so spans can be added without changing the
        // characters.
        SpannableString text = new SpannableString(content.getText());
        // Each match of Android's web URL pattern becomes a clickable span over exactly its
        // characters. A tap passes the matched text, as written, to the listener.
        Matcher links = Patterns.WEB_URL.matcher(text);
        while (links.find()) {
            String url = links.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // textClickListener must be set whenever the text holds a link, because a tap
                    // calls it directly.
                    textClickListener.onTextClick(url);
                }
            }, links.start(), links.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(text);
        // Link handling is installed only when at least one span was added; otherwise it is
        // cleared, so a recycled view stops treating taps on plain text as link taps.
        content.setMovementMethod(text.getSpans(0, text.length(), ClickableSpan.class).length > 0 ? LinkMovementMethod.getInstance() : null);
    }

    /** Voice 4, image 1, sticker 2 and file 5 rows: their view goes in the bubble above the text, which says the length or file. */
    private void bindMedia(View row, TextView content) {
        ViewGroup bubble = row.findViewById(R.id.area_long_click);
        // Finds the media view left by an earlier bind of this recycled row by its tag and removes
        // it first, so a row never collects more than one.
        View media = bubble.findViewWithTag("media");
        bubble.removeView(media);
        // This local hides the type field: here it is the message's own type, not the holder's.
        int type = msg.getMessageType();
        // Withdrawn messages, and messages of any type other than 1, 2, 4 or 5, keep the text
        // bind() set and get no media view.
        if (msg.getMsgStatus() == 1 || type != 1 && type != 2 && type != 4 && type != 5) {
            return;
        }
        // Voice shows its duration with a seconds mark, for example 12". A file shows its name and
        // its size to one decimal place. Images and stickers clear the text.
        content.setText(type == 4 ? msg.getDuration() + "\"" : type == 5
                ? msg.getFileName() + " (" + ConvertUtils.byte2FitMemorySize(msg.getFileSize(), 1) + ")" : "");
        // File rows get no media view, only the text.
        if (type == 5) {
            return;
        }
        if (type == 4) {
            AudioPlayingView bars = (AudioPlayingView) LayoutInflater.from(row.getContext()).inflate(R.layout.item_message_voice, bubble, false);
            // When no shared map came in, one is created and handed to the listener, so later rows
            // bound by other binders can reuse it.
            if (audioPlayingMap == null) {
                audioPlayingMap = new ArrayMap<>();
                audioPlayingListener.onPlayingMapChanged(audioPlayingMap);
            }
            // Bars are made only the first time a voice message (keyed by its fp) is bound, and
            // reused after that, so each rebind shows the same pattern.
            if (!audioPlayingMap.containsKey(msg.getFp())) {
                audioPlayingMap.put(msg.getFp(), bars.createPointers(msg.getDuration()));
            }
            bars.resetPointers(msg.getDuration(), audioPlayingMap.get(msg.getFp()));
            // A message marked as playing restarts the bar animation and jumps to its saved
            // progress.
            if (msg.isPlay()) {
                bars.startPlaying();
                bars.updatePlayProgress(msg.getProgress());
            }
            media = bars;
        } else {
            ImageView image = new ImageView(row.getContext());
            // A 120 dp square in pixels; for example, 360 px on a screen with density 3.
            int side = (int) (120 * row.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new ViewGroup.LayoutParams(side, side));
            ImageLoader.getInstance().load(msg.getFilePath()).into(image);
            media = image;
        }
        // The tag lets the next bind of this row find and remove this view.
        media.setTag("media");
        // Inserted at the text view's index, which places the media just before the text inside
        // the bubble.
        bubble.addView(media, bubble.indexOfChild(content));
    }
}
