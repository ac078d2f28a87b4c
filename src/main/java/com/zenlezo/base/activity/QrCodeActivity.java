package com.zenlezo.base.activity;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SizeUtils;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityQrCodeBinding;

import unnamed.ImageLoader;
import unnamed.QrCodeHelper;
import unnamed.SettingsManager;

/** Shows a group's name, avatar and the QR code of its join link. */
public class QrCodeActivity extends BaseActivity<ActivityQrCodeBinding> {

    public static void start(Activity activity, String chatId, String groupName, String avatar) {
        activity.startActivity(new Intent(activity, QrCodeActivity.class).putExtra("chatId", chatId)
                .putExtra("groupName", groupName).putExtra("avatar", avatar));
    }

    /** The link a scan opens: the server's join address for the group. */
    public static String joinLink(String chatId) {
        return SettingsManager.getInstance().getServerUrl() + "/group/join?chatId=" + chatId;
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_qr_code_title));
        mBinding.tvName.setText(getIntent().getStringExtra("groupName"));
        ImageLoader.getInstance().load(getIntent().getStringExtra("avatar")).placeholder(R.mipmap.default_avatar)
                .circle(true).into(mBinding.ivAvatar);
        mBinding.ivQr.setImageBitmap(QrCodeHelper.createBitmap(joinLink(getIntent().getStringExtra("chatId")), SizeUtils.dp2px(200)));
    }

    @Override
    public void onEvent() {
    }
}
