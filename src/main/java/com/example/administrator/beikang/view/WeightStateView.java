/*
 * setValue turns a value and its standard range into the marker's x position and asks for a
 * redraw; onDraw only reads that position, drawing the three labels, the range bar and the marker
 * with the value text under it. The width used is the measured one, or the caller's my_width
 * before the first measure. Nothing is drawn until a standard has been given.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.beikang.R;
import com.example.administrator.beikang.util.StandardUtils;

/**
 * 称重页的 BMI 状态刻度：偏低 / 标准 / 偏高 三段，标记落在数值的位置。
 * 刻度从 min 往下一个标准区间宽到 max 往上一个标准区间宽，标准区间在中间三分之一。
 */
public class WeightStateView extends View {
	private Paint paint;
	private Paint textPain;
	private Bitmap bit;
	/**
	 * Left edge of the marker bitmap in px, computed in setValue with the width known at that
	 * time.
	 */
	private float location;
	private int width = 0;
	private double value;
	private String unit = "";
	private StandardUtils.Standard standard;
	private String text_1 = "";
	private String text_2 = "";
	private String text_3 = "";

	public WeightStateView(Context context) {
		super(context);
		init();
	}

	public WeightStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bit = ((BitmapDrawable) getResources().getDrawable(R.drawable.guo_measure_location_green)).getBitmap();
		paint = new Paint();
		paint.setAntiAlias(true);
		textPain = new Paint();
		textPain.setAntiAlias(true);
		textPain.setTextSize(25);
		textPain.setTextAlign(Paint.Align.CENTER);
		text_1 = getResources().getString(R.string.text_Low_text);
		text_2 = getResources().getString(R.string.text_Standard_text);
		text_3 = getResources().getString(R.string.text_High_text);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (standard == null) {
			return;
		}
		Bitmap rangeBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.guo_measure_line_weightrange)).getBitmap();
		// Label baseline: below the marker and the bar, plus 40 px; the value text sits 30 px
		// lower.
		float y = bit.getHeight() + rangeBitmap.getHeight() + 40;
		canvas.drawText(text_1, (float) (width / 6.0), y, textPain);
		canvas.drawText(text_2, (float) (width / 2.0), y, textPain);
		canvas.drawText(text_3, (float) (width * 5.0 / 6), y, textPain);
		// The bar is centred horizontally and starts 5 px below the marker.
		canvas.drawBitmap(rangeBitmap, (float) ((width - rangeBitmap.getWidth()) / 2.0), bit.getHeight() + 5, paint);
		canvas.drawBitmap(bit, location, 0, paint);
		canvas.drawText(value + unit, location + bit.getWidth() / 2f, bit.getHeight() + rangeBitmap.getHeight() + 70, textPain);
	}

	/**
	 * my_width 在还没测量宽度时使用
	 */
	public void setValue(int my_width, double value, StandardUtils.Standard stan, String unit) {
		if (width == 0) {
			width = my_width;
		}
		setValue(value, stan, unit);
	}

	public void setValue(double value, StandardUtils.Standard stan, String unit) {
		this.value = value;
		this.unit = unit;
		// A null stan keeps the last standard, so callers can update value and unit alone.
		if (stan != null) {
			standard = stan;
		}
		if (standard == null) {
			return;
		}
		// 例: 18.5–28.0 得刻度 9.0–37.5
		double minV = standard.getMin() * 2 - standard.getMax();
		double maxV = standard.getMax() * 2 - standard.getMin();
		// Out-of-scale values pin the marker flush to the left or right edge instead of
		// extrapolating.
		if (value <= minV) {
			location = 0;
		} else if (value >= maxV) {
			location = width - bit.getWidth();
		} else {
			// Example: width 600, marker 40 px wide, scale 9.0–37.5; value 23.25 gives 14.25 × 600
			// / 28.5 = 300, minus 20, so location is 280 and the marker is centred at mid-width.
			location = (float) ((value - minV) * width / (maxV - minV)) - bit.getWidth() / 2f;
		}
		invalidate();
	}
}
