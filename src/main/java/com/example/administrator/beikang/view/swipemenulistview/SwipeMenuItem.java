/*
 * Plain holder that SwipeMenuListView reads when building a row's menu: width in pixels, icon as a
 * drawable resource id for an ImageView, background as given. The constructor keeps nothing from
 * the context.
 */
package com.example.administrator.beikang.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项: 背景, 宽度 (px) 和图标
 */
public class SwipeMenuItem {
    private Drawable background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
