/*
 * Supplies one city_hot_item row per string in the list, writing the string at that position as
 * the row's only text; the row count comes from the list's size and the row id is simply the
 * position.
 */
package com.work.formaldehyde.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.formaldehyde.R;

import java.util.ArrayList;

/**
 * Same shape as CityCheckAdapter, but it inflates city_hot_item and fills hot_text. The ok flag
 * is stored but never read in this class.
 */
public class CityCheckGirdAdapter extends BaseAdapter {

    ArrayList<String> list;
    Context context;
    boolean ok = false;

    public CityCheckGirdAdapter(ArrayList<String> list, Context context, boolean ok) {
        this.list = list;
        this.context = context;
        this.ok = ok;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView for a position.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // For a null list this hands back the Integer 0, not a String.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.city_hot_item, null);
        ViewHolder holder = new ViewHolder();

        holder.hot_text = (TextView) convertView.findViewById(R.id.hot_text);

        holder.hot_text.setText(list.get(position));

        // The holder is tagged on the row, but because each call inflates a new row the tag is
        // never read back in this class.
        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder {
        TextView hot_text;
    }
}
