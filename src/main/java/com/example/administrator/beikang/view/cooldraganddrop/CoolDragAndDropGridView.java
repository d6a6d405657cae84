/*
 * Both touch handlers record the last down point; startDragAndDrop reads it to pick the item, and
 * from then on the dragging flag makes onInterceptTouchEvent keep the gesture for onTouchEvent.
 * Moves shift the picked child by translation and report each new cell under the finger; up or
 * cancel puts it back and reports the drop. No children or data are reordered here.
 */
package com.example.administrator.beikang.view.cooldraganddrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * 可拖动排序的格子：长按后调用 startDragAndDrop()，被按住的格子跟着手指走，
 * 经过别的格子时回调 onDraggingItem，松手时回调 onDropItem(from, to)，由监听者调整数据。
 * 高度总是放得下全部格子（放在 ScrollView 里用）。
 */
public class CoolDragAndDropGridView extends GridView {
    private DragAndDropListener dragAndDropListener;
    private boolean dragging = false;
    /**
     * from is fixed when the drag starts; to is the last cell the finger was over and starts equal
     * to from.
     */
    private int from = INVALID_POSITION, to = INVALID_POSITION;
    private float downX, downY;
    /**
     * getChildAt may return null here, and every use below checks for that.
     */
    private View dragView;

    public interface DragAndDropListener {
        void onDragItem(int from);

        void onDraggingItem(int from, int to);

        void onDropItem(int from, int to);

        boolean isDragAndDropEnabled(int index);
    }

    public CoolDragAndDropGridView(Context context) {
        super(context);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragAndDropListener(DragAndDropListener dragAndDropListener) {
        this.dragAndDropListener = dragAndDropListener;
    }

    @Override
    public BaseAdapter getAdapter() {
        return (BaseAdapter) super.getAdapter();
    }

    /**
     * 从最后按下的位置开始拖动（在长按回调里调用）
     */
    public void startDragAndDrop() {
        // Relies on downX/downY from a down event already seen, so it only works after this view
        // received the press.
        int position = pointToPosition((int) downX, (int) downY);
        if (position == INVALID_POSITION || dragAndDropListener == null
                || !dragAndDropListener.isDragAndDropEnabled(position)) {
            return;
        }
        dragging = true;
        from = to = position;
        dragView = getChildAt(position - getFirstVisiblePosition());
        if (getParent() != null) {
            // Keeps a parent such as a ScrollView from taking the moves away during the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragAndDropListener.onDragItem(from);
    }

    /**
     * 放下全部格子所需的高度（px）；refresh 为 true 时先按当前宽度重新量一遍
     */
    public int measureChildrens(boolean refresh) {
        if (refresh && getWidth() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes GridView size itself to all its rows; the shift keeps the
        // size within what a measure spec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // Once dragging, children stop getting the events and onTouchEvent receives them.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 先把拖着的格子放回原位再找手指下的格子，免得找到它自己
                if (dragView != null) {
                    dragView.setTranslationX(0);
                    dragView.setTranslationY(0);
                }
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Gaps between cells give INVALID_POSITION and keep the old target; staying on one
                // cell reports it only once.
                if (position != INVALID_POSITION && position != to) {
                    to = position;
                    dragAndDropListener.onDraggingItem(from, to);
                }
                if (dragView != null) {
                    // Offsets are taken from the press point, so the cell keeps its grip relative
                    // to the finger.
                    dragView.setTranslationX(ev.getX() - downX);
                    dragView.setTranslationY(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    dragView.setTranslationX(0);
                    dragView.setTranslationY(0);
                }
                dragging = false;
                dragView = null;
                // Also sent when the drag is cancelled or ends where it began (from == to), so the
                // listener must accept both.
                dragAndDropListener.onDropItem(from, to);
                break;
        }
        return true;
    }
}
