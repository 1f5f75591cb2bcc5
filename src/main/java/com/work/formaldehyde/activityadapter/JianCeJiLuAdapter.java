/*
 * Builds selectable room rows from two parallel string lists. The first list decides the row count
 * and whether the check image shows, and the second supplies the title at the same position. The
 * second list therefore needs at least as many entries as the first, or getView throws
 * IndexOutOfBoundsException.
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

public class JianCeJiLuAdapter extends BaseAdapter {
    public JianCeJiLuAdapter(ArrayList<String> list, ArrayList<String> lists, Context context) {
        this.list = list;
        this.lists = lists;
        this.context = context;
    }

    ArrayList<String> list;
    ArrayList<String> lists;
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
        // A fresh inflation on every call means no hidden image carries over from another row.
        view = LayoutInflater.from(context).inflate(R.layout.item_jiance_zhuwo, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.msg_jiance_item_title = (TextView) view.findViewById(R.id.msg_jiance_item_title);
        viewHolder.woshi_item_check_img = (ImageView) view.findViewById(R.id.woshi_item_check_img);
        // An entry of exactly "1" hides the check image. Any other value leaves its visibility as
        // the layout sets it.
        if (list.get(i).equals("1")) {
            viewHolder.woshi_item_check_img.setVisibility(View.GONE);
        }
        viewHolder.msg_jiance_item_title.setText(lists.get(i));
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;
    }
}
