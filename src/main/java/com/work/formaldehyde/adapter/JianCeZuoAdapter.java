/*
 * Shows the room choices, each with a check image. Positions 0 to 3 get fixed room labels, and the
 * string at each position only decides whether that row's check image is hidden. Every row is
 * inflated new from the room-item layout, so the list's length sets how many rows appear, even
 * beyond four.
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

public class JianCeZuoAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;

    public  JianCeZuoAdapter(ArrayList<String> list, Context context) {
        this. list = list;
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
        view = LayoutInflater. from(context).inflate(R.layout.item_zhuwo, null);
        ViewHolder holder = new ViewHolder();
        holder.msg_jiance_item_title = (TextView) view.findViewById(R.id.msg_jiance_item_title);
        holder.woshi_item_check_img = (ImageView) view.findViewById(R.id. woshi_item_check_img);

        // Only "1" hides the image; other values leave it as the layout sets it.
        if (list.get(i).equals("1")) {
            holder.woshi_item_check_img.setVisibility(View. GONE);
        }

        // The position checks are separate ifs, but i has only one value, so at most one of them
        // applies. Positions 4 and up match none and keep the layout's own title.
        if (i == 0) {
            holder.msg_jiance_item_title.setText("主卧");
        }
        if (i == 1) {
            holder.msg_jiance_item_title.setText("次卧");
        }
        if (i == 2) {
            holder.msg_jiance_item_title.setText("客厅");
        }
        if (i == 3) {
            holder.msg_jiance_item_title.setText("自定义");
        }

        view.setTag(holder);//绑定holder对象
        return view;
    }

    public static  class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;
    }
}
