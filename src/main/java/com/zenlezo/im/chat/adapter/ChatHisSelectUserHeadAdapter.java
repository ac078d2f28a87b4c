/*
 * Binds the contacts already chosen while creating a group chat, one avatar cell each, showing a
 * shortened name, an avatar and an optional role label. Child clicks on the delete button are
 * registered, so the hosting screen handles removal through the adapter's child-click listener.
 * The role label's wording depends on the version type read once per adapter and, for type 0, on
 * the device language.
 */
package com.zenlezo.im.chat.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenlezo.imsdk.contact.R;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import unnamed.ImageLoader;
import unnamed.VersionConfig;

/**
 * 用于创建群聊已选择的头像
 */
public class ChatHisSelectUserHeadAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {
    /**
     * Read once per adapter instance, so a version type that changes later does not affect an
     * adapter that already exists.
     */
    public int roleType = VersionConfig.getInstance().getVersionType();

    public ChatHisSelectUserHeadAdapter(List<ContactEntity> data) {
        super(R.layout.item_create_group_seleted_rv, data);
        // Without this registration, taps on the delete button would not reach the adapter's
        // child-click listener.
        addChildClickViewIds(R.id.bt_delete);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ContactEntity item) {
        CircleImageView civ = helper.findView(R.id.iv_avatar);

        String nickName = item.getNickNameOrRemark();
        String avatar = item.getAvatar();

        if (TextUtils.isEmpty(nickName)) {
            nickName = item.getNickNameOrRemark();
        }

        // 最多显示5个字符，超过就显示前4个字符和后面的“...”
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 5) {
            // A six-character name such as "abcdef" becomes "abcd...", while a name of exactly
            // five characters is shown unchanged.
            nickName = nickName.substring(0, 4) + "...";
        }

        // When the contact has no avatar, the head-wear URL is loaded in its place.
        if (TextUtils.isEmpty(avatar)){
            avatar = item.getHeadWearUrl();
        }
        // Appending an empty string turns a null name into the text "null" rather than passing
        // null to setText.
        helper.setText(R.id.tv_name, nickName + "");
        ImageLoader.getInstance()
                .load(avatar)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .circleCrop(true)
                .into(civ);

        String roleName = "";
        // Version types 1 and 2 always use getRoleName, type 0 uses it only when the device
        // language code is "zh" and falls back to getRoleNameEn otherwise, and any other type uses
        // getRoleNameEn.
        switch (roleType) {
            case 1:
            case 2:
                roleName = item.getRoleName();
                break;
            case 0:
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = item.getRoleName();
                } else {
                    roleName = item.getRoleNameEn();
                }
                break;
            default:
                roleName = item.getRoleNameEn();
                break;
        }

        // The label is hidden explicitly when there is no role, so a recycled cell does not keep a
        // role shown for an earlier contact.
        if (!TextUtils.isEmpty(roleName)) {
            helper.setVisible(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, roleName);
        } else {
            helper.setVisible(R.id.tv_role_name, false);
        }
    }

}
