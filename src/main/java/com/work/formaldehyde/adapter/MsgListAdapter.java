/*
 * Backs a message list. Each row is inflated new from the message-row layout and tagged with a
 * holder for its title, time and content views. getView writes no text, so every row shows the
 * layout's own content, and the string list only sets how many rows appear.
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

public class MsgListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;

    public MsgListAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed Integer 0 when the list is null.
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_home_msg, null);
        ViewHolder holder = new ViewHolder();
        holder.msg_item_title = (TextView) view.findViewById(R.id.msg_item_title);
        holder.msg_time = (TextView) view.findViewById(R.id.msg_time);
        holder.msg_time_content = (TextView) view.findViewById(R.id.msg_time_content);
        view.setTag(holder);//绑定holder对象


        return view;
    }

    public static class ViewHolder {
        TextView msg_item_title;
        TextView msg_time;
        TextView msg_time_content;
    }
}
