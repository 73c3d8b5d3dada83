/*
 * Wraps a loaded bitmap in a Drawable that fades it in over the previous drawable for 200 ms,
 * unless the image came from memory or fading is turned off. setCrossFadeBitmap takes the
 * ImageView's current drawable as the placeholder and installs the wrapper. Each draw works out
 * progress from the uptime clock recorded at construction and calls invalidateSelf until progress
 * reaches 1, then drops the placeholder. Bounds, alpha and color filter go to both layers, and
 * debug mode paints a colored corner triangle.
 */
package app.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

final class CrossFadeDrawable extends Drawable {

    /**
     * Fade length in milliseconds, compared against differences of SystemClock.uptimeMillis.
     */
    private static final int FADE_DURATION = 200;

    /**
     * Static and shared by every instance, so its color is set again before each triangle is
     * drawn.
     */
    private static final Paint debugPaint = new Paint();

    private final float density;
    private final boolean debugEnabled;
    private final ImageLoader.LoadedFrom loadedFrom;

    final BitmapDrawable bitmapLayer;

    /**
     * Set only when a fade is started, and cleared when the fade finishes so the old drawable is
     * no longer referenced.
     */
    Drawable placeholder;
    long startTime;
    boolean transitioning;

    CrossFadeDrawable(Context context, Drawable placeholder, Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom, boolean noFade, boolean debugEnabled) {
        Resources res = context.getResources();
        this.debugEnabled = debugEnabled;
        this.density = res.getDisplayMetrics().density;
        this.loadedFrom = loadedFrom;

        bitmapLayer = new BitmapDrawable(res, bitmap);

        // Memory-cache hits appear at once: no placeholder is kept and transitioning stays false,
        // so draw paints only the bitmap.
        boolean fade = loadedFrom != ImageLoader.LoadedFrom.MEMORY && !noFade;
        if (fade) {
            this.placeholder = placeholder;
            transitioning = true;
            startTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Builds a right-angled triangle whose legs of length size run along +x and +y from origin;
     * filling the path closes it back to origin.
     */
    private static Path createTrianglePath(Point origin, int size) {
        Point p1 = new Point(origin.x + size, origin.y);
        Point p2 = new Point(origin.x, origin.y + size);
        Path path = new Path();
        path.moveTo(origin.x, origin.y);
        path.lineTo(p1.x, p1.y); // Draw line to the next corner
        path.lineTo(p2.x, p2.y); // Draw line to the last corner
        return path;
    }

    private void drawDebugTriangles(Canvas canvas) {
        debugPaint.setColor(Color.WHITE);

        Point p0 = new Point(0, 0);
        // The white triangle is one density unit larger than the colored one, leaving a white edge
        // along the slanted side; at density 2 that is 32 against 30 pixels.
        int outerSize = (int) (16 * density);
        int innerSize = (int) (15 * density);
        Path triangleOuterPath = createTrianglePath(p0, outerSize);
        canvas.drawPath(triangleOuterPath, debugPaint);

        debugPaint.setColor(loadedFrom.debugColor);

        Path triangleInnerPath = createTrianglePath(p0, innerSize);
        canvas.drawPath(triangleInnerPath, debugPaint);

    }

    private void centerCropDrawable(Drawable drawable) {
        Rect bounds = getBounds();
        int viewWidth = bounds.width();
        int viewHeight = bounds.height();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Compares aspect ratios and scales the drawable to fit inside the bounds, centered; e.g.
        // 100x50 in a 200x200 view has ratio 2 > 1, so the else branch gives height
        // 50*(200/100)=100 placed 50 pixels below the top.
        if (drawableWidth / (float) drawableHeight < viewWidth / (float) viewHeight) {
            int dWidth = (int) (drawableWidth * (viewHeight / (float) drawableHeight));
            int left = bounds.left - (dWidth - viewWidth) / 2;
            drawable.setBounds(left, bounds.top, dWidth + left, bounds.bottom); // full height, centered horizontally
        } else {
            int dHeight = (int) (drawableHeight * (viewWidth / (float) drawableWidth));
            int top = bounds.top - (dHeight - viewHeight) / 2;
            drawable.setBounds(bounds.left, top, bounds.right, dHeight + top); // full width, centered vertically
        }
    }

    /**
     * A non-zero resource id takes precedence; drawable is used only when resId is 0.
     */
    static void setImageResourceOrDrawable(ImageView target, int resId, Drawable drawable) {
        if (resId != 0)
            target.setImageResource(resId);
        else
            target.setImageDrawable(drawable);
    }

    /**
     * The ImageView's current drawable, possibly null, becomes the fade placeholder; draw skips a
     * null placeholder.
     */
    static void setCrossFadeBitmap(ImageView imageView, Context context, Bitmap newBitmap, ImageLoader.LoadedFrom loadedFrom, boolean noFade, boolean debugging) {
        Drawable oldDrawable = imageView.getDrawable();
        imageView.setImageDrawable(new CrossFadeDrawable(context, oldDrawable, newBitmap, loadedFrom, noFade, debugging));
    }

    @Override
    public void draw(Canvas canvas) {
        if (transitioning) {
            // Elapsed time as a fraction of FADE_DURATION; e.g. 50 ms gives 0.25, so the bitmap is
            // drawn at alpha (int)(255*0.25)=63 over the placeholder.
            float normalized = (SystemClock.uptimeMillis() - startTime) / (float) FADE_DURATION;
            boolean done = normalized >= 1f;
            if (done) {
                // Once progress reaches 1 the drawable takes the plain path for good and lets go
                // of the placeholder.
                transitioning = false;
                placeholder = null;
                bitmapLayer.draw(canvas);
            } else {
                if (placeholder != null)
                    placeholder.draw(canvas); //DRAW previous

                int alpha = (int) (255f * normalized);
                bitmapLayer.setAlpha(alpha);
                bitmapLayer.draw(canvas); //DRAW bitmap with ALPHA change
                // Restores full alpha so the temporary fade value does not carry into the next
                // draw or the final frame.
                bitmapLayer.setAlpha(255);
                // Requests the next frame; without it the fade would stall until something else
                // invalidated the view.
                invalidateSelf();
            }
        } else {
            bitmapLayer.draw(canvas);
        }

        if (debugEnabled)
            drawDebugTriangles(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size comes from the bitmap alone, so layout follows the new image rather than
        // the placeholder.
        return bitmapLayer.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapLayer.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        // Opacity reports only the bitmap layer, even mid-fade.
        return bitmapLayer.getOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The bitmap fills the bounds exactly, while the placeholder is refitted only while a fade
        // is pending.
        bitmapLayer.setBounds(bounds);
        if (placeholder != null)
            centerCropDrawable(placeholder);
    }

    @Override
    public void setAlpha(int alpha) {
        if (placeholder != null) placeholder.setAlpha(alpha);
        bitmapLayer.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (placeholder != null) placeholder.setColorFilter(cf);
        bitmapLayer.setColorFilter(cf);
    }
}
