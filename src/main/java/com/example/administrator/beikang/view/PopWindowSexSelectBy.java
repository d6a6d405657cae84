/*
 * Builds the popup once in the constructor and reuses it: show() places it at the bottom of the
 * anchor view v and slides in only the inner content panel, and onClick handles all four
 * registered views, reporting a choice to the listener before closing.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.beikang.R;

/**
 * 性别选择：底部弹出"女"、"男"、"取消"。选"女"回调 onByWhat(true)，选"男"回调 onByWhat(false)；
 * 点任一项或点外面都关闭。
 */
public class PopWindowSexSelectBy implements View.OnClickListener {

	public interface ByWhatListener {
		public void onByWhat(Boolean isFemale);
	}

	/**
	 * May stay null; clicks then only close the popup.
	 */
	private ByWhatListener byWhatListener = null;
	private PopupWindow window;
	private View v;
	private View content;
	private Context context;

	public PopWindowSexSelectBy(Context context, View v) {
		this.context = context;
		this.v = v;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_sex_select, null);
		content = contentView.findViewById(R.id.content);
		contentView.findViewById(R.id.exitPop).setOnClickListener(this);
		contentView.findViewById(R.id.sex_nv).setOnClickListener(this);
		contentView.findViewById(R.id.sex_nan).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
		// Full screen in both directions and focusable (the last argument), so while shown it
		// covers the whole window and takes the touches.
		window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
	}

	public void setByWhatListener(ByWhatListener byWhatListener) {
		this.byWhatListener = byWhatListener;
	}

	public void show() {
		window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		content.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fenxiang_weiyi_input));
	}

	@Override
	public void onClick(View view) {
		if (byWhatListener != null && view.getId() == R.id.sex_nv) {
			byWhatListener.onByWhat(true);
		} else if (byWhatListener != null && view.getId() == R.id.sex_nan) {
			byWhatListener.onByWhat(false);
		}
		// Runs for every click, including cancel and exitPop, whether or not a listener is set.
		window.dismiss();
	}
}
