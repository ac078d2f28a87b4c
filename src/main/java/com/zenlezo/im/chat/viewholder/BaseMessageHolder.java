/*
 * Serves as the shared ViewHolder for chat message rows. Subclass constructors look up the time,
 * nickname, role, avatar and status views into the public fields, and bind plus the bind*Click
 * methods then attach debounced click handlers to them. The click handlers check whether the
 * selection checkbox is showing: in that mode a tap toggles selection through toggleCheck and long
 * presses are refused, and otherwise several handlers forward the tap to ActionListener with a
 * clickType code or the long press to ItemEventListener. The setters fill in time, nickname, a
 * role label derived from group level configuration, and a send-status icon that may be refreshed
 * from the stored message of the current session.
 */
package com.zenlezo.im.chat.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.base.http.api.GroupActiveConfigurationApi;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import unnamed.ChatManager;
import unnamed.ImageLoader;
import unnamed.TimeFormatter;
import unnamed.VoiceHelper;

public class BaseMessageHolder extends RecyclerView.ViewHolder {

    public ImageView statusImage;
    public CircleImageView avatarImage;
    public TextView timeTextView;
    public TextView nicknameText;
    public TextView roleText;
    public TextView roleNameText, dateText;
    public ActionListener actionListener;
    public ItemEventListener itemEventListener;

    /**
     * Used by bindSendStatus to look up the stored copy of a message; when it is null or empty
     * that lookup is skipped.
     */
    public String sessionId;
    /**
     * 是否显示已读数量
     */
    public boolean showReadCount;
    public boolean clickDisabled;

    /**
     * 是否隐藏角色显示
     */
    public boolean roleHidden;

    /**
     * Resolved in pixels from the application's resources each time a holder is built, not from
     * the item view's context.
     */
    public final float maxWidth = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_200);

    public final float minWidth = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_85);

    public View itemBackground;

    public CheckBox checkBox;

    public ItemSelectChangeListener selectChangeListener;


    /**
     * bg_item and checkBox may be absent from a subclass layout, so both can stay null; the
     * highlight background starts fully transparent until the row is selected.
     */
    public BaseMessageHolder(@NonNull View itemView, Boolean hideRole) {
        super(itemView);
        this.itemBackground = itemView.findViewById(R.id.bg_item);
        this.checkBox = itemView.findViewById(R.id.checkBox);
        if (this.itemBackground != null) {
            this.itemBackground.setAlpha(0);
        }
        this.roleHidden = hideRole;
    }

    /**
     * 选择框状态点击事件
     */
    private void onCheckBoxClick(View v) {
        // Bound to the status icon for statuses other than 4, sending and failed; it acts only in
        // select mode and otherwise does nothing.
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleCheck();
            }
        }
    }

    /**
     * Reached only through bindItemClick; it toggles selection in select mode and does nothing
     * otherwise.
     */
    private void onItemClick(View v) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        }
    }

    /**
     * 头像点击事件
     */
    private void onAvatarClick(View v) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        } else {
            if (actionListener != null) {
                actionListener.onActionClick(getBindingAdapterPosition(), -1, 4, false, null);
            }
        }
    }

    /**
     * 头像长按事件
     */
    private boolean onAvatarLongClick(View v) {
        // Returning false in select mode leaves the long press unconsumed; outside it the press is
        // consumed even when no listener is set.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (itemEventListener != null) {
            int viewPosition = getBindingAdapterPosition();
            itemEventListener.onAvatarLongClick(avatarImage, viewPosition);
        }
        return true;
    }

    /**
     * 发送失败状态点击事件
     */
    private void onSendFailedClick(int position, View v) {
        // position is the one captured when the status was bound, not the current
        // adapter position.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        } else {
            if (actionListener != null) {
                actionListener.onActionClick(position, -1, 1, false, null);
            }
        }
    }

    private void onSendingClick(View v) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        }
    }

    private void onReadClick(View v) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        }
    }

    /**
     * 群聊角色层级点击
     */
    private void onDetailClick(View v) {
        // Unlike the other handlers, everything here depends on actionListener, so without one
        // even the select-mode toggle is skipped.
        if (actionListener != null) {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                toggleCheck();
            } else {
                if (actionListener != null) {
                    actionListener.onActionClick(getBindingAdapterPosition(), -1, 9, false, null);
                }
            }
        }
    }

    /**
     * 返回气泡事件
     *
     * @param viewType 点击的具体按钮
     */
    private void onContentTap(int viewType, View v) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        } else {
            // clickDisabled blocks only the forwarded tap; toggling in select mode above still
            // works. The viewType given to bindClick is passed as the target argument.
            if (clickDisabled) {
                return;
            }
            if (actionListener != null) {
                actionListener.onActionClick(getBindingAdapterPosition(), viewType, 0, false, null);
            }
        }
    }


    private boolean onItemLongPress(int viewType, View view, View v) {
        // Same select-mode guard as onAvatarLongClick; the listener also receives this holder
        // along with the position.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (itemEventListener != null) {
            int viewPosition = getBindingAdapterPosition();
            itemEventListener.onItemLongClick(viewType, view, viewPosition, this);
        }
        return true;
    }

    private void onSecondaryClick(View v) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        } else {
            if (actionListener != null) {
                actionListener.onActionClick(getBindingAdapterPosition(), -1, 7, false, null);
            }
        }
    }

    private void onContentClick(View v) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            toggleCheck();
        } else {
            if (actionListener != null) {
                actionListener.onActionClick(getBindingAdapterPosition(), -1, 8, false, null);
            }
        }
    }


    /**
     * Flips the checkbox, then asks selectChangeListener whether to accept the new state. A
     * rejection always leaves the box unchecked: an unchecked row that is tapped becomes checked,
     * the listener returns false, and setChecked(false) undoes it. The highlight background then
     * follows the checkbox. Without a listener the box still flips but the background is not
     * updated. Callers reach this only after seeing a visible checkbox, and itemBackground must
     * exist whenever a listener is set.
     */
    public final void toggleCheck() {
        checkBox.setChecked(!checkBox.isChecked());
        if (selectChangeListener != null) {
            boolean selectChanged = selectChangeListener.onSelectChanged(checkBox.isChecked(), getBindingAdapterPosition());
            if (!selectChanged) {
                checkBox.setChecked(selectChanged);
            }
            itemBackground.setAlpha(checkBox.isChecked() ? 1 : 0);
        }
    }

    /**
     * Returns the first index whose minimum score does not exceed score, so list order decides the
     * result: with minimum scores [100, 50, 0] a score of 70 gives index 1, while [0, 50, 100]
     * gives index 0 for the same score. A null or empty list, or no match, yields -1.
     */
    public int getLevelIndex(List<GroupActiveConfigurationApi.Result.LevelsDTO> levels, long score) {
        if (levels == null) {
            return -1;
        }
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getMinScore() <= score) {
                return i;
            }
        }
        return -1;
    }


    public void setTime(long time) {
        if (timeTextView != null) {
            timeTextView.setText(TimeFormatter.formatTime(time));
        }
    }

    public void setDate(long time) {
        if (dateText != null) {
            dateText.setText(TimeFormatter.formatDate(time));
        }
    }

    public void setTimeVisible(boolean visible) {
        // Unlike setTime, this does not check for a missing time view, so it needs timeTextView
        // set by the subclass.
        timeTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShowReadCount(boolean showReadCount) {
        this.showReadCount = showReadCount;
    }

    public void setNickname(boolean showNick, String nickname) {
        if (nicknameText == null) return;
        if(showNick){
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(nickname);
        }else{
            nicknameText.setVisibility(View.GONE);
        }
    }

    public void setRoleName(boolean show, String roleName) {
        if (roleNameText == null) return;
        if(show){
            roleNameText.setVisibility(View.VISIBLE);
            roleNameText.setText(roleName);
        }else{
            roleNameText.setVisibility(View.GONE);
        }
    }

    public void setAvatarResource(int defaultAvatar) {
        if (avatarImage == null) return;
        avatarImage.setImageResource(defaultAvatar);
    }


    /**
     * The default avatar shows while loading and on failure; nothing is loaded when the layout has
     * no avatar view.
     */
    public void loadAvatar(String path) {
        if (avatarImage == null) return;
        ImageLoader.getInstance().load(path)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(avatarImage);
    }

    public void setItemEventListener(ItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    /**
     * Leaving select mode also clears the highlight, while entering it leaves the highlight to
     * setChecked; the item view is clickable only while selectable.
     */
    public void setSelectable(boolean selectable) {
        if (checkBox != null) {
            checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        }
        if (itemBackground != null && !selectable) {
            itemBackground.setAlpha(0);
        }
        itemView.setClickable(selectable);
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
        if (itemBackground != null) {
            itemBackground.setAlpha(checked ? 1 : 0);
        }
    }

    public View getItemBackground() {
        return itemBackground;
    }

    public void setClickDisabled(boolean clickDisabled) {
        this.clickDisabled = clickDisabled;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Wires the avatar tap, avatar long press and role-label tap; subclasses call this first and
     * then attach their own content handlers. The avatar and role methods skip views the layout
     * lacks.
     */
    public void bind(int viewType) {
        bindAvatarClick();
        bindAvatarLongClick();
        bindRoleClick();
    }

    public void bindItemClick() {
        // ClickUtils.applySingleDebouncing drops repeated taps that arrive within its debounce
        // window, so a quick double tap fires once.
        ClickUtils.applySingleDebouncing(itemView, v -> BaseMessageHolder.this.onItemClick(v));
    }


    public void bindAvatarClick() {
        if (avatarImage == null) return;
        ClickUtils.applySingleDebouncing(avatarImage, v -> BaseMessageHolder.this.onAvatarClick(v));
    }

    public final void bindRoleClick() {
        if (roleText == null) return;
        ClickUtils.applySingleDebouncing(roleText, v -> BaseMessageHolder.this.onDetailClick(v));
    }

    public void bindAvatarLongClick() {
        if (avatarImage == null) return;
        // Long presses are not debounced; the handler's return value decides whether the press is
        // consumed.
        avatarImage.setOnLongClickListener(v -> BaseMessageHolder.this.onAvatarLongClick(v));
    }

    public void bindContentClick(View clickView) {
        ClickUtils.applySingleDebouncing(clickView, v -> BaseMessageHolder.this.onContentClick(v));
    }

    public void bindSecondaryClick(View clickView) {
        ClickUtils.applySingleDebouncing(clickView, v -> BaseMessageHolder.this.onSecondaryClick(v));
    }


    public void bindClick(View clickView, int viewType) {
        ClickUtils.applySingleDebouncing(clickView, v -> BaseMessageHolder.this.onContentTap(viewType, v));
    }


    public void hideStatus() {
        if (statusImage == null) return;
        statusImage.setVisibility(View.INVISIBLE);
    }

    public void setRole(int type, long score, boolean isNight, GroupActiveConfigurationApi.Result levelConfig) {
        if (roleText == null) {
            return;
        }
        // The label hides here only when roles are hidden and read counts are not shown; showing
        // read counts keeps the label even for hidden roles.
        if (!showReadCount && roleHidden) {
            roleText.setText("");
            roleText.setVisibility(View.GONE);
            return;
        }
        String title = "";
        List<GroupActiveConfigurationApi.Result.LevelsDTO> levels = null;
        // The level alias becomes the title only when a configuration is given and getLevelIndex
        // finds a match; otherwise the title stays empty.
        if (levelConfig != null) {
            levels = levelConfig.getLevels();
            int index = getLevelIndex(levels, score);
            if (index != -1) {

                title = levels.get(index).getAlias();
            }
        }
        // Types 1 and 2 show the contact_group_admin or contact_group_master string on their own
        // background, prefixed by the title and a space only when isNight is true; type 3 always
        // hides the label; any other type shows just the title, and only when isNight is true. For
        // example type 2 with isNight and title "Gold" shows "Gold " followed by the
        // contact_group_master string.
        switch (type) {
            case 1:
                roleText.setText(String.format("%s%s", isNight ? title + " " : "", StringUtils.getString(R.string.contact_group_admin)));

                roleText.setTextColor(ColorUtils.getColor(R.color.white));
                roleText.setBackgroundResource(R.drawable.bg_item_message_from_role_admin);
                roleText.setVisibility(View.VISIBLE);
                break;
            case 2:
                roleText.setText(String.format("%s%s", isNight ? title + " " : "", StringUtils.getString(R.string.contact_group_master)));
                roleText.setTextColor(ColorUtils.getColor(R.color.white));
                roleText.setBackgroundResource(R.drawable.bg_item_message_from_role_owner);
                roleText.setVisibility(View.VISIBLE);
                break;
            case 3:
                roleText.setText("");
                roleText.setVisibility(View.GONE);
                break;
            default:
                if (isNight) {
                    roleText.setText(title);
                    roleText.setTextColor(ColorUtils.getColor(R.color.white));
                    roleText.setBackgroundResource(R.drawable.bg_item_message_from_role_nor);
                    roleText.setVisibility(View.VISIBLE);
                } else {
                    roleText.setText("");
                    roleText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Delegates sizing and display to VoiceHelper with the caller's bounds; the maxWidth parameter
     * shadows the field of the same name.
     */
    public void showImage(String path, ImageView contentImage, View loadingView, float maxWidth, float maxHeight, boolean is_bubble) {
        VoiceHelper.showImage(contentImage, loadingView, path, maxWidth, maxHeight, is_bubble);
    }

    public void showImageScaled(String path, ImageView contentImage, View loadingView, float maxWidth, float maxHeight, boolean is_bubble) {
        VoiceHelper.showImageScaled(contentImage, loadingView, path, maxWidth, maxHeight, is_bubble);
    }

    public void bindSendStatus(int position, MsgBean msgBean, boolean hideStatus) {
        if (statusImage == null) return;

        // For statuses 1 and -1 (sending and failed) the status is re-read from the stored message
        // with the same fp in this session and written back into msgBean, so later binds of the
        // same object see it. Without a sessionId the in-memory status is used as it is.
        if (!TextUtils.isEmpty(sessionId) && (msgBean.getSendStatus() == 1 || msgBean.getSendStatus() == -1)) {
            MsgBean dbMsgBean = ChatManager.getInstance().queryMessage(sessionId, msgBean.getFp());
            LogUtils.dTag("BaseMessageHolder", "handlerSendStatus: dbMsgBean != null   " + (dbMsgBean != null));
            if (dbMsgBean != null) {
                LogUtils.dTag("BaseMessageHolder", "handlerSendStatus: dbMsgBean != dbMsgBean.getSendStatus()   " + dbMsgBean.getSendStatus());
                msgBean.setSendStatus(dbMsgBean.getSendStatus());
            }
        }
        // Every branch re-applies the status click handler, so a recycled holder never keeps the
        // handler of its previous status. Status 4 and the default branch honour hideStatus;
        // failed and sending always show the icon.
        switch (msgBean.getSendStatus()) {
            default:

                statusImage.clearAnimation();
                if (hideStatus) {
                    statusImage.setVisibility(View.INVISIBLE);
                    ClickUtils.applySingleDebouncing(statusImage, v -> BaseMessageHolder.this.onCheckBoxClick(v));
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.ic_check_box_uncheck);

                    ClickUtils.applySingleDebouncing(statusImage, v -> BaseMessageHolder.this.onCheckBoxClick(v));
                    break;
                }
                break;
            case 4:

                statusImage.clearAnimation();
                if (hideStatus) {
                    statusImage.setVisibility(View.INVISIBLE);
                    ClickUtils.applySingleDebouncing(statusImage, v -> BaseMessageHolder.this.onReadClick(v));
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    // A read-count bitmap replaces the checked icon only while read counts are
                    // shown and some recipients have not read yet, e.g. 3 of 5; once reads reach
                    // the total the checked icon shows.
                    if (showReadCount && msgBean.getSendReadCount() < msgBean.getSendTotalCount()) {
                        statusImage.setImageBitmap(VoiceHelper.createReadCountBitmap(itemView.getContext(),msgBean.getSendTotalCount(), msgBean.getSendReadCount()));
                    } else {
                        statusImage.setImageResource(R.drawable.ic_check_box_checked);
                    }
                    ClickUtils.applySingleDebouncing(statusImage, v -> BaseMessageHolder.this.onReadClick(v));
                    break;
                }
                break;
            case -1:
                // 发送失败
                statusImage.clearAnimation();
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.ic_message_send_failed);

                // position is captured now, so the failed-send callback reports the position the
                // row had when it was bound, even if items move later.
                ClickUtils.applySingleDebouncing(statusImage, v -> BaseMessageHolder.this.onSendFailedClick(position, v));
                break;
            case 1:
                // 发送中
                statusImage.setVisibility(View.VISIBLE);
                // An existing AnimationDrawable is left alone, so rebinding does not restart the
                // sending animation. Any other image, or none, is replaced by it.
                if (!(statusImage.getDrawable() instanceof AnimationDrawable)) {
                    statusImage.setImageResource(R.drawable.progress_message_sending);
                    // The cast relies on progress_message_sending inflating to an
                    // AnimationDrawable; unlike the other branches this one does not clear
                    // animations.
                    AnimationDrawable progressDraws = (AnimationDrawable) statusImage.getDrawable();
                    if (!progressDraws.isRunning()) {
                        progressDraws.start();
                    }
                }
                ClickUtils.applySingleDebouncing(statusImage, v -> BaseMessageHolder.this.onSendingClick(v));
                break;
        }


    }

    public void loadImage(String path, ImageView imageView, boolean hasCache) {
        ImageLoader.getInstance().load(path, hasCache)
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(imageView);
    }


    public String getMessageText() {
        // Looks the view up on each call instead of keeping a field, and returns an empty string
        // for layouts without it.
        TextView contentText = itemView.findViewById(R.id.item_message_text_content_tv);
        return contentText != null ? contentText.getText().toString() : "";
    }

    public String getTranslateText() {
        TextView translateText = itemView.findViewById(R.id.tv_translate);
        return translateText != null ? translateText.getText().toString() : "";
    }


    public void setOnItemSelectChangeListener(ItemSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Long-press handlers are set without debouncing, and each call replaces any long-click
     * listener already on the view.
     */
    public void bindLongClick(View longClickableView, int viewType) {
        longClickableView.setOnLongClickListener(v -> BaseMessageHolder.this.onItemLongPress(viewType, longClickableView, v));
    }

    public interface ItemSelectChangeListener {
        /**
         * Returning false rejects the selection.
         */
        boolean onSelectChanged(boolean isChecked, int position);
    }

    public interface StringCallback {
        void onResult(String value);
    }

    public interface SimpleCallback {
        void onDone();
    }

    public interface ActionListener {
        /**
         * clickType names the action: 0 content tap, 1 failed send, 4 avatar, 7 secondary view, 8
         * content view, 9 role label.
         */
        void onActionClick(int position, int target, int clickType, boolean status, String data);
    }

    public interface ItemEventListener {
        void onItemLongClick(int viewType, View longClickableView, int position, BaseMessageHolder viewHolder);

        void onAvatarLongClick(View view, int position);
    }

    public StringCallback stringCallback;

    public void setStringCallback(StringCallback stringCallback) {
        this.stringCallback = stringCallback;
    }


}
