/*
 * On start, the contact's details are requested with the id in the userId extra and the signed-in
 * user's id. The response is kept in contact and shown. The recommend button opens the contact
 * picker with the contact's id and name, and finish reports the loaded details back. contact stays
 * null until the request succeeds, so both of those paths check it.
 */
package com.zenlezo.imsdk.contact.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.im.chat.activity.ContactsSelectActivity;
import com.zenlezo.im.chat.databinding.ActivityContactDetailBinding;
import com.zenlezo.imsdk.contact.R;
import com.zenlezo.imsdk.contact.api.FriendDetailApi;
import com.zenlezo.imsdk.contact.model.ContactEntity;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ImageLoader;
import unnamed.ResultType;
import unnamed.SettingsManager;

/**
 * A contact's name (remark first), avatar and role, from the server. On leaving it returns RESULT_OK with
 * userId, avatar, nickOrRemark and isDisabled, so a chat screen can refresh what it shows of the contact.
 * "Recommend" sends the contact's card to chosen chats.
 */
public class ContactDetailActivity extends BaseActivity<ActivityContactDetailBinding> {
    /**
     * Null until the detail request succeeds; it is set only in onSucceed.
     */
    private ContactEntity contact;

    public static void start(Activity activity, String userId) {
        activity.startActivity(new Intent(activity, ContactDetailActivity.class).putExtra("userId", userId));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.contact_detail_title));
        // The request carries two ids: the viewed contact's from the intent and the current user's
        // from the settings.
        HttpHelper.request(this, new FriendDetailApi().setFriendUserUid(getIntent().getStringExtra("userId"))
                        .setUserUid(SettingsManager.getInstance().getUserUid()),
                new HttpCallback<HttpData<ContactEntity>>(new ResultType<>()) {
                    @Override
                    public void onSucceed(HttpData<ContactEntity> result) {
                        contact = result.getData();
                        mBinding.tvName.setText(contact.getNickNameOrRemark());
                        mBinding.tvInfo.setText(contact.getRoleNameEn());
                        ImageLoader.getInstance().load(contact.getAvatar()).placeholder(R.mipmap.default_avatar)
                                .circle(true).into(mBinding.ivAvatar);
                    }
                });
    }

    @Override
    public void onEvent() {
        showRightTv(true);
        setRightTvText(getString(R.string.contact_recommend));
        // A tap before the details arrive sends the name as an empty string, while the id always
        // comes from the intent.
        click(mTvRightSubTitle, v -> startActivity(new Intent(this, ContactsSelectActivity.class).putExtra("action", 276)
                .putExtra("recommendId", getIntent().getStringExtra("userId"))
                .putExtra("recommendName", contact == null ? "" : contact.getNickNameOrRemark())));
    }

    @Override
    public void finish() {
        // With no loaded contact no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (contact != null) {
            setResult(RESULT_OK, new Intent().putExtra("userId", contact.getFriendUserUID()).putExtra("avatar", contact.getAvatar())
                    .putExtra("nickOrRemark", contact.getNickNameOrRemark()).putExtra("isDisabled", contact.isStatusDisabled()));
        }
        super.finish();
    }
}
