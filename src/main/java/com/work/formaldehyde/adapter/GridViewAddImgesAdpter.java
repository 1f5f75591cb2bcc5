/*
 * Feeds a grid with one square thumbnail per map in the list, loading each map's "path" entry with
 * Glide, and adds one trailing add tile. The list is held by reference, so the caller changes it
 * and then notifies the adapter. getCount, getItem and getView all treat the position equal to the
 * list size as that add tile.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 案例图片网格：已上传的图片（每项的 "path"），最后一格是"添加图片"
 */
public class GridViewAddImgesAdpter extends BaseAdapter {
    private List<Map<String, Object>> datas;
    private Context context;

    public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra cell for the add tile, so an empty list still gives a count of 1 and shows
        // only the add tile.
        return datas.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no backing map, so its position returns null.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 80dp converted to pixels, e.g. 160 px at density 2.0. Both tile kinds use this size,
        // which keeps the grid square.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        if (position == datas.size()) {
            TextView add = new TextView(context);
            add.setLayoutParams(new AbsListView.LayoutParams(size, size));
            add.setGravity(Gravity.CENTER);
            add.setText("＋\n添加图片");
            add.setTextColor(Color.DKGRAY);
            add.setBackgroundColor(0xFFEEEEEE);
            return add;
        }
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // String.valueOf turns a missing "path" entry into the text "null" rather than throwing.
        Glide.with(context).load(String.valueOf(datas.get(position).get("path"))).into(imageView);
        return imageView;
    }
}
