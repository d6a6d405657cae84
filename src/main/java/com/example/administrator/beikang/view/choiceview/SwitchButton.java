/*
 * Relies on CompoundButton for toggling and callbacks; it only sets the switch_button drawable and
 * makes itself clickable.
 */
package com.example.administrator.beikang.view.choiceview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.beikang.R;

/**
 * 开关：点一下在开、关之间切换，状态改变时回调 OnCheckedChangeListener。
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(R.drawable.switch_button);
		setClickable(true);
	}
}
