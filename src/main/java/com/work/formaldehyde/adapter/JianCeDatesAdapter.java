/*
 * Lists plain strings in the same row layout the detection records use. Each string goes into the
 * time field, and the room, temperature, humidity and reading views keep whatever the layout
 * defines. Every getView call inflates a new row instead of reusing the recycled one, so the row
 * count comes only from the size of lists.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.formaldehyde.R;

import java.util.ArrayList;

public class JianCeDatesAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> lists;

    public JianCeDatesAdapter(ArrayList<String> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists!= null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed Integer 0 when lists is null.
        return lists!= null ? lists.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater. from(context).inflate(R.layout.item_jiancedate, null);
        // All five views are looked up, but only timetext gets the entry; the other four keep the
        // layout's content.
        ViewHolder holder = new ViewHolder();
        holder.zhuwotext = (TextView) view.findViewById(R.id.zhuwotext);
        holder.wendutext = (TextView) view.findViewById(R.id.wendutext);
        holder.shidutext = (TextView) view.findViewById(R.id.shidutext);
        holder.jiaquantext = (TextView) view.findViewById(R.id.jiaquantext);
        holder.timetext = (TextView) view.findViewById(R.id.timetext);



        holder.timetext.setText(lists.get(i));


        view.setTag(holder);//绑定holder对象
        return view;
    }


    public static class ViewHolder {
        TextView zhuwotext;
        TextView wendutext;
        TextView shidutext;
        TextView jiaquantext;
        TextView timetext;
    }
}
