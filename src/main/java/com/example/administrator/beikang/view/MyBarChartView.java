/*
 * Bar chart with a left axis: it draws a vertical axis line and starts the guide and bottom lines
 * inset from the left. X labels and bars are shifted right by one text height. Y labels arrive as
 * integer strings, and values of 1000 or more are shown and scaled as whole thousands, rounded up.
 * Callers set the lists through the setters, which store them by reference, and then call
 * onComplete to invalidate. onDraw re-applies paint settings on every pass and derives every
 * position from the size saved in onMeasure.
 */
package com.example.administrator.beikang.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.beikang.R;
import com.example.administrator.beikang.util.DrawUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱形图
 */
public class MyBarChartView extends View {
    private int height;//view的高度
    private int width;//view的宽度
    private Paint bottomPaint;//下方横线画笔
    private Paint hintPaint;//提示横线画笔
    private Paint verticalPaint;//竖线画笔
    private Paint leftPaint;//左边横线画笔
    private Paint textPaint;//文字画笔
    private Paint showPaint;//显示数字画笔
    private int bottomWidth = 2;//下方横线宽
    private int hintWidth = 1;//提示横线宽
    private int verticalWidth = 5;//竖线宽
    private int bottomColor = Color.RED;//下方横线颜色
    private int hintColor = Color.BLACK;//提示横线颜色
    private int verticalColor = Color.BLUE;//竖线颜色
    private int leftColor = Color.BLUE;//左边横线颜色
    private int textSize;//文字大小
    private float maxYvalue = 0;//Y轴的最大值
    private List<String> xValue = new ArrayList<>();//X轴数据
    private List<Integer> data = new ArrayList();//数据（显示在图上面）
    private List<String> yValue = new ArrayList<>();//Y轴数据
    /**
     * The default top margin for the Y maximum is 50 px in this chart.
     */
    private float blanckTop=50;//最上面坐标提示横线无法绘制的区域
    private boolean showData=false;//是否在柱子上方显示数值

    public MyBarChartView(Context context) {
        super(context);
        init();
    }

    public MyBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyBarChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private void init() {
        // 13 sp is converted to pixels once here; setTextSize later takes pixels.
        textSize = DrawUtil.sp2px(getContext(), 13);
        bottomPaint = new Paint();
        hintPaint = new Paint();
        verticalPaint = new Paint();
        leftPaint = new Paint();
        bottomPaint.setStyle(Paint.Style.STROKE);
        bottomPaint.setAntiAlias(true); // 设置画笔的锯齿效果
        hintPaint.setStyle(Paint.Style.STROKE);
        hintPaint.setAntiAlias(true); // 设置画笔的锯齿效果
        verticalPaint.setStyle(Paint.Style.STROKE);
        verticalPaint.setAntiAlias(true); // 设置画笔的锯齿效果
        leftPaint.setStyle(Paint.Style.STROKE);
        leftPaint.setAntiAlias(true); // 设置画笔的锯齿效果
        textPaint = new Paint();
        textPaint.setAntiAlias(true); // 设置画笔的锯齿效果
        showPaint = new Paint();
        showPaint.setAntiAlias(true); // 设置画笔的锯齿效果
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bottomPaint.setColor(bottomColor);
        hintPaint.setColor(hintColor);
        leftPaint.setColor(leftColor);
        textPaint.setColor(getResources().getColor(R.color.black_color));
        verticalPaint.setColor(verticalColor);
        showPaint.setColor(getResources().getColor(R.color.green_txt_icon_color));
        bottomPaint.setStrokeWidth(bottomWidth);
        hintPaint.setStrokeWidth(hintWidth);
        verticalPaint.setStrokeWidth(verticalWidth);
        leftPaint.setStrokeWidth(verticalWidth);
        textPaint.setTextSize(textSize);
        showPaint.setTextSize(textSize);
        // The vertical axis sits at x = 2 text heights and runs from the top down to one text
        // height above the bottom edge.
        canvas.drawLine((float) (DrawUtil.getTextHeight(textSize) * 2), 0, (float) (DrawUtil.getTextHeight(textSize) * 2), (float) (height - DrawUtil.getTextHeight(textSize)), hintPaint);
        // Middle guide line halfway between blanckTop and the bottom axis, starting 1.5 text
        // heights from the left.
        canvas.drawLine((float) (DrawUtil.getTextHeight(textSize) * 1.5), (float) (height - DrawUtil.getTextHeight(textSize) * 1.5 + blanckTop) / 2, width, (float) (height - DrawUtil.getTextHeight(textSize) * 1.5 + blanckTop) / 2, hintPaint);
        // The bottom axis starts one text height from the left and sits 1.5 text heights above the
        // bottom edge.
        canvas.drawLine((float) DrawUtil.getTextHeight(textSize), (float) (height - DrawUtil.getTextHeight(textSize) * 1.5), width, (float) (height - DrawUtil.getTextHeight(textSize) * 1.5), bottomPaint);
        String yStr;
        // A non-empty yValue needs at least two entries, each readable by Integer.parseInt, or it
        // throws NumberFormatException.
        if (yValue.size() != 0) {
            // 1000及以上按千显示，向上取整
            if(Integer.parseInt(yValue.get(0))>=1000){
                // Math.ceil returns a double, so 2300 becomes 2.3, rounds up to 3.0 and is drawn
                // as "3.0k".
                yStr=Math.ceil(Integer.parseInt(yValue.get(0))/1000.0)+"k";
            }else {
                yStr=yValue.get(0);
            }
            // The lower label is drawn at half the view height, without a blanckTop shift.
            canvas.drawText(yStr, 0, height / 2, textPaint);

            // The top label goes through the same conversion, and the string drawn is also what
            // sets the scale below.
            if(Integer.parseInt(yValue.get(1))>=1000){
                yStr=Math.ceil(Integer.parseInt(yValue.get(1))/1000.0)+"k";
            }else {
                yStr=yValue.get(1);
            }
            canvas.drawText(yStr, 0, (float) (DrawUtil.getTextHeight(textSize) * 0.75)+blanckTop, textPaint);

            // Stripping the "k" again turns "3.0k" into a maximum of 3000, so bars scale against
            // the rounded-up value rather than the raw 2300; below 1000 the raw number is used.
            if(yStr.contains("k")){
                maxYvalue=Float.parseFloat(yStr.substring(0,yStr.length()-1))*1000;
            }else {
                maxYvalue=Float.parseFloat(yStr);
            }
        }
        // leftTop, one text height, is added to every X label and bar position to clear the left
        // axis area.
        float xWidth = 0, canUserWidth = width,leftTop=(float)DrawUtil.getTextHeight(textSize);
        int xPointNum = xValue.size();
        if (xPointNum != 0) {
            // Usable width loses half of the last label's width and leftTop; width 600, a 40 px
            // label and text height 20 leave 560, so seven labels are centred 80 apart at 100,
            // 180, ..., 580.
            canUserWidth = width - DrawUtil.getTextWidth(textSize, xValue.get(xPointNum - 1)) / 2-leftTop;
            xWidth = canUserWidth / xPointNum;

        }
        for (int i = 1; i <= xPointNum; i++) {
            String txtStr = xValue.get(i - 1);
            canvas.drawText(txtStr, i * xWidth - DrawUtil.getTextWidth(textSize, txtStr) / 2+leftTop, (float) (height - DrawUtil.getTextHeight(textSize) * 0.75), textPaint);
        }

        float dataWidth = 0;
        int dataNum = data.size();
        if (dataNum != 0) {
            dataWidth = canUserWidth / dataNum;
        }
        int dataValue;
        float tuHeight, thisHeight, bi;
        for (int i = 1; i <= dataNum; i++) {
            dataValue = data.get(i - 1);
            bi = dataValue / maxYvalue;
            tuHeight = (float) (height - DrawUtil.getTextHeight(textSize) * 1.5-20);
            // Height 400, text height 20 and blanckTop 50 give tuHeight 350 and 300 px of range,
            // so value 1500 against maximum 3000 draws a 150 px bar ending at y 200.
            thisHeight = (tuHeight - blanckTop) * bi;
            // The stroke is centred on the slot position plus leftTop, with no half-stroke shift.
            canvas.drawLine(i * dataWidth +leftTop,
                    tuHeight,
                    i * dataWidth + leftTop,
                    tuHeight - thisHeight,
                    verticalPaint);
            // Zero values get no number, so empty slots stay unlabelled.
            if (showData&&dataValue!=0) {
                canvas.drawText(dataValue + "",
                        i * dataWidth - DrawUtil.getTextWidth(textSize, dataValue + "") / 2+leftTop,
                        (float) (tuHeight - thisHeight - DrawUtil.getTextHeight(textSize) / 2),
                        showPaint);
            }
        }

    }

    /**
     * Call this after the setters, since none of them invalidates the view.
     */
    public void onComplete() {
        this.invalidate();
    }

    public List<String> getyValue() {
        return yValue;
    }

    public void setyValue(List<String> yValue) {
        this.yValue = yValue;
    }

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }

    public void setBlanckTop(float blanckTop) {
        this.blanckTop = blanckTop;
    }

    public List<String> getxValue() {
        return xValue;
    }

    public void setxValue(List<String> xValue) {
        this.xValue = xValue;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setShowData(boolean showData) {
        this.showData = showData;
    }

    public int getBottomWidth() {
        return bottomWidth;
    }

    public void setBottomWidth(int bottomWidth) {
        this.bottomWidth = bottomWidth;
    }

    public int getHintWidth() {
        return hintWidth;
    }

    public void setHintWidth(int hintWidth) {
        this.hintWidth = hintWidth;
    }

    public int getVerticalWidth() {
        return verticalWidth;
    }

    public void setVerticalWidth(int verticalWidth) {
        this.verticalWidth = verticalWidth;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public int getVerticalColor() {
        return verticalColor;
    }

    public void setVerticalColor(int verticalColor) {
        this.verticalColor = verticalColor;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }
}
