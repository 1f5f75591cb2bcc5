/*
 * Lists fixed room choices with a check mark. The string list decides the row count and which rows
 * hide the check image, while each title comes from the row position alone. A fresh row is
 * inflated on every call, and its ViewHolder is stored as the tag.
 */
package com.work.formaldehyde.activityadapter;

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
    public JianCeZuoAdapter(ArrayList<String> list, Context context) {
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
        view = LayoutInflater.from(context).inflate(R.layout.item_zhuwo, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.msg_jiance_item_title = (TextView) view.findViewById(R.id.msg_jiance_item_title);
        viewHolder.woshi_item_check_img = (ImageView) view.findViewById(R.id.woshi_item_check_img);
        // Exactly "1" hides the check image; other values leave it as the layout defines it.
        if (list.get(i).equals("1")) {
            viewHolder.woshi_item_check_img.setVisibility(View.GONE);
        }
        // Positions 0 to 3 get the master bedroom, second bedroom, living room and custom labels.
        // If the list has more than four entries, the later rows keep the layout's default title.
        if (i == 0) {
            viewHolder.msg_jiance_item_title.setText("主卧");
        }
        if (i == 1) {
            viewHolder.msg_jiance_item_title.setText("次卧");
        }
        if (i == 2) {
            viewHolder.msg_jiance_item_title.setText("客厅");
        }
        if (i == 3) {
            viewHolder.msg_jiance_item_title.setText("自定义");
        }
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;
    }
}
