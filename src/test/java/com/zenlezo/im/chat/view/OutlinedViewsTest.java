/*
 * Renders CornerImageView and StrokeTextView into real bitmaps and checks single pixel colours.
 * draw() sizes each view exactly, lays it out and paints it onto an ARGB bitmap. The corner tests
 * fill the image with solid blue, so any green, white or red pixel must come from the view's mask
 * or border. The stroke test counts strongly red pixels to compare outline widths.
 */
package com.zenlezo.im.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlezo.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the canvas really paint pixels, which every getPixel check here
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutlinedViewsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bitmap draw(View view, int w, int h) {
        // EXACTLY specs force the view to w by h whatever its content, so the pixel coordinates in
        // the tests land on known places.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private CornerImageView corner(AttributeSet attrs) {
        CornerImageView view = new CornerImageView(activity, attrs);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        return view;
    }

    @Test
    public void cornerImageMasksCornersOutsideRadiiAndDrawsBorder() {
        // With a 30px radius the top-left arc is centred at (30,30); (1,1) lies about 41px from
        // that centre, outside the arc, so it takes the green mask, while (50,5) falls inside the
        // 8px red border band along the top.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.allCornerSize, "30px")
                .addAttribute(R.attr.maskColor, "#ff00ff00")
                .addAttribute(R.attr.isBorderColor, "#ffff0000")
                .addAttribute(R.attr.isBorderWidth, "8px")
                .build();
        Bitmap b = draw(corner(attrs), 100, 100);
        assertEquals(Color.GREEN, b.getPixel(1, 1));       // outside the rounded corner: mask
        assertEquals(Color.GREEN, b.getPixel(98, 98));
        assertEquals(Color.BLUE, b.getPixel(50, 50));      // inside: the image
        assertEquals(Color.RED, b.getPixel(50, 5));        // the border along the top edge

        // Only the top-left corner is rounded and no mask colour is given, so that corner shows
        // white and the square bottom-right corner still shows the image.
        AttributeSet leftTopOnly = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftTopCorner, "30px").build();
        Bitmap c = draw(corner(leftTopOnly), 100, 100);
        assertEquals(Color.WHITE, c.getPixel(1, 1));       // default mask colour on the rounded corner
        assertEquals(Color.BLUE, c.getPixel(98, 98));      // square corners keep the image
    }

    @Test
    public void roundCornerImageIsACircleOfTheWidth() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isRound, "true")
                .addAttribute(R.attr.maskColor, "#ff00ff00")
                .build();
        // The expected pixels fit a circle of diameter 100 centred at (50,70): (3,70) is 47px from
        // the centre and shows the image, while (50,5) is 65px away and is masked.
        Bitmap b = draw(corner(attrs), 100, 140);
        assertEquals(Color.GREEN, b.getPixel(10, 10));
        assertEquals(Color.BLUE, b.getPixel(3, 70));
        assertEquals(Color.GREEN, b.getPixel(50, 5));      // taller than wide: the top is masked
    }

    /**
     * The stroke width is passed as the raw attribute string so that two views can differ only in
     * outline width.
     */
    private StrokeTextView strokeView(String width) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeTextColor, "#ffff0000")
                .addAttribute(R.attr.strokeTextWidth, width)
                .build();
        StrokeTextView view = new StrokeTextView(activity, attrs);
        view.setText("HH");
        view.setTextSize(40);
        view.setTextColor(Color.BLUE);
        return view;
    }

    @Test
    public void strokeTextDrawsOutlineInAttributeColourAndWidth() {
        StrokeTextView view = strokeView("6");
        int red = countRed(draw(view, 200, 100));
        assertTrue("outline drawn in the stroke colour", red > 50);
        assertTrue("a wider stroke shows more outline", countRed(draw(strokeView("1"), 200, 100)) < red);
        // After drawing, the layout's paint holds the blue text colour again, so the red stroke
        // colour is not left on the paint.
        assertEquals(Color.BLUE, view.getLayout().getPaint().getColor()); // fill colour restored
    }

    private static int countRed(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // The thresholds count only nearly pure, opaque red, which leaves out the blue
                // fill and most blended edge pixels.
                if (Color.red(p) > 200 && Color.blue(p) < 60 && Color.alpha(p) > 200) {
                    n++;
                }
            }
        }
        return n;
    }
}
