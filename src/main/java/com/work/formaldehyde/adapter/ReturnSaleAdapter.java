/*
 * Binds a list of orders to rows, and each row shows the first goods' title, the order total, a
 * fixed trade-status string and a nested list of the order's goods. The int passed to
 * setStatusData decides the button label and where a click leads. With 3, the whole order goes to
 * QuXiaoDingDanActivity. Otherwise the order's return fields go to TuiKuanJinDuActivity. Each row
 * builds its own ReturnSaleItemAdapter from the order's goods and order status string, and the two
 * adapters share data only through that constructor.
 */
package com.work.formaldehyde.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.QuXiaoDingDanActivity;
import com.work.formaldehyde.activity.TuiKuanJinDuActivity;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.view.MyListView;

import java.util.ArrayList;

/**
 * 退货/售后
 */

public class ReturnSaleAdapter extends BaseAdapter {

    private static final String TAG = ReturnSaleAdapter.class.getSimpleName();
    ArrayList<OrdersModel.DataBean> list;
    Context context;
    Activity activity;
    private int status;

    /**
     * Every row reads status again when clicked, so a change here affects clicks on existing rows
     * at once. Their labels only change when getView runs again.
     */
    public void setStatusData(int status) {
        this.status = status;

        Log.i(TAG, "status---------- " + status);
    }

    /**
     * Keeps a reference to the given list, so later changes to it show after notifyDataSetChanged.
     * The activity is needed for the scene-transition options on each launch.
     */
    public ReturnSaleAdapter(ArrayList<OrdersModel.DataBean> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0 instead of a row when the list is null.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used. The holder built
        // below is only attached as the tag.
        View view = LayoutInflater.from(context).inflate(R.layout.return_sale_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_butitle = (TextView) view.findViewById(R.id.tv_butitle);
        holder.tv_dengdai = (TextView) view.findViewById(R.id.tv_dengdai);
        holder.zongjia = (TextView) view.findViewById(R.id.zongjia);
        holder.apply_sale = (TextView) view.findViewById(R.id.apply_sale);
        holder.orders_item_list = (MyListView) view.findViewById(R.id.orders_item_list);
        // Each order must carry at least one goods entry, because get(0) throws on an empty goods
        // list, here and in the click handler.
        holder.tv_butitle.setText(list.get(position).getGoods().get(0).getButitle());
        holder.zongjia.setText("总价¥" + list.get(position).getOrder_money());
        holder.tv_dengdai.setText(R.string.successful_trade);
        if (status == 3) {
            holder.apply_sale.setText("申请售后");
        } else {
            holder.apply_sale.setText("查看详情");
        }
        holder.apply_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 3) {
                    Intent intent = new Intent(context, QuXiaoDingDanActivity.class);
                    // The whole order goes in as an extra, which relies on DataBean being
                    // Serializable.
                    intent.putExtra("orders_data", list.get(position));
                    context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                } else {
                    Intent intent = new Intent(context, TuiKuanJinDuActivity.class);
                    // Every extra is read from the order at click time, using the position
                    // captured when the row was built.
                    intent.putExtra("gettype", list.get(position).getReturn_status());
                    intent.putExtra("tuikuanjintext", "1");
                    intent.putExtra("shangpingmingzi", list.get(position).getGoods().get(0).getGoods_name());
                    intent.putExtra("tkyy", list.get(position).getReturn_cause());
                    intent.putExtra("tkje", list.get(position).getReturn_money());
                    intent.putExtra("sqsj", list.get(position).getReturn_time());
                    intent.putExtra("tkbm", list.get(position).getReturn_number());
                    intent.putExtra("cause", list.get(position).getReturn_cause());
                    intent.putExtra("tksj", list.get(position).getMerchant_time());
                    intent.putExtra("gouwuche_img", list.get(position).getGoods().get(0).getGoods_img());
                    context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                }
            }
        });
        // The nested list gets the order's full goods list and its status string, which
        // ReturnSaleItemAdapter turns into a refund label on every goods row.
        ReturnSaleItemAdapter returnSaleItemAdapter = new ReturnSaleItemAdapter(list.get(position).getGoods(), context, list.get(position).getOrder_status());
        holder.orders_item_list.setAdapter(returnSaleItemAdapter);
        view.setTag(holder);
        return view;
    }


    /**
     * Filled on each getView and set as the row tag.
     */
    public static class ViewHolder {
        public TextView tv_butitle;
        public TextView tv_dengdai;
        public TextView zongjia;
        public TextView apply_sale;
        MyListView orders_item_list;
    }
}
