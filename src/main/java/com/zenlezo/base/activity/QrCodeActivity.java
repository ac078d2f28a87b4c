package com.zenlezo.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.SizeUtils;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.activity.ContactsSelectActivity;
import com.zenlezo.im.chat.databinding.ActivityQrCodeBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ImageLoader;
import unnamed.QrCodeHelper;
import unnamed.SettingsManager;

/** Shows a group's name, avatar and the QR code of its join link; "share" sends the code as an image to chosen chats. */
public class QrCodeActivity extends BaseActivity<ActivityQrCodeBinding> {
    private Bitmap qr;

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
        setTitle(getString(R.string.group_qr_code));
        mBinding.tvName.setText(getIntent().getStringExtra("groupName"));
        ImageLoader.getInstance().load(getIntent().getStringExtra("avatar")).placeholder(R.mipmap.default_avatar)
                .circle(true).into(mBinding.ivAvatar);
        qr = QrCodeHelper.createBitmap(joinLink(getIntent().getStringExtra("chatId")), SizeUtils.dp2px(200));
        mBinding.ivQr.setImageBitmap(qr);
    }

    @Override
    public void onEvent() {
        showRightTv(true);
        setRightTvText(getString(R.string.chat_forward_share));
        click(mTvRightSubTitle, v -> shareQr());
    }

    /** Saves the code to a cache file and opens the contact selection with it (an action other than 274-276 shares an image). */
    private void shareQr() {
        File file = new File(getCacheDir(), "group_qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        startActivity(new Intent(this, ContactsSelectActivity.class).putExtra("action", 277).putExtra("qrPath", file.getPath()));
    }
}
