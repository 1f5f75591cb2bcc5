/*
 * Builds the rows of a logistics tracking list, each showing the date and the time taken from the
 * entry's datetime, followed by its remark. Only the row at position 0 gets the wl icon and the
 * home_bottom_text_color_ischeck text color. Every other row keeps the layout's defaults because
 * each row is inflated fresh.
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
import com.work.formaldehyde.model.WuLiuModel;

import java.util.ArrayList;

/*
 * 物流
 */
public class WuLiuAdapter extends BaseAdapter {

	Context context;

	ArrayList<WuLiuModel.DataBean.ListBean> lists;

	public WuLiuAdapter(ArrayList<WuLiuModel.DataBean.ListBean> lists, Context context) {
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists != null ? lists.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row per call means rows after position 0 need no reset; a reused view would keep
		// the first row's styling.
		View view = LayoutInflater.from(context).inflate(R.layout.item_wuliulist, null);
		final ViewHolder holder = new ViewHolder();
		holder.wuliu_time_top = (TextView) view.findViewById(R.id.wuliu_time_top);
		holder.wuliu_time = (TextView) view.findViewById(R.id.wuliu_time);
		holder.wuliu_xiaoxi = (TextView) view.findViewById(R.id.wuliu_xiaoxi);
		holder.zhuangtaitu = (ImageView) view.findViewById(R.id.zhuangtaitu);

		// Only position 0 is styled, so the order of lists decides which entry is highlighted.
		if (position == 0) {
			holder.zhuangtaitu.setImageResource(R.mipmap.wl);
			holder.wuliu_time_top.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
			holder.wuliu_time.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
			holder.wuliu_xiaoxi.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
		}
		// datetime must be non-null and at least 19 characters long, or the substrings below
		// throw.
		String datetime = lists.get(position).getDatetime();
		// The top line shows the date (characters 0–9), the second line the time (11–18).
		holder.wuliu_time_top.setText(datetime.substring(0, 10));
		// Character 10, between the date and the time, is dropped; a value shaped like "yyyy-MM-dd
		// HH:mm:ss" splits into "yyyy-MM-dd" and "HH:mm:ss".
		holder.wuliu_time.setText(datetime.substring(11, 19));
		holder.wuliu_xiaoxi.setText(lists.get(position).getRemark());

		view.setTag(holder);

		return view;
	}

	public static class ViewHolder {
		TextView wuliu_time_top;
		TextView wuliu_time;
		TextView wuliu_xiaoxi;
		ImageView zhuangtaitu;
	}
}
