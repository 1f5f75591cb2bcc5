/*
 * Renders the goods of one order, one row per entry, and ReturnSaleAdapter creates one for each
 * order row. Every row gets the same refund label, picked from the order status string given to
 * the constructor. Each row also shows the goods image, name, spec, discount price with trailing
 * zeros dropped, and quantity. An empty image path falls back to a local placeholder, and an empty
 * name or spec shows as empty text.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 退货/售后ITem
 */

public class ReturnSaleItemAdapter extends BaseAdapter {

    private static final String TAG = ReturnSaleItemAdapter.class.getSimpleName();
    List<OrdersModel.DataBean.GoodsBean> goodslist;
    Context context;
    /**
     * Compared with equals in getView, so it must not be null once any row is drawn. Values other
     * than "4", "5" and "6" give an empty label.
     */
    private final String order_status;

    public ReturnSaleItemAdapter(List<OrdersModel.DataBean.GoodsBean> goodslist, Context context, String order_status) {
        this.goodslist = goodslist;
        this.context = context;
        this.order_status=order_status;
        Log.i(TAG, "order_status---------- " + order_status);
    }

    @Override
    public int getCount() {
        return goodslist != null ? goodslist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0 instead of a goods entry when the list is null.
        return goodslist != null ? goodslist.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for each position and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.return_sale_item_item, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        holder.tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
        holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
        holder.tv_refund_status = (TextView) view.findViewById(R.id.tv_refund_status);

        // The label depends only on the order, so every goods row of one order shows the same
        // text.
        if (order_status.equals("4")){
            holder.tv_refund_status.setText("已申请退款");
        }else if (order_status.equals("5")){
            holder.tv_refund_status.setText("已退款");
        }else if (order_status.equals("6")){
            holder.tv_refund_status.setText("商家拒绝");
        }else {
            holder.tv_refund_status.setText("");
        }

        //图片
        String goods_img = goodslist.get(position).getGoods_img();
        //标题
        String goods_name = goodslist.get(position).getGoods_name();
        //装修说明
        String goods_spec = goodslist.get(position).getGoods_spec();
        //优惠价格
        String goods_discount_price = goodslist.get(position).getGoods_discount_price();
        // The price must be a non-null numeric string, or the constructor throws, since nothing
        // checks it first. For example, "128.50" shows as "128.5", and "100" stays "100" because
        // toPlainString writes no exponent.
        BigDecimal decimal = new BigDecimal(goods_discount_price);
        String discount_price = decimal.stripTrailingZeros().toPlainString();
        //数量
        int goods_num = goodslist.get(position).getGoods_num();

        // A non-empty path is handed to ApiUtils.GET_IMAGE with the row's image view. Only an
        // empty path uses the bundled placeholder.
        if (!PublicUtils.isEmpty(goods_img)) {
            ApiUtils.GET_IMAGE(context, goods_img, holder.iv_img);
        } else {
            holder.iv_img.setImageResource(R.mipmap.service_weitu);
        }

        if (!PublicUtils.isEmpty(goods_name)) {
            holder.tv_title.setText(goods_name);
        } else {
            holder.tv_title.setText("");
        }

        if (!PublicUtils.isEmpty(goods_spec)) {
            holder.tv_explain.setText(goods_spec);
        } else {
            holder.tv_explain.setText("");
        }

        if (!PublicUtils.isEmpty(discount_price)) {
            holder.tv_discount_price.setText(discount_price);
        } else {
            holder.tv_discount_price.setText("");
        }

        if (!PublicUtils.isEmpty(String.valueOf(goods_num))) {
            holder.tv_num.setText(String.valueOf(goods_num));
        } else {
            holder.tv_num.setText("");
        }

        view.setTag(holder);
        return view;
    }

    public static class ViewHolder {

        ImageView iv_img;
        TextView tv_title;
        TextView tv_explain;
        TextView tv_discount_price;
        TextView tv_num;
        TextView tv_refund_status;
    }
}
