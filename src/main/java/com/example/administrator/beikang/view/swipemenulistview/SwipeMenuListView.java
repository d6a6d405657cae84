/*
 * setAdapter wraps the given adapter so every row is a SwipeRow, a frame with the menu pinned
 * right and the real row view over it. swipe() runs from both touch handlers: a down picks the row
 * and closes any other open one, a mostly horizontal move past the touch slop becomes a swipe that
 * shifts the row's content left, and release snaps it open or shut. touchRow and openRow carry the
 * current gesture and the one row left open between these steps.
 */
package com.example.administrator.beikang.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可侧滑的列表: 向左拖动一行露出它的菜单 (每行由 SwipeMenuCreator 建一份), 拖过菜单一半宽度
 * 松手即停在打开位置, 否则收回。点菜单项交给 OnMenuItemClickListener, 它返回 false 时菜单收回。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuListener;
    private final int touchSlop;
    private float downX, downY;
    /**
     * The row's offset at the down, so dragging an already open row continues from its open
     * position.
     */
    private int startOffset;
    private boolean swiping;
    private SwipeRow touchRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    // 每行外面包一层 SwipeRow: 行内容在上, 菜单靠右在下
    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Rows of the old adapter go away, so no row is open any more.
        openRow = null;
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            {
                // Forwards the wrapped adapter's change notices so the list redraws when that
                // adapter's data changes.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            public int getCount() {
                return adapter.getCount();
            }

            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow();
                // The old content view goes back to the wrapped adapter as its convertView, so
                // that adapter's own recycling still works; bind then shows the row closed.
                row.bind(position, adapter.getView(position, row.content, parent));
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /** 横向拖动一行时处理并返回 true, 其余交给列表自己 */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Outside any row pointToPosition gives INVALID_POSITION, the index turns negative
                // and getChildAt returns null, so touchRow is null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                if (openRow != null && openRow != touchRow) {
                    openRow.setOffset(0);
                    openRow = null;
                }
                startOffset = touchRow == null ? 0 : touchRow.offset;
                // false leaves the down to the list as usual, for taps and scrolling.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Swiping starts only once and only on a row; the move must pass the slop and be
                // more horizontal than vertical, otherwise the list scrolls.
                if (!swiping && touchRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel); // 不再当作点击或上下滚动
                    cancel.recycle();
                }
                if (swiping) {
                    // dx is negative for a left drag, so the offset grows: start 0 and dx −50 give
                    // 50, clamped by setOffset to the menu width.
                    touchRow.setOffset((int) (startOffset - dx));
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // More than half the menu shown opens it fully. With menuWidth 160, offset 90
                // gives 180 > 160, open at 160; offset 70 gives 140, closed at 0.
                touchRow.setOffset(touchRow.offset * 2 > touchRow.menuWidth ? touchRow.menuWidth : 0);
                // Only a row left open is remembered, so the next down elsewhere can close it.
                openRow = touchRow.offset > 0 ? touchRow : null;
                return true;
        }
        return false;
    }

    private class SwipeRow extends FrameLayout {
        private final SwipeMenu menu = new SwipeMenu();
        private final LinearLayout menuView;
        private View content;
        private int position, offset, menuWidth;

        SwipeRow() {
            super(SwipeMenuListView.this.getContext());
            // Without a creator the menu stays empty and menuWidth 0, so setOffset keeps the row
            // shut.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackground(item.getBackground());
                itemView.setImageResource(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is read at click time, so it is the row's current binding; a
                        // true return leaves the menu open.
                        if (menuListener == null || !menuListener.onMenuItemClick(position, menu, index)) {
                            setOffset(0);
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // Added first, so the content added later in bind is drawn over it.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }

        void bind(int position, View view) {
            this.position = position;
            // Re-adds only when the wrapped adapter returned a different view.
            if (view != content) {
                removeView(content);
                content = view;
                addView(content);
            }
            setOffset(0);
        }

        // 内容左移 x 像素 (0..菜单宽), 菜单只在移开时显示
        void setOffset(int x) {
            offset = Math.max(0, Math.min(x, menuWidth));
            content.setTranslationX(-offset);
            menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
