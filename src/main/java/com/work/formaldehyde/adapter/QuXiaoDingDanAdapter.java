/*
 * Shows the fixed list of return and refund reasons, one row per list entry. The reason text is
 * chosen by position, while the entry at that position only controls whether the row's check mark
 * is shown. Seven positions have text; any further rows keep the layout's default title.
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

/**
 * 取消订单的适配器
 */

public class QuXiaoDingDanAdapter extends BaseAdapter {
    Context context;
    /**
     * One flag string per row; its length sets the row count, and the value "1" hides that row's
     * check image.
     */
    ArrayList<String> list;

    public QuXiaoDingDanAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns a boxed 0 when the list is null.
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so the check image starts with the layout's default
        // visibility each time.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_jiance_yuanyin, null);
        final ViewHolder holder = new ViewHolder();

        holder.msg_jiance_item_title = (TextView) convertView.findViewById(R.id.msg_jiance_item_title);
        holder.woshi_item_check_img = (ImageView) convertView.findViewById(R.id.woshi_item_check_img);//勾选

        // Entries must be non-null, because equals is called on each one; any value other than "1"
        // leaves the check at its default.
        if (list.get(i).equals("1")){
            holder.woshi_item_check_img.setVisibility(View.GONE);
        }

        // Example: with the list ["0", "1"], row 0 shows "七天无理由退货" with the check at its default,
        // and row 1 shows "收到商品破损" with the check hidden.
        switch (i) {
            case 0:
                holder.msg_jiance_item_title.setText("七天无理由退货");
                break;
            case 1:
                holder.msg_jiance_item_title.setText("收到商品破损");
                break;
            case 2:
                holder.msg_jiance_item_title.setText("商品错发/漏发");
                break;
            case 3:
                holder.msg_jiance_item_title.setText("未按约定时间发货");
                break;
            case 4:
                holder.msg_jiance_item_title.setText("商品质量有问题");
                break;
            case 5:
                holder.msg_jiance_item_title.setText("商品拍错了");
                break;
            case 6:
                holder.msg_jiance_item_title.setText("其他");
                break;
        }
        convertView.setTag(holder);
        return convertView;
    }


    public static class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;//勾选
    }
}
