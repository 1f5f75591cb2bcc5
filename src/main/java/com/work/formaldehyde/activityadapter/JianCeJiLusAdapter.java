/*
 * Shows room rows grouped by a four-character prefix. list supplies the row count and the titles,
 * and lists supplies the check flag at the same index. Within a run of consecutive rows that share
 * a prefix, only the first row shows the title, so entries with equal prefixes must sit next to
 * each other to group. Each call logs the position through ApiUtils.SetLog and inflates a new row,
 * so a title hidden in one row never leaks into another.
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
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

public class JianCeJiLusAdapter extends BaseAdapter {
    public JianCeJiLusAdapter(ArrayList<String> list, ArrayList<String> lists, Context context) {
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
        ApiUtils.SetLog(i+"");
        view = LayoutInflater.from(context).inflate(R.layout.item_jiance_zhuwo, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.msg_jiance_item_title = (TextView) view.findViewById(R.id.msg_jiance_item_title);
        viewHolder.woshi_item_check_img = (ImageView) view.findViewById(R.id.woshi_item_check_img);
        // Unlike the title, the flag comes from lists; exactly "1" hides the check image.
        if (lists.get(i).equals("1")) {
            viewHolder.woshi_item_check_img.setVisibility(View.GONE);
        }

        // A later row hides its title when its first four characters equal the previous entry's,
        // and otherwise shows its own.
        if (i > 0) {
            // Every entry needs at least four characters, or substring throws. For example,
            // "ABCD1" after "ABCD0" has its title hidden, while "ABCE2" after them shows "ABCE".
            if (list.get(i - 1).substring(0, 4).equals(list.get(i).substring(0, 4))) {
                viewHolder.msg_jiance_item_title.setVisibility(View.GONE);
            } else {
                viewHolder.msg_jiance_item_title.setText(list.get(i).substring(0, 4));
            }
        } else {
            viewHolder.msg_jiance_item_title.setText(list.get(i).substring(0, 4));
        }
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;
    }
}
