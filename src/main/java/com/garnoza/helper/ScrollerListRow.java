/*
 * Row layout that slides its content sideways. applyState starts an 800 ms Scroller animation and
 * calls invalidate, which leads to computeScroll; computeScroll applies each interpolated offset
 * with scrollTo and posts another invalidate until the Scroller finishes.
 */
package com.garnoza.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garnoza.utils.ScreenUtil;

public class ScrollerListRow extends LinearLayout {

    private int width;
    private Context context;
    private Scroller scroller;

    public ScrollerListRow(Context context) {
        super(context);
        this.context = context;
        initScroller();
    }

    public ScrollerListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(context);
        width = ScreenUtil.slideMenuWidth;
    }

    /**
     * "open" scrolls by -width from the current X, so from 0 with width 200 the row ends at -200.
     * "close" scrolls back to 0 from any position. Case is ignored, any other state returns
     * current unchanged, and a null state throws.
     */
    public boolean applyState(String state, boolean current) {
        boolean res = current;
        if (state.equalsIgnoreCase("close")) {
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), scroller.getCurrX() * -1, 0, 800);
            invalidate();
            res = false;
        } else if (state.equalsIgnoreCase("open")) {
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), -width, 0, 800);
            invalidate();
            res = true;
        }
        return res;
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setWidth(int w) {
        width = w;
    }
}
