/*
 * Renders the goods of one service row, built by ServiceAdapter with either the first two goods or
 * the full list. Each row shows the discount price, the list price with its label, the goods name
 * after a decoration tag chosen from an int code, and the sold count. Prices drop trailing zeros,
 * and an empty price shows as empty text.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.ServiceModel;
import com.work.formaldehyde.util.PublicUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 优惠列表
 */

public class ServiceItemAdapter extends BaseAdapter {

    private static final String TAG = ServiceItemAdapter.class.getSimpleName();
    List<ServiceModel.DataBean.GoodslistBean> goodslist;
    Context context;
    /**
     * Prefix put before the goods name, set in getView from the decoration code.
     */
    private String decora;

    public ServiceItemAdapter(List<ServiceModel.DataBean.GoodslistBean> goodslist, Context context) {
        this.goodslist = goodslist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodslist != null ? goodslist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return goodslist != null ? goodslist.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for each position and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.service_item_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_xianjia = (TextView) view.findViewById(R.id.tv_xianjia);
        holder.tv_menshijia = (TextView) view.findViewById(R.id.tv_menshijia);
        holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        holder.tv_yishou = (TextView) view.findViewById(R.id.tv_yishou);

        //现价
        String discount_price = goodslist.get(position).getGoods_discount_price();
        //门市
        String price = goodslist.get(position).getGoods_price();
        //title
        String goods_name = goodslist.get(position).getGoods_name();
        //月折
        String goods_yy = goodslist.get(position).getGoods_yy();
        //已售
        int goods_lj = goodslist.get(position).getGoods_lj();
        //装修类别
        int decoration = goodslist.get(position).getDecoration();

        Log.i(TAG, "decoration--//0-不限 1-家装 2-工装 3-办公------------- " + decoration);

        // Code 0 adds no prefix, while 1, 2 and 3 add a bracketed tag. For example, decoration 1
        // with the name "X" shows "（家装）X".
        if (decoration == 0) {
            decora = "";
        } else if (decoration == 1) {
            decora = "（家装）";
        } else if (decoration == 2) {
            decora = "（工装）";
        } else if (decoration == 3) {
            decora = "（办公）";
        }


        //优惠
        // A price that is given must be a numeric string, or the BigDecimal constructors throw
        // before anything is shown; a missing one shows nothing. For example, "99.00" shows as
        // "99" and "1.50" as "1.5".
        String discount_prices = PublicUtils.isEmpty(discount_price) ? "" : new BigDecimal(discount_price).stripTrailingZeros().toPlainString();
        //门市价
        String prices = PublicUtils.isEmpty(price) ? "" : new BigDecimal(price).stripTrailingZeros().toPlainString();

        if (!PublicUtils.isEmpty(discount_prices)) {
            holder.tv_xianjia.setText(discount_prices);
        } else {
            holder.tv_xianjia.setText("");
        }

        if (!PublicUtils.isEmpty(prices)) {
            // The list price keeps its "门市价：¥" prefix, so "200.00" shows as "门市价：¥200".
            holder.tv_menshijia.setText("门市价：¥" + prices);
        } else {
            holder.tv_menshijia.setText("");
        }

        if (!PublicUtils.isEmpty(goods_name)) {
            holder.tv_goods_name.setText(decora + goods_name);
        } else {
            holder.tv_goods_name.setText("");
        }

        if (!PublicUtils.isEmpty(String.valueOf(goods_lj))) {
            // The sold count shows as "已售" followed by the number, for example "已售12" for 12.
            holder.tv_yishou.setText("已售" + goods_lj);
        } else {
            holder.tv_yishou.setText("");
        }


        view.setTag(holder);
        return view;
    }

    public static class ViewHolder {
        TextView tv_xianjia;
        TextView tv_menshijia;
        TextView tv_goods_name;
        TextView tv_yishou;
    }
}
