/*
 * Binds the order-confirmation cart rows. Each row shows a product's image, its name with a
 * decoration suffix, its spec, the quantity twice, and the line total of discount price times
 * quantity. Rows are recycled through a HolderView kept in the view tag. The minus and plus
 * buttons carry that same holder, so onClick can read the position the row last showed. Quantity
 * changes are not made here: onClick passes the position and the count TextView to the
 * ModifyCountInterface, which the caller must register with setModifyCountInterface before any
 * button is tapped.
 */
package com.work.formaldehyde.adapter;

import android.annotation.SuppressLint;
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
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.util.ApiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GouWuCheJieSuanAdapter extends BaseAdapter implements View.OnClickListener {
    Context  context      ;
    private LayoutInflater  mInflater;

    /**
     * Backing rows, held by reference. getCount returns 0 when this is null, but getView and
     * onClick index it directly.
     */
    ArrayList<GouWuCheModel.DataBean> list;
    /**
     * Decoration suffix kept as a field. getView rewrites it for decoration values 0 to 3 and then
     * puts it in front of the name.
     */
    private String decora;
    private static final String TAG =GouWuCheJieSuanAdapter. class.getSimpleName();
    //构造函数，把要显示的数据集合传进来
    public GouWuCheJieSuanAdapter( ArrayList<GouWuCheModel.DataBean>  list,Context context){
        this. list= list;
        this. context=context;
        // Created once from the constructor's context and reused for every row that has to be
        // inflated.
        mInflater = LayoutInflater.from(context);
    }
    //接口实例
    private ModifyCountInterface  modifyCountInterface;

    //返回ListView的item个数
    @Override
    public int getCount() {
        return list!= null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0 instead of a row.
        return list!= null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int mPosition, View convertView, ViewGroup viewGroup) {
        HolderView holderView =  null;
        // A new row inflates its layout and looks up its views once; a recycled row gets the
        // holder back from its tag.
        if (convertView == null) {
            holderView = new  HolderView();
            convertView= mInflater .inflate(R.layout. activity_querendingdangouwuche, null);

            holderView. gouwuche_img =convertView.findViewById(R.id. gouwuche_img);
            holderView. tv_name =convertView.findViewById(R.id. tv_name);
            holderView. tv_goods_spec =convertView.findViewById(R.id. tv_goods_spec);

            holderView. gouwuche_money =convertView.findViewById(R.id. gouwuche_money);

            holderView. tv_num =convertView.findViewById(R.id. tv_num);
            holderView. gouwuche_numtext =convertView.findViewById(R.id. gouwuche_numtext);
            holderView. gouwuche_jian =convertView.findViewById(R.id. gouwuche_jian);
            holderView. gouwuche_add =convertView.findViewById(R.id. gouwuche_add);


            // The buttons carry the holder, not a fixed position, so onClick reads mPosition as
            // set by the latest bind of this recycled row.
            holderView. gouwuche_jian .setTag(holderView);
            holderView. gouwuche_add .setTag(holderView);
            holderView. gouwuche_jian.setOnClickListener( this);
            holderView. gouwuche_add.setOnClickListener( this);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Set on every bind, including reuse, so a recycled row's buttons report the position it
        // shows now.
        holderView.mPosition = mPosition;

        //给标题和图片赋值
        GouWuCheModel.DataBean productModel =  list.get(mPosition);
        String gouwuche_images = productModel.getGoods_img();
        String gouwuche_names = productModel.getGoods_name();
        String gouwuche_goods_specs = productModel.getGoods_spec();   // 规格
        String gouwuche_prices = productModel.getGoods_discount_price();
        int gouwuche_nums = productModel.getGoods_num();

        // The line total needs a numeric price string, or parseDouble throws. Example: price
        // "12.5" with quantity 3 gives 37.5, shown as "37.50".
        double gouwuche_money =  Double.parseDouble(gouwuche_prices)* gouwuche_nums;
        // "0.00" always prints two decimals and at least one integer digit, so 5 becomes "5.00"
        // and 0.5 becomes "0.50".
        DecimalFormat df =  new DecimalFormat("0.00");//格式化小数
        String gouwuche_moneys= df.format(gouwuche_money);
        int decoration = list.get(mPosition).getDecoration( );
        Log.i(TAG, "decoration--//0-不限 1-家装 2-工装 3-办公------------- "+decoration);
        // 0 adds no suffix; 1, 2 and 3 each select a bracketed label that goes in front of the
        // name.
        if (decoration==0){
            decora = "";
        }else  if(decoration==1){
            decora = "（家装）";
        }else     if(decoration==2){
            decora = "（工装）";
        }else      if(decoration==3){
            decora = "（办公）";
        }
        ApiUtils.GET_IMAGE(context, gouwuche_images, holderView. gouwuche_img);
        holderView. tv_name.setText(decora+gouwuche_names);
        holderView. tv_goods_spec.setText(gouwuche_goods_specs);
        holderView. tv_num.setText(String.valueOf(gouwuche_nums));
        holderView. gouwuche_numtext.setText(String.valueOf(gouwuche_nums));
        holderView. gouwuche_money.setText(String.valueOf(gouwuche_moneys ));

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // The tag set on each button in getView is its row's holder, which carries the bound
        // position.
        HolderView holderView = (HolderView)  v.getTag();
        final int index =  holderView.mPosition;  // 获取下标
        GouWuCheModel.DataBean productModel =  list.get(index);

        Log.i(TAG, "index ----点击事件--------- "+index);
        switch (v.getId())
        {
            // Throws if setModifyCountInterface was never called. The callback gets the count view
            // so it can update the number in place.
            case R.id. gouwuche_add:
                //利用接口回调，增加数量
                modifyCountInterface.doIncrease(index, holderView. gouwuche_numtext);
                break;
            case R.id. gouwuche_jian:
                //利用接口回调，减少数量
                modifyCountInterface.doDecrease(index, holderView. gouwuche_numtext);
                break;
        }
    }
    private class  HolderView {
        ImageView gouwuche_img;
        TextView tv_name;
        TextView tv_goods_spec;
        TextView gouwuche_money;
        TextView tv_num;
        TextView gouwuche_numtext;
        RelativeLayout gouwuche_jian;
        RelativeLayout gouwuche_add;
        /**
         * Stays -1 only until the first getView bind.
         */
        int mPosition = -1;
    }

    //ListView的item中的控件的点击事件的接口，主要用于增加和减少按钮
    public  interface ModifyCountInterface {
        /**
         * Both callbacks get the row's index in list and the row's quantity TextView.
         */
        public void doIncrease(int position, View showCountView);
        //商品数目的增加接口
        public void doDecrease(int position, View showCountView);
        //商品数目的减少接口
    }
    //供调用者调用的设置接口的方法
    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this. modifyCountInterface = modifyCountInterface;
    }
}
