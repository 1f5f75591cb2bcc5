/*
 * Feeds a list of return records into a list view, building one row per record from
 * list_tuihuo_item. Each row shows the first goods item's name, discounted price and image, plus a
 * status label chosen from the record's return_status. Each further goods item gets one extra
 * horizontal row, built in code and added under the head layout. Tapping the quzhifu area opens
 * TuiKuanJinDuActivity with the record's return details as intent extras, using a scene transition
 * from the held activity.
 */
package com.work.formaldehyde.activityadapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.TuiKuanJinDuActivity;
import com.work.formaldehyde.model.TuiHuoModel;
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

/**
 * Return record list adapter.
 */
public class TuiHuoListAdapter extends BaseAdapter{

    /**
     * Return records shown, one per row, held by reference from the constructor; it may be null,
     * in which case getCount reports zero rows.
     */
    ArrayList<TuiHuoModel.data> list;

    Context context;

    /**
     * Used only to build the scene transition animation when a row's quzhifu area is clicked; the
     * launch itself goes through context.
     */
    Activity activity;

    public TuiHuoListAdapter(ArrayList<TuiHuoModel.data> list,Context context, Activity activity){
        this.list = list;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not used, so the goods rows
        // appended to head below never pile up from an earlier binding.
        View view = LayoutInflater.from(context).inflate(R.layout.list_tuihuo_item,null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.peisongdizhi = (TextView) view.findViewById(R.id.peisongdizhi);
        viewHolder.shangpingmingzi = (TextView) view.findViewById(R.id.shangpingmingzi);
        viewHolder.gouwuche_img = (ImageView) view.findViewById(R.id.gouwuche_img);
        viewHolder.gouwuche_manjian_text = (TextView) view.findViewById(R.id.gouwuche_manjian_text);
        viewHolder.quzhifu = (RelativeLayout) view.findViewById(R.id.quzhifu);
        viewHolder.head = (LinearLayout) view.findViewById(R.id.head);
        // Each record must hold at least one goods item, because get(0) on an empty goods list
        // throws IndexOutOfBoundsException.
        viewHolder.shangpingmingzi.setText(list.get(position).getGoods().get(0).getGoodsinfo().goods_name);
        viewHolder.gouwuche_manjian_text.setText(list.get(position).getGoods().get(0).getGoodsinfo().getGoods_discount_price()+"元");

        // Status strings 0, 1 and 2 each select one label. Any other value leaves peisongdizhi
        // with the layout's own text, and a null status throws NullPointerException at equals.
        if (list.get(position).getReturn_status().equals("0")){
            viewHolder.peisongdizhi.setText("用户申请");
        }
        if (list.get(position).getReturn_status().equals("1")){
            viewHolder.peisongdizhi.setText("商家同意退款");
        }
        if (list.get(position).getReturn_status().equals("2")){
            viewHolder.peisongdizhi.setText("退款成功");
        }

        ApiUtils.GET_IMAGE(context,list.get(position).getGoods().get(0).getGoodsinfo().getGoods_img(),viewHolder.gouwuche_img);

        // Extra goods of the same return record are added as rows below the first one
        if (list.get(position).getGoods().size()>1){

            // Starting at index 1 skips the goods item already shown in the inflated part; for a
            // record with three goods, i takes 1 and 2 and two rows are appended to head.
            for (int i = 1;i< list.get(position).getGoods().size();i++){
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout textLayout = new LinearLayout(context);
                ImageView gouwuche_img;
                gouwuche_img = new ImageView(context);
                TextView gouwuche_shangpingmingzi;
                TextView gouwuche_shangpingjiage;
                LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The extra image copies the width and height of the first goods image from the
                // inflated layout, so every goods image in the row has the same size.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        viewHolder.gouwuche_img.getLayoutParams().width, viewHolder.gouwuche_img.getLayoutParams().height);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixel values, so these gaps are not scaled for screen density.
                layoutParams1.setMargins(24,0,0,0);
                layoutParams.setMargins(14,0,0,0);
                linearLayoutLayoutParams.setMargins(14,14,0,0);
                layoutParams3.setMargins(4,4,4,4);
                layoutParams2.setMargins(0,12,0,0);
                linearLayout.setLayoutParams(linearLayoutLayoutParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                textLayout.setLayoutParams(layoutParams1);
                textLayout.setOrientation(LinearLayout.VERTICAL);
                gouwuche_img.setLayoutParams(layoutParams);
                ApiUtils.GET_IMAGE(context,list.get(position).getGoods().get(i).getGoodsinfo().getGoods_img(),gouwuche_img);
                gouwuche_shangpingmingzi = new TextView(context);
                gouwuche_shangpingmingzi.setLayoutParams(layoutParams2);
                gouwuche_shangpingmingzi.setLines(2);
                gouwuche_shangpingmingzi.setEllipsize(TextUtils.TruncateAt.END);
                gouwuche_shangpingmingzi.setText(list.get(position).getGoods().get(i).getGoodsinfo().getGoods_name());
                gouwuche_shangpingmingzi.setTextColor(context.getResources().getColor(R.color.text_black));
                gouwuche_shangpingmingzi.setTextSize(14);
                gouwuche_shangpingjiage = new TextView(context);
                gouwuche_shangpingjiage.setLayoutParams(layoutParams2);
                gouwuche_shangpingjiage.setText("¥"+list.get(position).getGoods().get(i).getGoodsinfo().getGoods_discount_price());
                gouwuche_shangpingjiage.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
                gouwuche_shangpingjiage.setTextSize(11);
                // Each added row is an image followed by a vertical column holding the name (two
                // lines, cut with an ellipsis at the end) and the ¥-prefixed price.
                linearLayout.addView(gouwuche_img);
                linearLayout.addView(textLayout);
                textLayout.addView(gouwuche_shangpingmingzi);
                textLayout.addView(gouwuche_shangpingjiage);
                viewHolder.head.addView(linearLayout);
            }
        }

        // position is final so the listener can read the record this row was built for. The extras
        // are read when the click happens, from whatever the list holds at that index then.
        viewHolder.quzhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,TuiKuanJinDuActivity.class);
                intent.putExtra("gettype",list.get(position).getReturn_status());
                // tuikuanjintext is always sent as the constant 1, while every other extra comes
                // from the record or its first goods item.
                intent.putExtra("tuikuanjintext","1");
                intent.putExtra("shangpingmingzi",list.get(position).getGoods().get(0).getGoodsinfo().goods_name);
                intent.putExtra("tkyy",list.get(position).getReturn_cause());
                intent.putExtra("tkje",list.get(position).getReturn_money());
                intent.putExtra("sqsj",list.get(position).getReturn_time());
                intent.putExtra("tkbm",list.get(position).getReturn_number());
                intent.putExtra("tksj",list.get(position).getMerchant_time());
                intent.putExtra("gouwuche_img",list.get(position).getGoods().get(0).getGoodsinfo().getGoods_img());
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            }
        });

        // The holder is attached as the view's tag only after all binding is done.
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Holds the views found in one inflated row: the status label, the first goods item's name,
     * image and price, the clickable quzhifu area, and the head container that receives the extra
     * goods rows.
     */
    public static class ViewHolder{
        TextView peisongdizhi;
        //订单的商品名字
        TextView shangpingmingzi;
        //订单的商品图片
        ImageView gouwuche_img;

        TextView gouwuche_manjian_text;

        public RelativeLayout quzhifu;

        LinearLayout head;
    }
}
