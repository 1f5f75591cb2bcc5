/*
 * Shows the fixed cancellation and refund reasons as selectable rows. Titles are chosen from the
 * row position alone, while the string at that position only controls the check image, which is
 * hidden when the string is exactly "1". Every getView call inflates a new row, so visibility set
 * for one position never carries over to another.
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

/**
 * 取消订单
 */
public class QuXiaoDingDanAdapter extends BaseAdapter {
    public QuXiaoDingDanAdapter(ArrayList<String> list, Context context) {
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
        // A null list returns the Integer 0 instead of a String.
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
        view = LayoutInflater.from(context).inflate(R.layout.item_jiance_yuanyin, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.msg_jiance_item_title = (TextView) view.findViewById(R.id.msg_jiance_item_title);
        viewHolder.woshi_item_check_img = (ImageView) view.findViewById(R.id.woshi_item_check_img);
        if (list.get(i).equals("1")) {
            viewHolder.woshi_item_check_img.setVisibility(View.GONE);
        }
        // Seven reasons map to positions 0 to 6, in order: seven-day no-reason return, damaged
        // goods, wrong or missing items, late shipping, quality problem, wrong item ordered, and
        // other. A list longer than seven leaves the extra rows with the layout's default title,
        // and a shorter list leaves out the later reasons.
        switch (i) {
            case 0:
                viewHolder.msg_jiance_item_title.setText("七天无理由退货");
                break;
            case 1:
                viewHolder.msg_jiance_item_title.setText("收到商品破损");
                break;
            case 2:
                viewHolder.msg_jiance_item_title.setText("商品错发/漏发");
                break;
            case 3:
                viewHolder.msg_jiance_item_title.setText("未按约定时间发货");
                break;
            case 4:
                viewHolder.msg_jiance_item_title.setText("商品质量有问题");
                break;
            case 5:
                viewHolder.msg_jiance_item_title.setText("商品拍错了");
                break;
            case 6:
                viewHolder.msg_jiance_item_title.setText("其他");
                break;
        }
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;
    }
}
