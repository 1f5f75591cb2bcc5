/*
 * Binds the goods of one order to detail rows showing image, name, spec, discounted price and
 * quantity. Each call to getView inflates a new row, reads the goods entry at that position and
 * normalises the price text before filling the views. A missing image falls back to a bundled
 * placeholder, and missing text fields are left blank.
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
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;

import java.math.BigDecimal;
import java.util.List;

public class OrdersDetailsAdapter extends BaseAdapter {
    private static final String TAG = OrdersDetailsAdapter.class.getSimpleName();
    /**
     * Goods of the order being shown; a null list gives an empty adapter.
     */
    List<OrdersModel.DataBean.GoodsBean> goodslist;
    Context context;

    public OrdersDetailsAdapter(List<OrdersModel.DataBean.GoodsBean> list, Context context) {
        this.goodslist = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodslist != null ? goodslist.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // A null list returns a boxed 0.
        return goodslist != null ? goodslist.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view passed in is not used.
        View convertView = LayoutInflater.from(context).inflate(R.layout.orders_details_item, null);
        final ViewHolder holder = new ViewHolder();

        holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);//图片
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);//标题
        holder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);//说明文字
        holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);//折扣价
        holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);//数量

        String goods_img = goodslist.get(i).getGoods_img();//图片
        String goods_name = goodslist.get(i).getGoods_name();//标题
        String goods_spec = goodslist.get(i).getGoods_spec();//说明文字
        String goods_discount_price = goodslist.get(i).getGoods_discount_price();//折扣价
        int goods_num = goodslist.get(i).getGoods_num();//数量
        // The price string must be a parseable decimal: null throws NullPointerException and
        // non-numeric text throws NumberFormatException, which aborts the bind.
        BigDecimal bigDecimal = new BigDecimal(goods_discount_price);
        // Trailing zeros are dropped without scientific notation, e.g. "12.50" becomes "12.5" and
        // "100.00" becomes "100" rather than "1E+2".
        goods_discount_price = bigDecimal.stripTrailingZeros().toPlainString();


        if (!PublicUtils.isEmpty(goods_img)) {
            // A non-empty image path is loaded through ApiUtils into the image view; otherwise the
            // service_weitu placeholder is shown.
            ApiUtils.GET_IMAGE(context, goods_img, holder.iv_img);
        } else {
            holder.iv_img.setImageResource(R.mipmap.service_weitu);
        }

        if (!PublicUtils.isEmpty(goods_name)) {
            holder.tv_title.setText(goods_name);
        } else {
            // Empty names set explicit blank text, so the layout's default text never shows
            // through.
            holder.tv_title.setText("");
        }
        if (!PublicUtils.isEmpty(goods_spec)) {
            holder.tv_explain.setText(goods_spec);
        } else {
            holder.tv_explain.setText("");
        }
        if (!PublicUtils.isEmpty(goods_discount_price)) {
            holder.tv_discount_price.setText(goods_discount_price);
        } else {
            holder.tv_discount_price.setText("");
        }
        // The quantity is an int, so it is turned into its decimal text before both the emptiness
        // check and display.
        if (!PublicUtils.isEmpty(String.valueOf(goods_num))) {
            holder.tv_num.setText(String.valueOf(goods_num));
        } else {
            holder.tv_num.setText("");
        }

        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder {
        ImageView iv_img;//图片
        TextView tv_title;//标题
        TextView tv_explain;//说明文字
        TextView tv_discount_price;//折扣价
        TextView tv_num;//数量
    }
}
