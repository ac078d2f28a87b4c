/*
 * Supplies a ViewPager's pages from a list of titles: the titles list sets both the page count and
 * each tab label, and each page is a new StickersMallFragment built from a mode number and the
 * stored session id.
 */
package com.zenlezo.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenlezo.im.chat.fragment.StickersMallFragment;

import java.util.List;

public class AcStickersMallPageAdapter extends FragmentPagerAdapter {

    public final List<String> titles;
    public String sessionId;

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gets mode 0 and every other position gets mode 1, so with three titles, pages
        // 1 and 2 both open in mode 1.
        if (position == 0){
            return StickersMallFragment.newInstance(0,sessionId);
        } else {
            return StickersMallFragment.newInstance(1,sessionId);
        }
    }

    public AcStickersMallPageAdapter(@NonNull FragmentManager fm,List<String> titles, String sessionId) {
        super(fm);
        this.titles = titles;
        this.sessionId = sessionId;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
