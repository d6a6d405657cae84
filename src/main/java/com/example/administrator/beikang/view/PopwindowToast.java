/*
 * Shows a modal dialog with a message and two buttons: ikown just dismisses it, while set reports
 * true to ChoiceListener and dismisses. The constructor builds the view and Dialog only when
 * context is non-null; setToastStr fills in the message and show() displays it. Each close path
 * nulls dialog, so show() does nothing once the dialog has been closed.
 */
package com.example.administrator.beikang.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.DrawUtil;

public class PopwindowToast {


	private View contentView;
	private TextView toastStr;
	/** 取消 确定 */
	private TextView ikown, set;
	private Dialog dialog;
	private ChoiceListener choiceListener = null;
	private Context context;

	private void findViews() {

		// This button only dismisses and never calls choiceListener; closeWindow has already
		// nulled dialog.
		ikown = (TextView) contentView.findViewById(R.id.ikown);
		ikown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWindow();
				if (dialog != null) {
					dialog = null;
				}
			}
		});
		toastStr = (TextView) contentView.findViewById(R.id.toastStr);
		set = (TextView) contentView.findViewById(R.id.set);

		dialog = new Dialog(context, R.style.dialog);
		// The width is fixed at 270 dp converted by DrawUtil.dp2px, and the height wraps the
		// content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) DrawUtil.dp2px(context, 270), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(params));
		// Taps outside the dialog don't dismiss it, so only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);

		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no listener set, tapping set neither reports nor closes the dialog.
				if (choiceListener != null) {
					choiceListener.onChoice(true);
					closeWindow();
				}
			}
		});
		// Returning true consumes every key event that reaches the content view, back included.
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		});

	}


	public PopwindowToast(Context context, View v, ChoiceListener choiceListener) {

		this.context = context;
		this.choiceListener = choiceListener;
		// A null context leaves contentView, toastStr and dialog all null.
		if (context != null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.popwindow_toast, null);
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			findViews();
		}

	}

	public void setToastStr(String text) {
		// A no-op when the view wasn't built because context was null.
		if (toastStr != null) {
			toastStr.setText(text);
		}
	}

	public void show() {
		// context must be an Activity or the cast throws ClassCastException. Skipping a finishing
		// Activity avoids showing a dialog on a window that is being torn down.
		if (!((Activity) context).isFinishing() && dialog != null) {
			dialog.show();
		}
	}



	public void setChoiceListener(ChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}

	/**
	 * Nulling dialog turns later show() calls into no-ops.
	 */
	private void closeWindow() {
		dialog.dismiss();
		dialog = null;

	}

	public  interface ChoiceListener {
		public void onChoice(Boolean choice);
	}

}
