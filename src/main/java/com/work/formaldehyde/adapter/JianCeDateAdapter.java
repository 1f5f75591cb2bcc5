/*
 * Shows one detection record per row: room, temperature, humidity, a formaldehyde reading
 * formatted to two decimals, and the first ten characters of the record's time string. Each
 * getView call inflates a new row and ignores the recycled view, so nothing carries over between
 * rows. The holder is tagged on the view but is never read back here.
 */
package com.work.formaldehyde.adapter;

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

public class JianCeDateAdapter extends BaseAdapter {
    Context context;
    ArrayList<JianCeDateModel. data> list;

    public  JianCeDateAdapter(ArrayList<JianCeDateModel. data> list, Context context) {
        this. list = list;
        this. context = context;
    }

    @Override
    public int getCount() {
        return  list != null ? list.size() : 0;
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
        view = LayoutInflater. from(context).inflate(R.layout.item_jiancedate, null);
        ViewHolder holder = new ViewHolder();
        holder.zhuwotext = (TextView) view.findViewById(R.id.zhuwotext);
        holder.wendutext = (TextView) view.findViewById(R.id.wendutext);
        holder.shidutext = (TextView) view.findViewById(R.id.shidutext);
        holder.jiaquantext = (TextView) view.findViewById(R.id.jiaquantext);
        holder.timetext = (TextView) view.findViewById(R.id.timetext);

        // getHcho must return a numeric string; Float.valueOf throws on null or on text that is
        // not a number.
        float hchos =  Float.valueOf(list.get(i).getHcho());
        // "##0.00" keeps two decimals and at least one integer digit: 0.1 prints as "0.10" and
        // 1.234 as "1.23".
        DecimalFormat df =  new DecimalFormat("##0.00");//格式化小数
        String haoliang= df.format(hchos);


        holder.zhuwotext.setText(list.get(i).getRoom());
        holder.wendutext.setText(list.get(i).getTemp());
        holder.shidutext.setText(list.get(i).getHumidity());
        holder.jiaquantext.setText("" + haoliang);
        // Keeps only the first ten characters; a time string shorter than that throws
        // StringIndexOutOfBoundsException.
        holder.timetext.setText(list.get(i).getTimes().substring(0,10));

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
