/*
 * Shows a list of plain strings, one per row, reusing the detection-record row layout but writing
 * only its time field. The row count follows the string list, and a null list gives an empty view.
 * Each getView call inflates a fresh row and stores a ViewHolder as its tag.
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

public class JianCeDatesAdapter extends BaseAdapter {
    public JianCeDatesAdapter(ArrayList<String> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    ArrayList<String> lists;
    Context context;

    @Override
    public int getCount() {
        if (lists != null) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (lists != null) {
            return lists.get(i);
        } else {
            // A null list yields the Integer 0 rather than a string.
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when entries shift.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The room, temperature, humidity and formaldehyde views are looked up but keep whatever
        // text the layout defines.
        view = LayoutInflater.from(context).inflate(R.layout.item_jiancedate, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.zhuwotext = (TextView) view.findViewById(R.id.zhuwotext);
        viewHolder.wendutext = (TextView) view.findViewById(R.id.wendutext);
        viewHolder.shidutext = (TextView) view.findViewById(R.id.shidutext);
        viewHolder.jiaquantext = (TextView) view.findViewById(R.id.jiaquantext);
        viewHolder.timetext = (TextView) view.findViewById(R.id.timetext);
        viewHolder.timetext.setText(lists.get(i));
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        //甲醛量
        TextView jiaquantext;
        //湿度
        TextView shidutext;
        //屋子
        TextView zhuwotext;
        //温度
        TextView wendutext;
        //时间
        TextView timetext;
    }
}
