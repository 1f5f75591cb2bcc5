/*
 * Binds a list of orders to rows that show the first item's title, the order total and the amount
 * due, plus a nested list of every item in the order. The `orders` string selects a tab mode that
 * decides which action block and status text each row shows. In the "all" mode the decision
 * follows each order's own status code. Click handlers for changing the address, writing a review
 * and contacting support are wired here. Each finished row's holder then goes to the
 * PaymentListener, so the host screen can bind the remaining controls by position.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.AddressActivity;
import com.work.formaldehyde.activity.CompostActivity;
import com.work.formaldehyde.activity.KeFuActivity;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.view.MyListView;

import java.util.ArrayList;

public class OrdersAdapter extends BaseAdapter {
    private static final String TAG = OrdersAdapter.class.getSimpleName();
    Context context;
    /**
     * The backing orders, read by position both when a row is bound and later when a row's button
     * is clicked.
     */
    ArrayList<OrdersModel.DataBean> list;
    /**
     * Called once per bound row with that row's holder, so it must be non-null before any row is
     * drawn.
     */
    private PaymentListener mListener;
    /**
     * Source of the scene-transition options for every activity this adapter starts.
     */
    Activity activity;
    /**
     * Tab mode: "all", "tobe_paid", "received" or "evaluated"; any other value leaves every status
     * block at its layout default.
     */
    private String orders;

    public OrdersAdapter(ArrayList<OrdersModel.DataBean> list, Context context, PaymentListener mListener, Activity activity, String orders) {
        this.list = list;
        this.context = context;
        LayoutInflater.from(context);
        this.mListener = mListener;
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // With a null list a boxed 0 is returned.
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the supplied view is ignored, so each row
        // starts from the layout's default visibility and text.
        View convertView = LayoutInflater.from(context).inflate(R.layout.orders_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.payment = (RelativeLayout) convertView.findViewById(R.id.payment);//进入订单详情
        holder.tv_butitle = (TextView) convertView.findViewById(R.id.tv_butitle);//标题
        holder.tv_dengdai = (TextView) convertView.findViewById(R.id.tv_dengdai);//状态
        holder.commodity_status = (TextView) convertView.findViewById(R.id.commodity_status);//商品状态

        holder.public_text = (TextView) convertView.findViewById(R.id.public_text);

        holder.zongjia = (TextView) convertView.findViewById(R.id.zongjia);//总价格
        holder.xufukuan = (TextView) convertView.findViewById(R.id.xufukuan);

        // Requires each order to have at least one goods entry, because the title always comes
        // from index 0.
        holder.tv_butitle.setText(list.get(position).getGoods().get(0).getButitle());
        // The total and the amount due both show order_money, so both read the same value, e.g.
        // "总价¥99" and "需付款¥99".
        holder.zongjia.setText("总价¥" + list.get(position).getOrder_money());
        holder.xufukuan.setText("需付款¥" + list.get(position).getOrder_money());

        holder.ll_tobe_paid = (LinearLayout) convertView.findViewById(R.id.ll_tobe_paid);
        holder.received = (LinearLayout) convertView.findViewById(R.id.received);
        holder.evaluated = (LinearLayout) convertView.findViewById(R.id.evaluated);
        holder.ll_public = (LinearLayout) convertView.findViewById(R.id.ll_public);

        // Read for every mode, but only the "all" branch uses it; it must be non-null there,
        // because equals is called on it.
        String order_status = list.get(position).getOrder_status();
        // Example: in mode "all" with status "2", the row shows the delivered text, reveals the
        // received block and sets the item status to confirm_receipt. A status outside "0" to "6"
        // changes nothing.
        if ("all".equals(orders)) {
            // 0等待付款   1待发货   2待收货   3已收货   4退款申请    5已退款   6拒绝退款
            if (order_status.equals("0")) {
                holder.tv_dengdai.setText(R.string.waiting_for_payment);
                holder.ll_tobe_paid.setVisibility(View.VISIBLE);
            } else if (order_status.equals("1")) {
                holder.tv_dengdai.setText(R.string.to_be_delivered);
                holder.received.setVisibility(View.VISIBLE);
                holder.commodity_status.setText(R.string.to_be_delivered);//商品状态
            } else if (order_status.equals("2")) {
                holder.tv_dengdai.setText(R.string.delivered);
                holder.received.setVisibility(View.VISIBLE);
                holder.commodity_status.setText(R.string.confirm_receipt);//商品状态
            } else if (order_status.equals("3")) {
                holder.tv_dengdai.setText(R.string.successful_trade);
                holder.evaluated.setVisibility(View.VISIBLE);

            } else if (order_status.equals("4")) {
                holder.tv_dengdai.setText(R.string.refund_requested);
                holder.ll_public.setVisibility(View.VISIBLE);
                holder.public_text.setText(R.string.refund_requested);
            } else if (order_status.equals("5")) {
                holder.tv_dengdai.setText(R.string.refunded);
                holder.ll_public.setVisibility(View.VISIBLE);
                holder.public_text.setText(R.string.refunded);
            } else if (order_status.equals("6")) {
                holder.tv_dengdai.setText(R.string.refuse_refund);
                holder.ll_public.setVisibility(View.VISIBLE);
                holder.public_text.setText(R.string.refuse_refund);
            }
        } else if ("tobe_paid".equals(orders)) {
            holder.tv_dengdai.setText(R.string.waiting_for_payment);
            holder.ll_tobe_paid.setVisibility(View.VISIBLE);
        } else if ("received".equals(orders)) {
            holder.tv_dengdai.setText(R.string.delivered);
            holder.received.setVisibility(View.VISIBLE);
            holder.commodity_status.setText(R.string.confirm_receipt);//商品状态
        } else if ("evaluated".equals(orders)) {
            holder.tv_dengdai.setText(R.string.successful_trade);
            holder.evaluated.setVisibility(View.VISIBLE);
        }


        //布局
        holder.quxiaodingdan = (RelativeLayout) convertView.findViewById(R.id.quxiaodingdan);//取消订单
        // Views from here down are looked up for every row, but only change_address, daipingjia
        // and zixunkf get click handlers below; the rest reach the host through setData.
        holder.change_address = (RelativeLayout) convertView.findViewById(R.id.change_address);//修改地址
        holder.orders_item_list = (MyListView) convertView.findViewById(R.id.orders_item_list);//订单商品ListView
        holder.chakanwuliu = (RelativeLayout) convertView.findViewById(R.id.chakanwuliu);//查看物流
        holder.querenshouhuo = (RelativeLayout) convertView.findViewById(R.id.querenshouhuo);//确认收货
        holder.ru_wuliu = (RelativeLayout) convertView.findViewById(R.id.ru_wuliu);
        holder.daipingjia = (RelativeLayout) convertView.findViewById(R.id.daipingjia);//待评价
        holder.zixunkf = (RelativeLayout) convertView.findViewById(R.id.zixunkf);//咨询客服


        // The handler captures the position and reads the list when clicked, so it sends whatever
        // order sits at that index at click time.
        holder.change_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "name---------- " + list.get(position).getUser_name());
                Log.i(TAG, "addr---------- " + list.get(position).getUser_address());
                Log.i(TAG, "phone---------- " + list.get(position).getUser_phone());
                Log.i(TAG, "id---------- " + list.get(position).getId());
                //修改地址
                Intent intent = new Intent(context, AddressActivity.class);
                // The extras tell AddressActivity to open prefilled with this order's contact
                // details; the id is turned into a String by concatenating it with "".
                intent.putExtra("opentype", "1");
                intent.putExtra("name", list.get(position).getUser_name());
                intent.putExtra("addr", list.get(position).getUser_address());
                intent.putExtra("phone", list.get(position).getUser_phone());
                intent.putExtra("id", "" + list.get(position).getId());
                intent.putExtra("default", "0");
                intent.putExtra("dingdan", "dingdan");
                // makeSceneTransitionAnimation needs the stored activity, so a null activity fails
                // here and not when the adapter is built.
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            }
        });
        holder.daipingjia.setOnClickListener(new View.OnClickListener() {//待评价
            @Override
            public void onClick(View v) {
                //评价
                Intent intent = new Intent(context, CompostActivity.class);
                // The review screen always gets the first goods entry of the order, even when the
                // order holds several items.
                intent.putExtra("shangpingid", list.get(position).getGoods().get(0).getGoods_id());
                intent.putExtra("shangpingname", list.get(position).getGoods().get(0).getGoods_name());
                intent.putExtra("url", list.get(position).getGoods().get(0).getGoods_img());
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            }
        });
        holder.zixunkf.setOnClickListener(new View.OnClickListener() {//咨询客服
            @Override
            public void onClick(View v) {
                //咨询客服
                Intent intent = new Intent(context, KeFuActivity.class);
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            }
        });


        //适配器
        OrdersItemAdapter ordersItemAdapter = new OrdersItemAdapter(list.get(position).getGoods(), context);
        holder.orders_item_list.setAdapter(ordersItemAdapter);
        // Called last, so the listener sees a holder whose text and visibility are already set and
        // can override them or add handlers.
        mListener.setData(holder, position);
        convertView.setTag(holder);
        return convertView;
    }

    //定义接口
    public interface PaymentListener {
        /**
         * Receives the holder and the list position of each row as it is bound.
         */
        void setData(ViewHolder holder, int position);
    }

    /**
     * Plain view references filled on each bind; the fields without a modifier are visible only
     * inside this package.
     */
    public static class ViewHolder {

        public RelativeLayout payment;//进入订单详情
        public TextView tv_butitle;//标题
        public TextView tv_dengdai;//状态
        public TextView commodity_status;//操作状态
        public TextView public_text;

        public TextView zongjia;//总价
        public TextView xufukuan;//需付款
        LinearLayout ll_tobe_paid;  //待付款
        LinearLayout received;  //待收货
        LinearLayout evaluated;  //待评价
        LinearLayout ll_public;


        //布局
        public RelativeLayout quxiaodingdan;//取消订单
        public RelativeLayout change_address;//修改地址
        MyListView orders_item_list;//订单商品ListView
        public RelativeLayout chakanwuliu;//查看物流
        public RelativeLayout querenshouhuo;//确认收货
        public RelativeLayout zaiciyuyue;//再次预约
        public RelativeLayout zixunkf;//咨询客服
        public RelativeLayout ru_wuliu;
        public RelativeLayout daipingjia;//待评价
    }
}
