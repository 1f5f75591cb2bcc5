/*
 * Feeds a list view with one row per detection record, filling each row with the room,
 * temperature, humidity, formaldehyde reading and a shortened time string from the record at that
 * position. The record list is only read, never changed. A null list makes the adapter report zero
 * rows. Each row is built from a fresh layout inflation, and its view references are kept in a
 * ViewHolder stored as the row's tag.
 */
package com.work.formaldehyde.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.JianCeDateModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 检测报告的适配器
 *
 */
public class JianCeDateAdapter extends BaseAdapter {
    public JianCeDateAdapter(ArrayList<JianCeDateModel.data> list, Context context) {
        this.list = list;
        this.context = context;
    }

    ArrayList<JianCeDateModel.data> list;
    Context context;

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
            // With no list, the placeholder Integer 0 is returned instead of a record.
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever records are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_jiancedate, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.zhuwotext = (TextView) view.findViewById(R.id.zhuwotext);
        viewHolder.wendutext = (TextView) view.findViewById(R.id.wendutext);
        viewHolder.shidutext = (TextView) view.findViewById(R.id.shidutext);
        viewHolder.jiaquantext = (TextView) view.findViewById(R.id.jiaquantext);
        viewHolder.timetext = (TextView) view.findViewById(R.id.timetext);
        // getHcho is parsed as a float, so a non-numeric value throws NumberFormatException here.
        float jiaquandata = Float.valueOf(list.get(i).getHcho());
        // The reading always gets two decimals and at least one integer digit: 0.3 becomes "0.30"
        // and 0.0456 becomes "0.05".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String jiaquan = decimalFormat.format(jiaquandata);
        viewHolder.zhuwotext.setText(list.get(i).getRoom());
        viewHolder.wendutext.setText(list.get(i).getTemp());
        viewHolder.shidutext.setText(list.get(i).getHumidity());
        viewHolder.jiaquantext.setText(jiaquan + "");
        // Only the first nine characters are shown, so "abcdefghijk" displays as "abcdefghi". A
        // time string shorter than nine characters throws StringIndexOutOfBoundsException.
        viewHolder.timetext.setText(list.get(i).getTimes().substring(0, 9));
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
