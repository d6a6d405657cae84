/*
 * Converts dp and sp to pixels through the context's display metrics, and measures text height and
 * width for a text size using a new default Paint.
 */
package com.example.administrator.beikang.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * 绘图尺寸工具
 */
public class DrawUtil {

    /**
     * dp 转 px
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * sp 转 px
     */
    public static int sp2px(Context context, float sp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 15.6 px becomes 16; dp2px
        // returns the unrounded float instead.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 该字号文字的高度（px）
     */
    public static double getTextHeight(float textSize) {
        // A fresh Paint uses the default typeface, so the result holds for text drawn with that
        // typeface.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so their difference is the full line height,
        // rounded up to whole pixels.
        return Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 该字号下文字的宽度（px）
     */
    public static float getTextWidth(float textSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }
}
