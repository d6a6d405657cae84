/*
 * Shows a column of text items around a highlighted current row and moves them by drag, fling and
 * snap, but reports only scroll start and finish: it keeps no change listeners, unlike the
 * library's wheel, which also tells listeners each time the current item changes.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the outside wheel widget the popups use (no registry serves it): a picker that
 * draws its visible items with the current one highlighted (the label after it), follows a drag,
 * flings, snaps to the nearest item and then tells its scroll listeners.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private String label = "";
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private float offset; // 各项相对原位下移的像素，在 ±半项之间
	private boolean scrolling;
	private float lastY;
	private int lastScrollY;
	private VelocityTracker tracker;
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final int itemHeight;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 超出范围的序号取最近的一端 */
	public void setCurrentItem(int index) {
		// An index out of range is clamped to the nearest end here, even when the wheel is cyclic,
		// and is stored even while there are no items; the library's wheel ignores such an index
		// when not cyclic and wraps it around when cyclic.
		if (count() > 0) {
			index = Math.max(0, Math.min(index, count() - 1));
		}
		currentItem = index;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 移动 dy 像素，越过半项就换到相邻一项；不循环时到头返回 true */
	private boolean moveBy(float dy) {
		int count = count();
		boolean end = false;
		offset += dy;
		while (offset > itemHeight / 2f && !end) {
			end = !cyclic && currentItem == 0;
			if (!end) {
				currentItem = (currentItem - 1 + count) % count;
				offset -= itemHeight;
			}
		}
		while (offset < -itemHeight / 2f && !end) {
			end = !cyclic && currentItem == count - 1;
			if (!end) {
				currentItem = (currentItem + 1) % count;
				offset += itemHeight;
			}
		}
		if (!cyclic && (currentItem == 0 && offset > 0 || currentItem == count - 1 && offset < 0)) {
			offset = 0;
			end = true;
		}
		invalidate();
		return end;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(step);
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : listeners) {
					l.onScrollingStarted(this);
				}
			}
			moveBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracker.computeCurrentVelocity(1000);
			float velocity = tracker.getYVelocity();
			tracker.recycle();
			tracker = null;
			if (scrolling) {
				lastScrollY = 0;
				if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					scroller.fling(0, 0, 0, (int) velocity, 0, 0, -1000000, 1000000);
				} else {
					scroller.startScroll(0, 0, 0, Math.round(-offset));
				}
				post(step);
			}
			break;
		}
		return true;
	}

	/** 惯性滚动一帧；停下后对齐到最近的一项，对齐后通知监听者 */
	private final Runnable step = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			if (moveBy(y - lastScrollY)) {
				scroller.forceFinished(true);
			}
			lastScrollY = y;
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (Math.round(offset) != 0) {
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, Math.round(-offset));
				postOnAnimation(this);
			} else {
				offset = 0;
				scrolling = false;
				invalidate();
				for (OnWheelScrollListener l : listeners) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (int i = 0; i < count(); i++) {
			widest = Math.max(widest, paint.measureText(adapter.getItem(i)));
		}
		int width = (int) (widest + paint.measureText(" " + label)) + itemHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float center = getHeight() / 2f;
		paint.setColor(0x2206AE10); // 选中行的底色
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = center - (fm.ascent + fm.descent) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			paint.setColor(i == 0 ? Color.parseColor("#06AE10") : Color.GRAY);
			paint.setFakeBoldText(i == 0);
			canvas.drawText(i == 0 && label.length() > 0 ? text + " " + label : text,
					getWidth() / 2f, baseline + i * itemHeight + offset, paint);
		}
	}
}
