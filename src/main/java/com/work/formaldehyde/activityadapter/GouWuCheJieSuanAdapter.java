/*
 * Builds rows for an order confirmation list in one of two modes, chosen by xianshi. With 0, each
 * row is a cart entry from list, priced at goods_price × goods_num. Otherwise each row is the
 * goods entry at that position in the first order of new_list_views1s, priced at
 * goods_discount_price × goods_num. getCount follows list in both modes. In order mode, list must
 * therefore have no more entries than that order has goods. Each row is inflated fresh.
 */
package com.work.formaldehyde.activityadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.util.ApiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 * Listview适配器。
 */
public class GouWuCheJieSuanAdapter extends BaseAdapter {

	// 数据集
	ArrayList<GouWuCheModel.data> list;
	ArrayList<AllDingDanModel.data> new_list_views1s;
	ArrayList<String> list1, list2;
	Context context;
	Activity acti;
	/**
	 * Fixed at construction, so switching modes needs a new adapter.
	 */
	int xianshi;
	/**
	 * Replaced on every getView call, so it holds whichever row was built last, not the row at any
	 * given position.
	 */
	public ViewHolder holder;

	/*
	 * 构造方法，获得数据集合。
	 */
	public GouWuCheJieSuanAdapter(ArrayList<GouWuCheModel.data> list, ArrayList<AllDingDanModel.data> new_list_views1s,
			Context c, ArrayList<String> list1, Activity acti, ArrayList<String> list2, int xianshi) {
		this.list = list;
		this.list1 = list1;
		context = c;
		this.acti=acti;
		this.list2=list2;
		this.xianshi=xianshi;
		this.new_list_views1s=new_list_views1s;
	}

	/*
	 * get:集合数量。
	 */
	@Override
	public int getCount() {
		// The count comes from list even in order mode, where the rows are read from
		// new_list_views1s.
		int count;
		if (list != null) {
			count = list.size();
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object itmes;
		if (list != null) {
			itmes = list.get(position);
		} else {
			itmes = 0;
		}
		return itmes;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_querendingdangouwuche, null);
		 holder = new ViewHolder();
		holder.gouwuche_img = (ImageView) view.findViewById(R.id.gouwuche_img);
		holder.gouwuche_name = (TextView) view.findViewById(R.id.shangpingmingzi);
		holder.gouwuche_money = (TextView) view.findViewById(R.id.gouwuche_money);
		holder.gouwuche_numtext = (TextView) view.findViewById(R.id.gouwuche_numtext);
		holder.xianshi = (LinearLayout) view.findViewById(R.id.xianshi);
		// xianshi 为 0 时显示购物车数据，否则显示订单中的商品
	      if (xianshi==0) {
	    	  holder.gouwuche_name.setText(list.get(position).getGoods_info().getGoods_name());
		      ApiUtils.GET_IMAGE(context, list.get(position).getGoods_info().getGoods_img(), holder.gouwuche_img);
		      Double moneys = Double.parseDouble(list.get(position).getGoods_info().getGoods_price()) * Double.parseDouble(list.get(position).getGoods_num());
				String allmoneyss = new DecimalFormat("0.00").format(moneys);
				holder.gouwuche_money.setText("¥" + allmoneyss);
				holder.gouwuche_numtext.setText("x" + list.get(position).getGoods_num());
			} else {
				// Only the first order, index 0, is read; position picks the goods entry inside
				// it.
				holder.gouwuche_name
						.setText(new_list_views1s.get(0).getGoods().get(position).getGoodsinfo().getGoods_name());
				ApiUtils.GET_IMAGE(context, new_list_views1s.get(0).getGoods().get(position).getGoodsinfo().getGoods_img(),
						holder.gouwuche_img);

				// Order mode uses the discount price instead; "15" with goods_num "3" gives 45.0,
				// shown as ¥45.00.
				Double moneys = Double.parseDouble(
						new_list_views1s.get(0).getGoods().get(position).getGoodsinfo().getGoods_discount_price())
						* Double.parseDouble(new_list_views1s.get(0).getGoods().get(position).getGoods_num());
				String allmoneyss = new DecimalFormat("0.00").format(moneys);
				holder.gouwuche_money.setText("¥" + allmoneyss);
				holder.gouwuche_numtext.setText("x" + new_list_views1s.get(0).getGoods().get(position).getGoods_num());
			}
		view.setTag(holder);
		// 返回view供界面显示
		return view;
	}

	public static class ViewHolder {
		ImageView gouwuche_img; // 图片
		TextView gouwuche_name; // 商品名称
		TextView gouwuche_money; // 金额
		TextView gouwuche_numtext; // 数量
		LinearLayout xianshi;
	}

}
