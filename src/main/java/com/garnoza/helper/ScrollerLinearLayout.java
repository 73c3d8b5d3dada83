package com.garnoza.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garnoza.utils.ScreenUtil;

/**
 * Slides its content horizontally between scroll X 0 and -scrollDistance, animating each move over
 * 800 ms with a Scroller.
 */
public class ScrollerLinearLayout extends LinearLayout {

    private Scroller scroller;
    private int scrollDistance;
    private Context context;

    public ScrollerLinearLayout(Context context) {
        super(context);
        this.context = context;
        initScroller();
    }

    public ScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    /**
     * Toggles through two scrolling positions, centered and scrollDistance to the right if the
     * current position is centered, otherwise it brings position back to centered.
     *
     * @return true if now in 'scroll' position, false otherwise.
     */
    private boolean toggleScrollPosition() {
        boolean res;
        // A negative current X means the slid position. dx = -currX brings it back to exactly 0.
        if (scroller.getCurrX() < 0) {
            Log.e("", "scroller.getCurrX() < 0");
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), scroller.getCurrX() * -1, 0, 800);
            invalidate();
            res = false;
        } else {
            Log.e("", "scroller.getCurrX() > 0");
            // dx is relative, so the target is currX - scrollDistance rather than a fixed
            // position.
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), -scrollDistance, 0, 800);
            invalidate();
            res = true;
        }
        return res;
    }


    private void initScroller() {
        scroller = new Scroller(context);
        // The value is read once at construction and copied as an int.
        scrollDistance = ScreenUtil.slideMenuWidth;
    }

    /**
     * Toggles the scrolling sliding position
     *
     * @return true if now in 'slide' position, false otherwise.
     */
    public boolean toggle() {
        return toggleScrollPosition();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends. That stops the chain of
        // postInvalidate calls that draws each frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
