/*
 * Fills a popup grid with per-piece price labels, where the list only sets how many cells there
 * are. Each cell's text comes from its position, not from the list contents.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;

import java.util.ArrayList;

/**
 * popup
 */

public class PopupGirdAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;
    /**
     * Stored by the constructor, but no adapter method here reads it.
     */
    boolean ok;

    public PopupGirdAdapter(ArrayList<String> list, Context context, boolean ok) {
        this.list = list;
        this.context = context;
        this.ok = ok;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns a boxed 0 when the list is null.
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_item, null);
        final ViewHolder holder = new ViewHolder();


        holder.popup_text = (TextView) convertView.findViewById(R.id.popup_text);
        holder.preld = (RelativeLayout) convertView.findViewById(R.id.preld);

        // The label is the position followed by a zero and the unit, e.g. position 3 gives "30元/片"
        // and position 0 gives "00元/片".
        holder.popup_text.setText(i + "0" + "元/片");


        convertView.setTag(holder);
        return convertView;
    }


    public static class ViewHolder {
        TextView popup_text;
        RelativeLayout preld;
    }
}
