/*
 * Draws outlined text by rendering the text layout twice. The first pass switches the layout's
 * paint to a stroke in strokeColor and strokeWidth, and the second draws the text normally on top
 * through super.onDraw. Both values come from the strokeTextColor and strokeTextWidth attributes
 * or from the setters.
 */
package com.zenlezo.im.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenlezo.im.chat.R;

public class StrokeTextView extends AppCompatTextView {
    public static final int[] strokeAttrs = {R.attr.strokeTextColor, R.attr.strokeTextWidth};

    @ColorInt
    public int strokeColor;
    public int strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeColor = 0; //默认是0
        strokeWidth = 3;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, strokeAttrs, defStyleAttr, 0);
        // Indices 0 and 1 follow the order of strokeAttrs. The width is read as a plain integer
        // with default 3, not as a dimension.
        strokeColor = typedArray.getColor(0, 0);
        strokeWidth = typedArray.getInt(1, 3);

        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // 首先绘制描边
        Paint paint = getLayout().getPaint();
        // This changes the layout's own paint, so its colour and style are saved and restored
        // before the fill pass; the stroke width is reset to 0 instead.
        int tmpColor = paint.getColor();//保存了原来的颜色
        Paint.Style tmpStyle = paint.getStyle();

        paint.setColor(strokeColor);//设置成描边颜色
        paint.setStrokeWidth(strokeWidth);//设置描边宽度
        paint.setStyle(Paint.Style.STROKE);//设置风格为描边
        getLayout().draw(canvas);//绘制描边

        //绘制完毕 重新设置为原来的颜色
        paint.setColor(tmpColor);
        paint.setStrokeWidth(0);
        paint.setStyle(tmpStyle);

        //绘画内部
        super.onDraw(canvas);
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        // invalidate triggers onDraw so the new outline shows.
        this.strokeColor = strokeColor;
        this.invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.invalidate();
    }
}
