/*
 * Draws white bars spread evenly across the view's width, each standing on the bottom padding
 * edge, as a volume meter. Each layout pass rebuilds barCount bars with random heights and works
 * out the gap between them. updateBars then reshapes every bar from a sine of its index plus the
 * given offset and repaints. AudioRecorderButton feeds it the sound strength through updateBars.
 */
package com.zenlezo.im.chat.view.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoicePlayingIcon extends View {

    public List<VoiceBar> bars;

    public int barCount = 7;

    public float barWidth = 5;

    public float barSpacing;

    public float baselineY;    //基准Y的坐标
    public float barX;

    public Paint paint;

    public VoicePlayingIcon(Context context) {
        super(context);
        initPaint();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout pass discards the heights set by updateBars and draws fresh random ones
        // from a tenth of the content height up to the full content height.
        baselineY = getHeight() - getPaddingBottom();
        Random random = new Random();
        if (bars != null) {
            bars.clear();
        }
        for (int i = 0; i < barCount; i++) {
            VoiceBar bar = new VoiceBar((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop())));
            bars.add(bar);
        }
        // Spreads the bars so the first starts at the left padding and the last ends at the right
        // padding. For example a width of 60 with no padding and 7 bars of 5 px gives (60 - 35) /
        // 6, about 4.17 px.
        barSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);
    }

    public void updateBars(double offset) {
        for (int i = 0; i < bars.size(); i++) {
            // The offset shifts a sine wave across the bars rather than scaling them. For example
            // with an offset of 3, bar 0 gets |sin 3|, about 0.14, and bar 1 gets |sin 4|, about
            // 0.76, of the content height.
            float ratio = (float) Math.abs(Math.sin(i + offset));
            bars.get(i).setHeight((baselineY - getPaddingTop()) * ratio);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barX = getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(barX, baselineY - bars.get(i).getHeight(), barX + barWidth, baselineY, paint);
            barX += barSpacing + barWidth;
        }
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        // The list must exist before onLayout adds bars or updateBars walks them.
        bars = new ArrayList<>();
    }

    public class VoiceBar {
        public float height;

        public VoiceBar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

}
