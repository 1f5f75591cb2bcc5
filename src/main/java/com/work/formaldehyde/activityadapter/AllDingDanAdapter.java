/*
 * Builds the rows of the all-orders list, choosing a layout per order from order_status "0" to
 * "3". Each layout's action buttons are stored in the ViewHolder's three shared slots:
 * zhuijiapinglun, zaiciyuyue and deldingdan. What each slot holds depends on the status. The first
 * goods item fills the row's fixed image, name and price; each later item gets a row built in code
 * and added to head. Last, the caller's DetailViewHolderListener.setData receives the holder and
 * position to wire up the actions.
 */
package com.work.formaldehyde.activityadapter;

import android.content.Context;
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
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

/**
 * 全部订单列表
 */
public class AllDingDanAdapter extends BaseAdapter {
    ArrayList<AllDingDanModel.data> list;
    Context context;
    private LayoutInflater mInflater;
    private DetailViewHolderListener mListener;

    public static class ViewHolder {
        public RelativeLayout zhuijiapinglun, zaiciyuyue, deldingdan;
        public LinearLayout head;
        public ImageView gouwuche_img;
        public TextView shangpingmingzi, gouwuche_manjian_text, peisongdizhi, yuyueshijian;
    }
    /**
     * Implemented by the owner of the adapter; this adapter sets no click listeners itself, so row
     * actions are bound only through setData.
     */
    public interface DetailViewHolderListener {
        void setData(ViewHolder viewHolder, int position);
    }
    public AllDingDanAdapter(ArrayList<AllDingDanModel.data> list, Context context, DetailViewHolderListener listener) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Status selects the layout: "0" dfk_list_item, "1" dsh_list_item, "2" dfh_list_item, "3"
        // all_list_item. Any other value keeps the passed convertView, which may be null or hold
        // another layout. When it is null, the findViewById calls below throw.
        if (list.get(position).getOrder_status().equals("0")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dfk_list_item, null);
        } else if (list.get(position).getOrder_status().equals("1")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dsh_list_item, null);
        } else if (list.get(position).getOrder_status().equals("2")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dfh_list_item, null);
        } else if (list.get(position).getOrder_status().equals("3")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.all_list_item, null);
        } else {
            convertView = convertView;
        }
        final ViewHolder viewHolder = new ViewHolder();
        // For "0", zhuijiapinglun holds quxiaodingdan and zaiciyuyue holds quzhifu, while
        // deldingdan stays null.
        if (list.get(position).getOrder_status().equals("0")) {
            viewHolder.zhuijiapinglun = convertView.findViewById(R.id.quxiaodingdan);//取消订单
            viewHolder.zaiciyuyue = convertView.findViewById(R.id.quzhifu);//继续付款
        } else if (list.get(position).getOrder_status().equals("1")) {
            // For status "1" only the dfh badge is shown; both action buttons are hidden.
            viewHolder.deldingdan = convertView.findViewById(R.id.dfh);//待发货
            viewHolder.zhuijiapinglun = convertView.findViewById(R.id.chakanwuliu);//查看物流
            viewHolder.zaiciyuyue = convertView.findViewById(R.id.querenshouhuo);//确认收货
            if (list.get(position).getOrder_status().equals("1")) {
                viewHolder.deldingdan.setVisibility(View.VISIBLE);
                viewHolder.zhuijiapinglun.setVisibility(View.GONE);
                viewHolder.zaiciyuyue.setVisibility(View.GONE);
            } else {
                viewHolder.deldingdan.setVisibility(View.GONE);
                viewHolder.zhuijiapinglun.setVisibility(View.VISIBLE);
                viewHolder.zaiciyuyue.setVisibility(View.VISIBLE);
            }
        } else if (list.get(position).getOrder_status().equals("2")) {
            // Status "2" fills only zaiciyuyue (daifahup). The other two slots stay null, so
            // setData must check for null.
            viewHolder.zaiciyuyue = convertView.findViewById(R.id.daifahup);//待发货
        } else if (list.get(position).getOrder_status().equals("3")) {
            viewHolder.deldingdan = convertView.findViewById(R.id.deldingdan);//删除订单
            viewHolder.zhuijiapinglun = convertView.findViewById(R.id.zhuijiapinglun);//追加评论
            viewHolder.zaiciyuyue = convertView.findViewById(R.id.zaiciyuyue);//再次约课
        }
        // head is the container that the extra goods rows below are appended to.
        viewHolder.head=convertView.findViewById(R.id.head);
        viewHolder.shangpingmingzi = convertView.findViewById(R.id.shangpingmingzi);//商品名称
        viewHolder.gouwuche_manjian_text = convertView.findViewById(R.id.gouwuche_manjian_text);//商品价格
        viewHolder.peisongdizhi = convertView.findViewById(R.id.peisongdizhi);//配送地址
        viewHolder.yuyueshijian = convertView.findViewById(R.id.yuyueshijian);//配送时间
        viewHolder.gouwuche_img = convertView.findViewById(R.id.gouwuche_img);//商品图片
        // The time text is start, "至", then end: start "A" and end "B" give "A至B".
        viewHolder.yuyueshijian.setText(list.get(position).getStart_time() + "至" + list.get(position).getEnd_time());
        viewHolder.peisongdizhi.setText(list.get(position).getUser_address());
        // Index 0 requires at least one goods item; an empty goods list throws
        // IndexOutOfBoundsException here.
        ApiUtils.GET_IMAGE(context, list.get(position).getGoods().get(0).getGoodsinfo().getGoods_img(), viewHolder.gouwuche_img);
        viewHolder.shangpingmingzi.setText(list.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());
        viewHolder.gouwuche_manjian_text.setText("¥" + list.get(position).getGoods().get(0).getGoodsinfo().getGoods_discount_price());

        // Items after the first get rows built in code. With 3 goods, i runs 1 and 2, adding two
        // rows to head.
        if(list.get(position).getGoods().size()>1){
            for (int i = 1; i < list.get(position).getGoods().size(); i++) {
                // Each extra row is a horizontal linearLayout_big holding the image and a vertical
                // linearLayout with the name above the price.
                LinearLayout linearLayout_big=new LinearLayout(context);
                LinearLayout linearLayout=new LinearLayout(context);
                ImageView imageView = new ImageView(context);
                TextView textView = new TextView(context);//名字
                TextView textView1 = new TextView(context);//价格
                LinearLayout.LayoutParams layoutParams_big = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The extra image copies the first image's layout width and height, so all item
                // images match in size.
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(viewHolder.gouwuche_img.getLayoutParams().width, viewHolder.gouwuche_img.getLayoutParams().height);
                LinearLayout.LayoutParams textparms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams textparms1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins passed to setMargins are raw pixels, not dp.
                layoutParams.setMargins(24, 0, 0, 0);
                imgParams.setMargins(14, 0, 0, 0);
                layoutParams_big.setMargins(14, 14, 0, 0);
                textparms1.setMargins(4, 4, 4, 4);
                textparms.setMargins(0, 12, 0, 0);
                linearLayout_big.setLayoutParams(layoutParams_big);
                linearLayout_big.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                imageView.setLayoutParams(imgParams);
                ApiUtils.GET_IMAGE(context, list.get(position).getGoods().get(i).getGoodsinfo().getGoods_img(), imageView);
                textView.setLayoutParams(textparms);
                // Names are limited to two lines and end with an ellipsis when longer.
                textView.setLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(list.get(position).getGoods().get(i).getGoodsinfo().getGoods_name());
                textView.setTextColor(context.getResources().getColor(R.color.text_black));
                // setTextSize(float) uses sp units: 14 sp for the name here and 11 sp for the
                // price below.
                textView.setTextSize(14);
                textView1.setLayoutParams(textparms);
                textView1.setText("¥"+list.get(position).getGoods().get(i).getGoodsinfo().getGoods_discount_price());
                textView1.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
                textView1.setTextSize(11);
                linearLayout_big.addView(imageView);
                linearLayout_big.addView(linearLayout);
                linearLayout.addView(textView);
                linearLayout.addView(textView1);
                // Statuses "0" to "3" inflate a fresh view on each call, so extra rows do not pile
                // up when views are recycled.
                viewHolder.head.addView(linearLayout_big);
            }
        }
        convertView.setTag(viewHolder);
        // setData runs last, after every view is found and the tag is set, so the listener sees a
        // fully bound row.
        mListener.setData(viewHolder,position);
        return convertView;
    }
}
