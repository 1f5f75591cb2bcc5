/*
 * Shows one titled row per entry with a check image, driven by two parallel string lists. list
 * sets the row count and decides whether the check image is hidden, and lists gives the title at
 * the same index. So lists must hold at least as many entries as list, or getView throws for the
 * extra rows. Every row is inflated new, so a hidden image never carries into another row.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.formaldehyde.R;

import java.util.ArrayList;

public class JianCeJiLuAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;
    ArrayList<String> lists;

    public  JianCeJiLuAdapter(ArrayList<String> list, ArrayList<String> lists, Context context) {
        this. list = list;
        this. lists = lists;
        this. context = context;
    }

    @Override
    public int getCount() {
        return  list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater. from(context).inflate(R.layout.item_jiance_zhuwo, null);
        ViewHolder holder = new ViewHolder();
        holder.msg_jiance_item_title = (TextView) view.findViewById(R.id.msg_jiance_item_title);
        holder.woshi_item_check_img = (ImageView) view.findViewById(R.id. woshi_item_check_img);

        // Only the exact string "1" hides the image; any other value leaves it as the layout shows
        // it.
        if (list.get(i).equals("1")) {
            holder.woshi_item_check_img.setVisibility(View. GONE);
        }

        holder.msg_jiance_item_title.setText(lists.get(i));

        view.setTag(holder);//绑定holder对象
        return view;
    }

    public static  class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;
    }
}
