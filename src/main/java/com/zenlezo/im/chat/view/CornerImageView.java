/*
 * Draws an image with rounded or circular corners by painting a solid mask over everything outside
 * the rounded shape, plus an optional stroked border; the bitmap itself is never clipped. Corner
 * radii come from XML attributes or setters and are stored in cornerRadii as four x/y pairs. They
 * are turned into clipPath whenever the size or a radius changes. onSizeChanged must run before
 * drawing so cornerBounds and clipPath match the view size. The hidden corners show maskColor,
 * which defaults to white.
 */
package com.zenlezo.im.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenlezo.im.chat.R;

/**
 * 圆角/圆形 imageView。
 *
 */
public class CornerImageView extends AppCompatImageView {

    /**
     * Filled with INVERSE_EVEN_ODD, this path covers the area outside the round rect or circle,
     * and that area is what maskPaint paints.
     */
    public Path clipPath;

    public Paint maskPaint;

    public int maskColor = 0;

    public final RectF cornerBounds = new RectF();

    /**
     * Eight values, an x and a y radius for each corner, in the order left-top, right-top,
     * right-bottom, left-bottom, as Path.addRoundRect expects.
     */
    public float[] cornerRadii;

    /**
     * When non-zero in XML, this single radius overrides the four per-corner values.
     */
    public int allCornerSize;

    public int leftTopCorner;

    public int leftBottomCorner;

    public int rightTopCorner;

    public int rightBottomCorner;

    // border
    public int borderWidth = 0;

    public int borderColor = Color.BLACK;

    public Paint borderPaint;

    public boolean isRound;


    public CornerImageView(@NonNull Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * clipPath 使用 INVERSE_EVEN_ODD 裁剪，
     * 遮罩层的区域为圆角范围以外的区域。
     */
    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        clipPath = new Path();
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        allCornerSize = (int) a.getDimension(R.styleable.CornerImageView_allCornerSize, 0);
        leftBottomCorner = (int) a.getDimension(R.styleable.CornerImageView_leftBottomCorner, 0);
        leftTopCorner = (int) a.getDimension(R.styleable.CornerImageView_leftTopCorner, 0);
        rightBottomCorner = (int) a.getDimension(R.styleable.CornerImageView_rightBottomCorner, 0);
        rightTopCorner = (int) a.getDimension(R.styleable.CornerImageView_rightTopCorner, 0);

        borderColor = a.getColor(R.styleable.CornerImageView_isBorderColor, borderColor);
        borderWidth = a.getDimensionPixelSize(R.styleable.CornerImageView_isBorderWidth, borderWidth);
        isRound = a.getBoolean(R.styleable.CornerImageView_isRound, false);
        maskColor = a.getColor(R.styleable.CornerImageView_maskColor, Color.WHITE);

        a.recycle();

        // borderPaint is created only when a width is set; onDraw checks borderWidth before using
        // it.
        if (borderWidth != 0) {
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
        }
        if (allCornerSize == 0) {
            cornerRadii = new float[8];
            cornerRadii[0] = leftTopCorner;
            cornerRadii[1] = leftTopCorner;
            cornerRadii[2] = rightTopCorner;
            cornerRadii[3] = rightTopCorner;
            cornerRadii[4] = rightBottomCorner;
            cornerRadii[5] = rightBottomCorner;
            cornerRadii[6] = leftBottomCorner;
            cornerRadii[7] = leftBottomCorner;
        } else {
            cornerRadii = new float[]{allCornerSize, allCornerSize,
                    allCornerSize, allCornerSize,
                    allCornerSize, allCornerSize,
                    allCornerSize, allCornerSize};
        }
    }


    public final void updateMaskPaint() {
        // setColor also takes alpha from the colour's own alpha byte, so the mask ends with
        // maskColor's alpha.
        maskPaint.setAlpha(0xFF);
        maskPaint.setColor(maskColor);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The border rect is inset by a quarter of the border width using integer division:
        // borderWidth 8 on a 100x100 view gives 2..98, while borderWidth 3 gives no inset.
        cornerBounds.set(borderWidth / 4, borderWidth / 4, w - (borderWidth / 4), h - (borderWidth / 4));
        updateMaskPaint();
        updatePath(w, h);
    }

    public final void updatePath(int width, int height) {
        clipPath.reset();
        if (isRound) {
            // The circle radius is half the width only, so a non-square view gets a circle sized
            // by its width.
            clipPath.addCircle(width / 2f, height / 2f, width / 2f, Path.Direction.CCW);
        } else {
            // The rounded rect is inset by half the border width: with borderWidth 8 and width 100
            // it spans 4..96.
            clipPath.addRoundRect(new RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2), cornerRadii, Path.Direction.CCW);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth != 0) {
            if (isRound) {
                canvas.drawCircle(cornerBounds.right / 2f, cornerBounds.bottom / 2f, cornerBounds.right / 2f, borderPaint);
            } else {
                // Only allCornerSize sets the border's corner radius; per-corner values do not
                // reach it.
                canvas.drawRoundRect(cornerBounds, allCornerSize, allCornerSize, borderPaint);
            }
        }
        // Drawing the mask after super.onDraw places it over the image and hides the pixels
        // outside the rounded shape.
        canvas.save();
        canvas.drawPath(clipPath, maskPaint);
        canvas.restore();
    }


    public void setCornerSize(int size) {
        this.allCornerSize = size;
        // Sets all four corners to the same radius and rebuilds the path at once.
        updateRadii(allCornerSize, allCornerSize, allCornerSize, allCornerSize);
    }

    public int getCornerSize() {
        return allCornerSize;
    }


    public void setLeftTopCorner(int leftTopCorner) {
        this.leftTopCorner = leftTopCorner;
        updateRadii(leftTopCorner, leftBottomCorner, rightTopCorner, rightBottomCorner);
    }

    public int getLeftTopCorner() {
        return leftTopCorner;
    }

    public void setLeftBottomCorner(int leftBottomCorner) {
        this.leftBottomCorner = leftBottomCorner;
        updateRadii(leftTopCorner, leftBottomCorner, rightTopCorner, rightBottomCorner);
    }

    public int getLeftBottomCorner() {
        return leftBottomCorner;
    }

    public void setRightTopCorner(int rightTopCorner) {
        this.rightTopCorner = rightTopCorner;
        updateRadii(leftTopCorner, leftBottomCorner, rightTopCorner, rightBottomCorner);
    }

    public int getRightTopCorner() {
        return rightTopCorner;
    }

    public void setRightBottomCorner(int rightBottomCorner) {
        this.rightBottomCorner = rightBottomCorner;
        updateRadii(leftTopCorner, leftBottomCorner, rightTopCorner, rightBottomCorner);
    }

    public int getRightBottomCorner() {
        return rightBottomCorner;
    }


    /**
     * Builds a fresh array instead of editing cornerRadii, then rebuilds clipPath from the current
     * size and requests a redraw. Before layout the size is 0, and onSizeChanged rebuilds the path
     * later.
     */
    public final void updateRadii(int leftTopCorner, int leftBottomCorner, int rightTopCorner, int rightBottomCorner) {
        float[] new_radii = new float[8];
        new_radii[0] = new_radii[1] = leftTopCorner;
        new_radii[2] = new_radii[3] = rightTopCorner;
        new_radii[4] = new_radii[5] = rightBottomCorner;
        new_radii[6] = new_radii[7] = leftBottomCorner;
        cornerRadii = new_radii;
        updatePath(getWidth(), getHeight());
        invalidate();
    }
}
