/*
 * Shows project tiles, each with an image and a title taken at the same position from two parallel
 * arrays. The selected tile's title is drawn in a highlight colour and the others in black.
 * setProject replaces the images and moves the selection. Every tile gets the width passed to the
 * constructor and a height of 80 dp.
 */
package com.example.administrator.beikang.Adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.DrawUtil;

public class ProjectAdapter extends BaseAdapter {
    private Context context;
    /**
     * The row count comes from this array, so text_data must be at least as long.
     */
    private int[] Image_data;
    private String[] text_data;
    private String keyWord;
    /**
     * Position drawn highlighted. It starts at the first tile.
     */
    private int ClickProject = 0;
    private int width;
    private int from;

    public ProjectAdapter(int[] Image_data,
                          String[] text_data, Context con, int width) {
        this.Image_data = Image_data;
        this.text_data = text_data;
        context = con;
        this.width = width;
    }

    /**
     * Keeps text_data, so the new images must match its length and order. The list view is not
     * notified here.
     */
    public void setProject(int[] Image_data, int count) {
        this.Image_data = Image_data;
        ClickProject = count;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when there are no images.
        return false;
    }

    @Override
    public int getCount() {
        return Image_data.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_project, null);
            holder = new ViewHolder();
            holder.llProject = (LinearLayout) convertView
                    .findViewById(R.id.ll_project);
            holder.imageProject = (ImageView) convertView
                    .findViewById(R.id.image_project);
            holder.textProject = (TextView) convertView
                    .findViewById(R.id.text_project);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The width is the constructor value in pixels. The height is 80 dp converted to pixels by
        // DrawUtil.
        holder.llProject.setLayoutParams(new LinearLayout.LayoutParams(
                width, (int) DrawUtil.dp2px(context, 80)));
        holder.imageProject.setBackgroundResource(Image_data[position]);
        holder.textProject.setText(text_data[position]);
        // The colour is set on every bind, so a recycled tile loses an old highlight and only
        // ClickProject stays highlighted.
        if (position == ClickProject) {
            holder.textProject.setTextColor(Color.parseColor("#06AE10"));
        } else {
            holder.textProject.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;

    }

    /**
     * Views of one tile, kept in the tile's tag for reuse.
     */
    static class ViewHolder {
        LinearLayout llProject;
        ImageView imageProject;
        TextView textProject;
    }
}
