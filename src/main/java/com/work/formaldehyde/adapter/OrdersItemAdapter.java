/*
 * Binds each goods entry of a single order to a compact row inside an order card; OrdersAdapter
 * builds one of these per order for its nested list. The price string is parsed as a decimal and
 * shown without trailing zeros. The image is loaded through ApiUtils when present, and a bundled
 * placeholder is used otherwise. Each row is inflated fresh, and its holder is stored as the row's
 * tag.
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

/**
 *内层有多个item的适配器
 */

public class OrdersItemAdapter extends BaseAdapter {
    private static final String TAG = OrdersItemAdapter.class.getSimpleName();
    Context context;
    /**
     * The order's goods exactly as OrdersAdapter passes them; a null list shows no rows.
     */
    List<OrdersModel.DataBean.GoodsBean> goodslist;

    public OrdersItemAdapter(List<OrdersModel.DataBean.GoodsBean> goodslist, Context context) {
        this.goodslist = goodslist;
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
        // Uses the orders_item_item layout, so it looks different from the detail rows even though
        // the binding is the same.
        View convertView = LayoutInflater.from(context).inflate(R.layout.orders_item_item, null);
        final OrdersItemAdapter.ViewHolder holder = new OrdersItemAdapter.ViewHolder();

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
        // A null or non-numeric price throws here, so every goods entry must carry a decimal price
        // string.
        BigDecimal bigDecimal = new BigDecimal(goods_discount_price);
        // Example: "8.00" becomes "8" and "0.50" becomes "0.5"; toPlainString keeps large whole
        // values such as "200.0" from becoming "2E+2".
        goods_discount_price = bigDecimal.stripTrailingZeros().toPlainString();


        if (!PublicUtils.isEmpty(goods_img)) {
            // Only a non-empty path, as PublicUtils.isEmpty judges it, triggers a remote load;
            // other paths get the service_weitu placeholder.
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
        if (!PublicUtils.isEmpty(goods_discount_price)) {
            holder.tv_discount_price.setText(goods_discount_price);
        } else {
            holder.tv_discount_price.setText("");
        }
        // The quantity goes through String.valueOf first, so zero shows as "0".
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
