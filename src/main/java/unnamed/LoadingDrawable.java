/*
 * Draws a 270-degree arc. A repeating animator moves its start angle from 0 to 360 once a second
 * at a steady speed and redraws on each frame. start() and stop() only drive that animator.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/** A spinner: a three-quarter ring that turns while started. */
public class LoadingDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * The arc's current start angle in degrees, written by the animator's update listener.
     */
    private float angle;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Each frame stores the new angle and asks the host view to redraw through invalidateSelf.
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        // Shrinks each side by the stroke width so the 4 px stroke, which is centred on the arc's
        // path, is not clipped at the bounds. For example, 48×48 bounds give a 40×40 oval.
        box.inset(paint.getStrokeWidth(), paint.getStrokeWidth());
        // Sweeps 270 degrees from the current angle without lines to the centre, which leaves a
        // quarter-ring gap.
        canvas.drawArc(box, angle, 270f, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return 48;
    }

    @Override
    public int getIntrinsicHeight() {
        return 48;
    }

    @Override
    public void start() {
        // Skips a second start, which would snap the spinner back to 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // Cancelling leaves the angle where it was, so the ring stays drawn at its last position.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the ring covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
