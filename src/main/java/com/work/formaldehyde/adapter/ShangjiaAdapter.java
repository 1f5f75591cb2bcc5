/*
 * Builds the rows of a shop page's product list: each row shows the product image, a title with a
 * decoration-type label in front, the spec, units sold, discounted price and store price. Each row
 * is read from the list passed to the constructor, which the adapter keeps by reference. One row
 * can be highlighted: changeBackground records its index, and getView compares each position with
 * that index when it draws the row.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.ServiceModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;

import java.util.List;

/**
 * 商家页面商品
 */

public class ShangjiaAdapter extends BaseAdapter {
    private static final String TAG = ShangjiaAdapter.class.getSimpleName();
    List<ServiceModel.DataBean.GoodslistBean> list;
    Context context;
    /**
     * -1 matches no position, so no row is highlighted until changeBackground is called.
     */
    private int mPosition = -1;//保存选中条目
    /**
     * Holds the title prefix for the row being built; getView sets it from the item's decoration
     * value before it sets the title.
     */
    private String decora;

    public ShangjiaAdapter(List<ServiceModel.DataBean.GoodslistBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only stores the index; the highlight appears once the list redraws its rows, for example
     * after notifyDataSetChanged.
     */
    public void changeBackground(int position) {
        this.mPosition = position;
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so every row starts
        // from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.shangjia_item, null);//将布局文件转换成view对象

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);
        viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        viewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        viewHolder.tv_yishou = (TextView) view.findViewById(R.id.tv_yishou);
        viewHolder.tv_zhekoujia = (TextView) view.findViewById(R.id.tv_zhekoujia);
        viewHolder.tv_menshijia = (TextView) view.findViewById(R.id.tv_menshijia);

        String goods_img = list.get(position).getGoods_img();
        String goods_name = list.get(position).getGoods_name();
        String goods_spec = list.get(position).getGoods_spec();
        String goods_discount_price = list.get(position).getGoods_discount_price();
        String goods_price = list.get(position).getGoods_price();
        int goods_lj = list.get(position).getGoods_lj();
        int decoration = list.get(position).getDecoration();
        Log.i(TAG, "decoration--//0-不限 1-家装 2-工装 3-办公------------- " + decoration);
        // Decoration 0 gives no prefix, and 1, 2 and 3 give the bracketed labels; for example,
        // decoration 2 with name "A" shows "（工装）A".
        if (decoration == 0) {
            decora = "";
        } else if (decoration == 1) {
            decora = "（家装）";
        } else if (decoration == 2) {
            decora = "（工装）";
        } else if (decoration == 3) {
            decora = "（办公）";
        }
        // With no image URL, the placeholder drawable is set as the background and no image is
        // requested.
        if (!PublicUtils.isEmpty(goods_img)) {
            ApiUtils.GET_IMAGE(context, goods_img, viewHolder.iv_photo);
        } else {
            viewHolder.iv_photo.setBackgroundResource(R.mipmap.service_weitu);
        }
        if (!PublicUtils.isEmpty(goods_name)) {
            // The prefix is added only when the name is present; a missing name leaves the title
            // blank, with no label.
            viewHolder.tv_title.setText(decora + goods_name);
        } else {
            viewHolder.tv_title.setText("");
        }
        if (!PublicUtils.isEmpty(goods_spec)) {
            viewHolder.tv_explain.setText(goods_spec);
        } else {
            viewHolder.tv_explain.setText("");
        }
        if (!PublicUtils.isEmpty(String.valueOf(goods_lj))) {
            viewHolder.tv_yishou.setText("已售" + goods_lj);
        } else {
            viewHolder.tv_yishou.setText("");
        }
        if (!PublicUtils.isEmpty(goods_discount_price)) {
            viewHolder.tv_zhekoujia.setText(goods_discount_price);
        } else {
            // A missing discount price shows "0" rather than an empty field.
            viewHolder.tv_zhekoujia.setText(  "0");
        }
        if (!PublicUtils.isEmpty(goods_price)) {
            viewHolder.tv_menshijia.setText("门市价：" + goods_price);
        } else {
            viewHolder.tv_menshijia.setText("");
        }


        Log.e(TAG, "mPosition--------------- " + mPosition);
        Log.i(TAG, "position--------------- " + position);
        // The selected row gets the tab_f7f8fa background and every other row gets tab_white, so
        // when the selection moves, the redraw repaints both the old and the new row.
        if (mPosition == position) {
            viewHolder.rl_view.setBackgroundResource(R.color.tab_f7f8fa);
        } else {

            viewHolder.rl_view.setBackgroundResource(R.color.tab_white);
        }


        // Stores the holder with the row; this adapter does not read it back.
        view.setTag(viewHolder);//设置tag
        return view;
    }

    public static class ViewHolder {
        RelativeLayout rl_view;
        TextView tv_title;
        TextView tv_explain;
        ImageView iv_photo;
        TextView tv_yishou;
        TextView tv_zhekoujia;
        TextView tv_menshijia;
    }

}
