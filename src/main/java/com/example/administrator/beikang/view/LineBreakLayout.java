/*
 * Flows visible children left to right and starts a new row when the next child would pass the
 * right padding. onMeasure and onLayout run the same wrapping walk and must stay in step: the
 * first sizes the layout, the second places children where that walk puts them. Gaps between
 * children and rows are set in dp and converted to pixels at each use. After a child is removed, a
 * relayout is posted on the page's Handler if one was set.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子 View 从左到右排，一行放不下就换到下一行
 */
public class LineBreakLayout extends ViewGroup {
    private int leftMargin = 0;//子View之间的左右间距（dp）
    private int topMargin = 0;//行与行之间的间距（dp）
    private Handler activityHandler;

    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        requestLayout();
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        requestLayout();
    }

    /**
     * 页面的 Handler：子 View 增删后在它上面重新排版
     */
    public void setActivityHandler(Handler handler) {
        this.activityHandler = handler;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (activityHandler != null) {
            // The relayout runs as a posted message after the removal call has returned, not
            // inside it.
            activityHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private int px(int dp) {
        // Rounds to the nearest pixel: 8 dp at density 2.75 is 22.0 + 0.5, giving 22.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is taken as the width in every mode, and children are measured against
        // this layout's own specs.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Only a child that is not first in its row wraps, so a child wider than the row still
            // gets a row to itself. Width 300, no padding, 10 px gap and three 120 px children:
            // the third starts at 260, 260 + 120 > 300, so it wraps.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                // The new row starts below the tallest child of the finished row plus the row gap.
                y += lineHeight + px(topMargin);
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + px(leftMargin);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its height and bottom padding, fitted to the parent's
        // limit by resolveSize.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width given to layout, which matches onMeasure's when the parent honours the
        // measured width.
        int width = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + px(topMargin);
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + px(leftMargin);
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
