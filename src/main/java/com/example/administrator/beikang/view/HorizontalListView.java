/*
 * Lays out adapter items in one horizontal row that scrolls under a finger. fillViews asks the
 * adapter for a view per position, reusing the child at the same index, and runs again whenever
 * the adapter reports a change. scrollBy clamps the offset in scrollX and requests a layout, and
 * onLayout places children left to right starting at -scrollX. Touches go only to a
 * GestureDetector, which turns drags into scrollBy and taps into performItemClick; selection is
 * not supported.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把 Adapter 的各项从左到右排成一行，手指左右拖动滚动，点一项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixel offset of the row, kept between 0 and content width minus view width by scrollBy.
     */
    private int scrollX = 0;//当前滚动的距离
    private final GestureDetector gestureDetector;

    /**
     * Both a change and an invalidation rebuild the children in place; scrollX is left as it is.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector see the rest of the gesture, so
                // scroll and tap callbacks fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is previous x minus current x, so dragging left gives a positive value
                // and moves content left.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are kept in adapter order, so child index i is position i; child left
                // and right already include the scroll offset, so they compare directly with the
                // tap's x.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops changes in the old adapter from rebuilding this list.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left edge.
        scrollX = 0;
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 重新向 Adapter 要每一项的 View（复用原来的）
     */
    private void fillViews() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The existing child at the same index is offered as convertView; if the adapter
            // returns it unchanged, nothing is added or removed.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams params = child.getLayoutParams();
                // addViewInLayout skips a layout request per child; the single requestLayout below
                // covers every change. Children without params get wrap-content width and full
                // height.
                addViewInLayout(child, i, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        // Surplus children are removed from the end: shrinking from 5 items to 3 removes indices 3
        // and 4.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(count));
        }
        requestLayout();
        invalidate();
    }

    private void scrollBy(int dx) {
        // The last child's right edge plus the offset is the unscrolled content width: offset 100,
        // right edge 500 and view 300 give content 600 and a maximum offset of 300. When content
        // is narrower than the view the upper limit is negative and the offset stays 0.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + scrollX;
        scrollX = Math.max(0, Math.min(scrollX + dx, contentWidth - getWidth()));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child gets exactly the list's measured height; width is exact for a positive params
        // width and unbounded otherwise, so wrap-content and match-parent items take their natural
        // width.
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams p = child.getLayoutParams();
            child.measure(p.width > 0 ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = -scrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is placed at y 0 with its measured size, including ones scrolled out of
            // view.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
