/*
 * Draws a voice message as a row of rounded bars that stand on the bottom padding edge, and while
 * playing paints the first playedCount bars again in a second color. The bars come either from
 * setVoiceLength, which picks a count from the length and gives each bar a random height, or from
 * setPointers or resetPointers with a list usually built by createPointers. onMeasure then sizes
 * the width to that count. Playback is driven from outside: startPlaying, then repeated
 * updatePlayProgress calls with the elapsed time, then stopPlaying, and each of these repaints.
 * The two paints swap between bottomColor and topColor as these calls run.
 */
package com.zenlezo.im.chat.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlezo.im.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class AudioPlayingView extends View {
    public float pointerMaxHeight;    //音调条的最大高度

    /**
     * Starts at 7 only for the one-argument constructor; the XML constructors fall back to 1 when
     * pointer_num is absent. Every setter below replaces it.
     */
    public int pointerCount = 7;

    public Paint barPaint;

    /**
     * Bars drawn left to right. The list is created in initPaints, so every constructor must run
     * that before any setter is used.
     */
    public List<PointerBar> pointers;

    public float pointerWidth;     //音调条的宽度
    public float pointerPadding;   //音调条间的间距

    public int bottomColor;        //音调最底部的颜色
    public int topColor;           //音调条顶部的颜色

    public float baselineY;    //基准Y的坐标
    public float cursorX;      //当前 x 坐标

    public Paint playedPaint;
    public Timer timer;
    public boolean isPlaying = false;

    /**
     * Same unit as the value passed to updatePlayProgress. The setters store at least 1, so the
     * division there is never by zero once one of them has run.
     */
    public int voiceLength = 0;
    public int position = 0;
    public float progress = 0;
    /**
     * Number of leading bars painted in playedPaint, kept between 0 and pointerCount by
     * updatePlayProgress.
     */
    public int playedCount = 0;

    public AudioPlayingView(Context context) {
        super(context);
        initPaints();
    }

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Each getDimension fallback of 5f is a raw pixel value, because the default is returned
        // unconverted.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        pointerWidth = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_width, 5f);
        pointerMaxHeight = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_max_height, 5f);
        pointerPadding = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5f);
        pointerCount = typedArray.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        typedArray.recycle();

        initPaints();
    }

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        pointerWidth = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_width, 5f);
        pointerMaxHeight = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_max_height, 5f);
        pointerPadding = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5f);
        pointerCount = typedArray.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        typedArray.recycle();

        initPaints();
    }

    /**
     * While playing, the bars not yet played use bottomColor and the overlay uses topColor.
     * playedCount is not cleared here.
     */
    public void startPlaying() {
        isPlaying = true;
        barPaint.setColor(bottomColor);
        playedPaint.setColor(topColor);
        invalidate();
    }

    /**
     * onDraw skips the overlay once isPlaying is false, so every bar goes back to the single
     * topColor. playedCount is kept.
     */
    public void stopPlaying() {
        isPlaying = false;
        barPaint.setColor(topColor);
        invalidate();
    }

    /**
     * A length of 0 is stored as 1. The table maps the length to a bar count; for example 7 gives
     * 9 bars, 45 gives 20, and 60 or more gives 25.
     */
    public void setVoiceLength(int voiceLength) {
        if (voiceLength == 0) {
            voiceLength = 1;
        }
        isPlaying = false;
        this.voiceLength = voiceLength;
        resetProgress();
        if (voiceLength <= 1) {
            pointerCount = 3;
        } else if (voiceLength == 2) {
            pointerCount = 5;
        } else if (voiceLength < 5) {
            pointerCount = 7;
        } else if (voiceLength < 10) {
            pointerCount = 9;
        } else if (voiceLength < 20) {
            pointerCount = 12;
        } else if (voiceLength < 30) {
            pointerCount = 15;
        } else if (voiceLength < 40) {
            pointerCount = 18;
        } else if (voiceLength < 50) {
            pointerCount = 20;
        } else if (voiceLength < 60) {
            pointerCount = 23;
        } else {
            pointerCount = 25;
        }
        float displayLength = pointerCount;
        // For example 9 bars over a length of 7 gives about 1.29.
        progress = displayLength / voiceLength;
        pointers.clear();
        Random random =new Random();
        for (int i = 0; i < pointerCount; i++) {
            double v = (random.nextInt(10) + 1) * 0.1;
            // The random factor runs from 0.1 to 1.0 in steps of 0.1 and scales the content
            // height, which is the height minus the vertical padding. For example a height of 40
            // with no padding and nextInt returning 3 gives 0.4 × 40 = 16 px.
            PointerBar pointerBar = new PointerBar((float) (v*(getHeight()-getPaddingBottom()-getPaddingTop())));
            pointers.add(pointerBar);
        }
        // The width in onMeasure depends on pointerCount, so a new layout pass is needed.
        requestLayout();
    }

    /**
     * Unlike resetPointers, this keeps isPlaying and playedCount. The bars are copied into the
     * view's own list, so later changes to the caller's list do not affect the view.
     */
    public void setPointers(int voiceLength, List<PointerBar> pointers) {
        if (voiceLength == 0) {
            voiceLength = 1;
        }
        this.voiceLength = voiceLength;
        this.pointerCount = pointers.size();
        float displayLength = pointerCount;
        progress = displayLength / voiceLength;
        this.pointers.clear();
        this.pointers.addAll(pointers);
        requestLayout();
    }

    public void resetPointers(int voiceLength, List<PointerBar> pointers) {
        if (voiceLength == 0) {
            voiceLength = 1;
        }
        isPlaying = false;
        this.voiceLength = voiceLength;
        // resetProgress sets progress to 0 and also returns barPaint to the idle color; progress
        // is then computed again just below.
        resetProgress();
        this.pointerCount = pointers.size();
        float displayLength = pointerCount;
        progress = displayLength / voiceLength;
        this.pointers.clear();
        this.pointers.addAll(pointers);
        requestLayout();
    }

    /**
     * Uses the same length-to-count table as setVoiceLength and changes no fields. Heights scale
     * pointerMaxHeight rather than the view height, so the list can be built before layout and
     * passed to setPointers. For example pointerMaxHeight 30 and nextInt returning 9 gives a bar
     * of 30.
     */
    public List<PointerBar> createPointers(int voiceLength) {
        List<PointerBar> pointers = new ArrayList<>();
        int pointerCount;
        if (voiceLength <= 1) {
            pointerCount = 3;
        } else if (voiceLength == 2) {
            pointerCount = 5;
        } else if (voiceLength < 5) {
            pointerCount = 7;
        } else if (voiceLength < 10) {
            pointerCount = 9;
        } else if (voiceLength < 20) {
            pointerCount = 12;
        } else if (voiceLength < 30) {
            pointerCount = 15;
        } else if (voiceLength < 40) {
            pointerCount = 18;
        } else if (voiceLength < 50) {
            pointerCount = 20;
        } else if (voiceLength < 60) {
            pointerCount = 23;
        } else {
            pointerCount = 25;
        }
        Random random =new Random();
        for (int i = 0; i < pointerCount; i++) {
            double v = (random.nextInt(10) + 1) * 0.1;
            PointerBar pointerBar = new PointerBar((float) (v*pointerMaxHeight));
            pointers.add(pointerBar);
        }
        return pointers;
    }

    /**
     * Ignored unless playing. A value past the end is treated as the end. The count truncates; for
     * example 3 out of 7 with 9 bars gives 3/7 × 9 = 3.86, so 3 bars are painted.
     */
    public void updatePlayProgress(int second) {
        if (!isPlaying) {
            return;
        }
        if (second > voiceLength) {
            second = voiceLength;
        }
        playedCount = (int) ((float) second / voiceLength * pointerCount);
        if (playedCount >= pointerCount) {
            playedCount = pointerCount;
        }
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores the measure spec and counts a padding gap after every bar, including
        // the last one. For example 9 bars of width 5 with a gap of 5 gives 90 plus the start and
        // end padding. The height keeps the value measured by super.
        int measureW = (int) (pointerCount * (pointerWidth + pointerPadding) + getPaddingStart() + getPaddingEnd());
        int measureH = getMeasuredHeight();
        setMeasuredDimension(measureW, measureH);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bars grow upward from this line, so it must be set before the first draw.
        baselineY = getHeight() - getPaddingBottom();
    }

    /**
     * Does not change isPlaying.
     */
    public void resetProgress() {
        position = 0;
        progress = 0;
        playedCount = 0;
        barPaint.setColor(topColor);
    }

    public final void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(topColor);
        pointers = new ArrayList<>();
        playedPaint=new Paint();
        playedPaint.setAntiAlias(true);
        timer = new Timer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cursorX = getPaddingLeft();
        for (int i = 0; i < pointers.size(); i++) {
            // Rounded with a 2.5 px corner radius. The loop counts pointers.size(), not
            // pointerCount.
            canvas.drawRoundRect(cursorX, baselineY - pointers.get(i).getHeight(), cursorX + pointerWidth, baselineY, 2.5f, 2.5f, barPaint);
            cursorX += pointerWidth + pointerPadding;
        }
        if (isPlaying && playedCount > 0) {
            cursorX = getPaddingLeft();
            for (int i = 0; i < playedCount; i++) {
                // Plain rectangles drawn over the first playedCount bars, reusing their heights.
                canvas.drawRect(cursorX, baselineY - pointers.get(i).getHeight(), cursorX + pointerWidth, baselineY, playedPaint);
                cursorX += pointerWidth + pointerPadding;
            }
        }
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing view; createPointers
     * supplies one.
     */
    public class PointerBar {
        public float height;

        public PointerBar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }
    }

}
