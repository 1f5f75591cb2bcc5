/*
 * Backs a popup grid of per-piece price labels generated from each row's position. The string list
 * only decides how many rows there are, and a null list gives none. Each call inflates popup_item,
 * looks up its text and container views, writes the label and stores the ViewHolder as the tag.
 */
package com.work.formaldehyde.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;

import java.util.ArrayList;

public class PopupGirdAdapter extends BaseAdapter {
    public PopupGirdAdapter(ArrayList<String> list, Context context, boolean ok) {
        this.list = list;
        this.context = context;
        this.ok = ok;
    }

    ArrayList<String> list;
    Context context;
    boolean ok;

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (list != null) {
            return list.get(i);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, which matches the position-derived labels.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The list's values are never consulted, so two lists of equal size yield identical grids.
        view = LayoutInflater.from(context).inflate(R.layout.popup_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.popup_text = (TextView) view.findViewById(R.id.popup_text);
        viewHolder.preld = (RelativeLayout) view.findViewById(R.id.preld);
        // 位置后接 "0元/片"，如 1 -> "10元/片"
        // The int is added before the first string, so position 0 gives "00元/片" and position 5
        // gives "50元/片".
        viewHolder.popup_text.setText(i + 0 + "" + 0 + "元/片");
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView popup_text;
        RelativeLayout preld;
    }
}
