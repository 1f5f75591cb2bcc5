/*
 * Shows one row per saved address from lists, with the consignee's name and address. A parallel
 * string list holds a flag per position, and "2" switches the row's check image to addc. Each row
 * is inflated fresh, so an unflagged row keeps the layout's default image.
 */
package com.work.formaldehyde.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.GetAddressModel;

import java.util.ArrayList;

/*
 * Listview适配器。
 */
public class DiZhiAdapter extends BaseAdapter {

	// 数据集
	ArrayList<GetAddressModel.data> lists;
	/**
	 * Per-position flags; getView reads one for every counted row, so this list must be at least
	 * as long as lists.
	 */
	ArrayList<String> list;
	Context context;

	/*
	 * 构造方法，获得数据集合。
	 */
	public DiZhiAdapter(ArrayList<String> list, ArrayList<GetAddressModel.data> lists, Context c) {
		this.list = list;
		this.lists = lists;
		context = c;
	}

	/*
	 * get:集合数量。
	 */
	@Override
	public int getCount() {
		int count;
		// The row count comes from lists alone, not from the flag list.
		if (lists != null) {
			count = lists.size();
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object itmes;
		// A null lists yields the boxed Integer 0 instead of an address.
		if (lists != null) {
			itmes = lists.get(position);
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
	public View getView(int position, View contentView, ViewGroup parent) {
		// Inflating anew on each call means an unselected row never needs its check image reset.
		View view = LayoutInflater.from(context).inflate(R.layout.dizhi_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.user_name = (TextView) view.findViewById(R.id.user_name);
		holder.adds = (TextView) view.findViewById(R.id.adds);
		holder.add_check = (ImageView) view.findViewById(R.id.add_check);
		// "2" 表示选中
		if (list.get(position).equals("2")) {
			holder.add_check.setImageResource(R.mipmap.addc);
		}
		holder.user_name.setText(lists.get(position).getConsignee_name());
		holder.adds.setText(lists.get(position).getConsignee_addr());
		view.setTag(holder);
		// 返回view供界面显示
		return view;
	}

	// 列表项控件
	public static class ViewHolder {
		TextView user_name; // 收货人
		TextView adds; // 地址
		ImageView add_check; // 选中标记
	}
}
