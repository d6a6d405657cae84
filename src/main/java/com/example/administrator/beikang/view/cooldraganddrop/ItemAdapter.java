/*
 * Shows each Item's title in a grid cell made of a TextView; views are styled once when created
 * and only retitled when recycled.
 */
package com.example.administrator.beikang.view.cooldraganddrop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.bean.Item;
import com.example.administrator.beikang.util.DrawUtil;

import java.util.List;

/**
 * 已选项目的格子：每个 Item 一个标题块
 */
public class ItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself; changes to it, or a new one from setPlugins, show only after the
     * caller notifies the adapter.
     */
    private List<Item> plugins;

    public ItemAdapter(Context context, List<Item> plugins) {
        this.context = context;
        this.plugins = plugins;
    }

    public void setPlugins(List<Item> plugins) {
        this.plugins = plugins;
    }

    @Override
    public int getCount() {
        return plugins == null ? 0 : plugins.size();
    }

    @Override
    public Object getItem(int position) {
        return plugins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter makes is a TextView.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // AbsListView.LayoutParams because the parent is an adapter view; each cell is full
            // column width and 25 dp high.
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) DrawUtil.dp2px(context, 25)));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.b_custom_textview);
        }
        textView.setText(plugins.get(position).getmTitle());
        return textView;
    }
}
