/*
 * Draws a position marker bitmap above a centered range-bar image, with the low, standard and high
 * labels spaced under it. setValue turns a number into the marker's x position against the current
 * standard band and redraws. onMeasure keeps the width that both onDraw and setValue use, and
 * setValue only falls back to the caller's width while that width is still 0. The default band is
 * 18.5–28 until a caller passes another standard.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.beikang.R;
import com.example.administrator.beikang.util.DrawUtil;
import com.example.administrator.beikang.util.StandardUtils;

public class SmallFatStateView extends View {
	private double value;
	private double startWeight;
	private float location;
	private int width;
	private Paint paint;
	private Paint textPain;
	private StandardUtils.Standard standard;
	private  Context context;
	private  String unit = "";
	private String  text_1  = "";
	private String  text_2  = "";
	private String  text_3  = "";
	public SmallFatStateView(Context context) {
		super(context);
		init(context);
	}

	public SmallFatStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public SmallFatStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * Runs before each constructor body, so the marker is loaded before init. Its height sets the
	 * vertical layout in onDraw.
	 */
	private Bitmap bit = ((BitmapDrawable) getResources().getDrawable(R.drawable.guo_measure_location_green)).getBitmap();
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces any width given earlier through setValue, so later positions use the measured
		// size.
		width = MeasureSpec.getSize(widthMeasureSpec);
	}

	private void init(Context context){
		this.context = context;

		location = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(35);
		textPain = new Paint();
		textPain.setAntiAlias(true);
		textPain.setTextSize(25);
		standard = new StandardUtils.Standard();
		// Default band used whenever setValue is called with a null standard.
		standard.setMin(18.5);
		standard.setMax(28);
		// Loads the label strings now so the first draw has text.
		setLanguage();

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap rangeBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.guo_measure_line_weightrange)).getBitmap();

		DrawUtil.getTextWidth(35.0F, "\u589e\u957f\u8fc7\u6162");
		// The labels sit at one sixth, one half and five sixths of the width, matching the three
		// equal thirds of the scale. Their baseline is 40 px below the marker plus the bar.
		canvas.drawText(text_1 , (float) (width * 1.0 / 6) , bit.getHeight()+rangeBitmap.getHeight()+40, textPain);
		canvas.drawText(text_2 , (float) (width * 1.0 / 2  ), bit.getHeight()+rangeBitmap.getHeight()+40, textPain);
		canvas.drawText(text_3 , (float) (width * 5.0 / 6) , bit.getHeight()+rangeBitmap.getHeight()+40, textPain);
		if(standard == null){

		}
		// The bar is centered horizontally and starts 5 px below the marker's height, so the
		// marker sits above it.
		canvas.drawBitmap(rangeBitmap,(float) ((width - rangeBitmap.getWidth()) * 1.0 / 2),bit.getHeight() + 5,paint);
		// The marker is drawn at the top edge, shifted only horizontally by location.
		canvas.drawBitmap(bit,location,0,paint);

	}
	public void setValue(int my_width ,double value ,StandardUtils.Standard stan,String unit){
		// The labels are reloaded on each call, so a language change shows up at the next value.
		setLanguage();
		// The scale is measured from startWeight, so offset rather than value is what gets mapped.
		double offset = value - startWeight;
		this.unit = unit;
		if(width == 0){
			width = my_width;
		}
		if(stan != null){
			// A null stan keeps the previous band instead of clearing it.
			standard = stan;
		}
		if(standard == null){

		}else{
			// The scale runs one band width below min to one above max. With 18.5–28, minV = 9 and
			// max = 37.5, so the standard band is the middle third.
			double  minV = standard.getMin() * 2 -standard.getMax();
			double  max = standard.getMax() * 2 -standard.getMin();
			if(offset <= minV){
				location = 0;
			}else if(offset > max){
				// Values above the scale pin the marker flush with the right edge.
				location = width -  bit.getWidth();

			}else{
				// Linear map onto the width, shifted left by the marker width. With width 600,
				// offset 23.25 gives 14.25 * 600 / 28.5 = 300, minus the marker width. Near the low
				// end it stops at the left edge.
				location = Math.max(0, (float) (( offset - minV )  * width / ( max - minV )) - bit.getWidth()) ;
			}
			Log.e("location=", location + "  value=" + offset + "  minV=" + minV +"  bit.getWidth()="+bit.getWidth()+"  width="+width);
			// The redraw is requested only when a band exists, after location is set.
			invalidate();
		}

	}


	/**
	 * The strings come from resources, so they follow the current locale.
	 */
	private void    setLanguage() {
		text_1 = getResources().getString(R.string.text_Low_text);
		text_2 = getResources().getString(R.string.text_Standard_text);
		text_3 = getResources().getString(R.string.text_High_text);
	}
}
