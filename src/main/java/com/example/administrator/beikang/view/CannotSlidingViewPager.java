/*
 * A ViewPager whose swiping is off until setScrollble(true); while off it neither intercepts nor
 * handles touches, so they reach the child views and pages change only through code.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager
 */
public class CannotSlidingViewPager extends ViewPager {

	public CannotSlidingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CannotSlidingViewPager(Context context) {
		super(context);

	}

	//是否可以左右滑动，默认不可以
	private boolean isCanScroll = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isCanScroll) {

			return super.onTouchEvent(ev);
		} else {
			// Returning false declines the gesture, so no drag to another page begins.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (isCanScroll) {
			return super.onInterceptTouchEvent(arg0);
		} else {
			return false;
		}
	}

	public boolean isScrollble() {
		return isCanScroll;
	}

	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

}
