package com.zenlezo.im.chat.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** The plainest load-more footer: a blank strip that also accepts the "no more data" state. */
public class LoadMoreFooter extends SimpleComponent implements RefreshFooter {
    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return true;
    }
}
