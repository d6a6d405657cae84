/*
 * Draws a horizontal range bitmap with a marker bitmap above it and three labels below, and moves
 * the marker to show where a value falls against a standard range. init loads the marker, sets a
 * default standard of 18.5 to 28.0 and reads the labels. setValue maps the value to the marker's x
 * position and invalidates, and onDraw paints the range, the labels and the marker there. The
 * width recorded in onMeasure drives both the label positions and the marker mapping.
 */
package com.example.administrator.beikang.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.beikang.R;
import com.example.administrator.beikang.util.DrawUtil;
import com.example.administrator.beikang.util.StandardUtils;

public class FatStateView extends View {
    private Context context;
    private Paint paint;
    private Paint textPain;
    private Bitmap bit;
    private float location;
    private int width = 0;
    private StandardUtils.Standard standard;
    private double startWeight;

    private String text_1 = "";
    private String text_2 = "";
    private String text_3 = "";
    private String unit = "";
    private double value;

    public FatStateView(Context context) {
        super(context);
        init(context);
    }

    public FatStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FatStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
    }

    @SuppressLint("ResourceAsColor")
    private void init(Context context) {
        // The marker bitmap is loaded once, and its height sets the vertical offset of everything
        // drawn below it.
        bit = ((BitmapDrawable)getResources().getDrawable(R.drawable.guo_measure_location_green)).getBitmap();

        this.context = context;
        this.location = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(35);

        textPain = new Paint();
        textPain.setAntiAlias(true);
        textPain.setTextSize(28);
        textPain.setColor(getResources().getColor(R.color.black_2_color));

        standard = new StandardUtils.Standard();
        standard.setMin(18.5);
        standard.setMax(28.0);
        setLanguage();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The range bitmap is fetched from resources on every draw.
        Bitmap rangeBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.guo_measure_line_weightrange)).getBitmap();
        float textWidth = DrawUtil.getTextWidth(35,"增长");
        // Labels are placed at 1/6, 1/2 and 5/6 of the width, the middles of three equal thirds,
        // 40 px below the range bitmap.
        canvas.drawText(this.text_1, (float)(width * 1.0/6) - textWidth/2, bit.getHeight() + rangeBitmap.getHeight() + 40, this.textPain);
        canvas.drawText(this.text_2, (float)(width * 1.0/2) - textWidth/2, bit.getHeight() + rangeBitmap.getHeight() + 40, this.textPain);
        canvas.drawText(this.text_3, (float)(width * 5.0/6) - textWidth/2, bit.getHeight() + rangeBitmap.getHeight() + 40, this.textPain);

        // The range bitmap is centred horizontally just below the marker, whose top is at y 0.
        canvas.drawBitmap(rangeBitmap, (float)((this.width - rangeBitmap.getWidth()) * 1.0 / 2), this.bit.getHeight(), this.paint);
        canvas.drawBitmap(this.bit, this.location, 0.0F, this.paint);
    }

    public void setValue(double value, StandardUtils.Standard stan, String unit, int Width) {
        setLanguage();
        double sv = value - this.startWeight;

        this.unit = (unit);
        // Falls back to the caller's width when setValue runs before the view has been measured.
        if(width == 0) width = Width;
        if(stan != null)
            standard = stan;
        if(standard != null) {
            // The range is widened by one band width on each side so the standard range fills the
            // middle third; with 18.5 to 28.0 the band is 9.5, the mapped range runs 9.0 to 37.5,
            // and 23.25 maps to half the width.
            double minV = standard.getMin() * 2 - standard.getMax();
            double maxV = standard.getMax() * 2 - standard.getMin();
            if(sv < minV) {
                this.location = 0;
            } else if(sv > maxV) {
                // Past the top of the range, the marker is pinned flush to the right edge.
                this.location = this.width - this.bit.getWidth();
            } else {
                // The marker's right edge lands on the value's point, because its width is
                // subtracted. Near the low end it stops at the left edge.
                this.location =  Math.max(0, (float)((sv - minV) * (width ) / ((maxV - minV))) - this.bit.getWidth());
            }
            invalidate();
        }

    }

    private void setLanguage() {
        // Labels are re-read from the string resources on every setValue call.
        this.text_1 = getResources().getString(R.string.text_Low_text);
        this.text_2 = getResources().getString(R.string.text_Standard_text);
        this.text_3 = getResources().getString(R.string.text_High_text);
    }
}
