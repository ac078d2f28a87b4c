/*
 * Sticker screen with two tabs, the emoji package and the featured stickers, paged by a view pager
 * whose adapter receives the chat id passed in through start. The tab layout is linked to the
 * pager so switching tabs and swiping stay in step.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.AcStickersMallPageAdapter;
import com.zenlezo.im.chat.databinding.ActivityStickersMallBinding;
import com.blankj.utilcode.util.StringUtils;

import java.util.Arrays;

public class StickersMallActivity extends BaseActivity<ActivityStickersMallBinding> {
    public String chatId;
    public AcStickersMallPageAdapter pagerAdapter;

    /**
     * chatId is the only extra the screen reads; it is handed on to the page adapter.
     */
    public static void start(Context context, String chatId) {
        Intent intent = new Intent(context, StickersMallActivity.class);
        intent.putExtra("chatId", chatId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.chat_stickers_mall));
        this.chatId = getIntent().getStringExtra("chatId");
        // The two title strings fix the page count and order: emoji package first, featured
        // second.
        pagerAdapter = new AcStickersMallPageAdapter(getSupportFragmentManager(),
                Arrays.asList(new String[]{
                        StringUtils.getString(R.string.chat_emoji_package),
                        StringUtils.getString(R.string.chat_stickers_featured)
                }), chatId);
        mBinding.vp.setAdapter(pagerAdapter);
        mBinding.tb.setupWithViewPager(mBinding.vp);
    }

    @Override
    public void onEvent() {

    }
}
