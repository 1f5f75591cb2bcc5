/*
 * Produces one message row per string in the list, but only the list's size is used. getView
 * inflates the row layout, looks up the title, time and content views, and stores them in a
 * ViewHolder tag without setting any text. Each row therefore shows whatever the layout itself
 * defines.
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

public class MsgListAdapter extends BaseAdapter {
    public MsgListAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    ArrayList<String> list;
    Context context;

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * A null list returns the Integer 0; otherwise it returns the string at that position, which
     * nothing in this class reads.
     */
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_home_msg, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.msg_item_title = (TextView) view.findViewById(R.id.msg_item_title);
        viewHolder.msg_time = (TextView) view.findViewById(R.id.msg_time);
        viewHolder.msg_time_content = (TextView) view.findViewById(R.id.msg_time_content);
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView msg_item_title;
        TextView msg_time;
        TextView msg_time_content;
    }
}
