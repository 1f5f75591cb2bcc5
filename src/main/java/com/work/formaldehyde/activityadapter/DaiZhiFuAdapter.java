/*
 * Builds one list row per order in a list of AllDingDanModel.data. Each row shows the order's time
 * range and delivery address and its first goods entry in views from dfk_list_item. Every further
 * goods entry gets an image-and-text block, built in code and appended to the head container. Once
 * the row is filled, the listener passed to the constructor receives the holder and position. The
 * holder is then stored as the view's tag.
 */
package com.work.formaldehyde.activityadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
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

/*
 * Listview适配器。
 */
public class DaiZhiFuAdapter extends BaseAdapter {

	/**
	 * Called at the end of every getView without a null check, so a non-null listener must be
	 * supplied.
	 */
	private DetailViewHolderListener mListener;
	// 数据集
	ArrayList<AllDingDanModel.data> list;

	Context context;

	private LayoutInflater mInflater;

	/**
	 * Gets each finished holder with its position. The adapter itself sets no listeners, text or
	 * visibility on the three RelativeLayout fields, so any handling of them lies with the
	 * implementer.
	 */
	public interface DetailViewHolderListener {
		public void setData(ViewHolder holder, int position);
	}

	/*
	 * 构造方法，获得数据集合。
	 */
	public DaiZhiFuAdapter(ArrayList<AllDingDanModel.data> list, Context c, DetailViewHolderListener listener) {
		// The list is kept by reference, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.list = list;
		context = c;
		mInflater = LayoutInflater.from(c);
		mListener = listener;
	}

	/**
	 * A null list reports zero rows, so getView is never asked for a position in that case.
	 */
	@Override
	public int getCount() {
		int count;
		if (list != null) {
			count = list.size();
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With a null list the boxed Integer 0 comes back instead of an order; since getCount is 0
	 * then, the ListView does not normally ask.
	 */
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
	public View getView(int position, View contentView, ViewGroup parent) {
		// A fresh row is inflated on every call and contentView is ignored, so the extra goods
		// blocks added to head below never pile up when a row is rebound.
		View view = LayoutInflater.from(context).inflate(R.layout.dfk_list_item, null);
		ApiUtils.SetLog("position=" + position);
		ViewHolder holder = new ViewHolder();

		holder.quxiaodingdan = (RelativeLayout) view.findViewById(R.id.quxiaodingdan);
		holder.quzhifu = (RelativeLayout) view.findViewById(R.id.quzhifu);
		holder.yiquxiao = (RelativeLayout) view.findViewById(R.id.yiquxiao);

		holder.head = (LinearLayout) view.findViewById(R.id.head);
		holder.shangpingmingzi = (TextView) view.findViewById(R.id.shangpingmingzi);
		holder.gouwuche_manjian_text = (TextView) view.findViewById(R.id.gouwuche_manjian_text);
		holder.peisongdizhi = (TextView) view.findViewById(R.id.peisongdizhi);
		holder.yuyueshijian = (TextView) view.findViewById(R.id.yuyueshijian);
		holder.gouwuche_img = (ImageView) view.findViewById(R.id.gouwuche_img);

		// 布局柔和。 1 item\肯能有几件商品
		holder.yuyueshijian.setText(list.get(position).getStart_time() + "至" + list.get(position).getEnd_time());
		// The first goods entry is read with get(0) and no size check, so every order must carry
		// at least one goods item.
		holder.peisongdizhi.setText(list.get(position).getUser_address());
		ApiUtils.SetLog("msg01:" + list.get(position).getGoods().get(0).getGoodsinfo().getGoods_img());

		ApiUtils.GET_IMAGE(context, list.get(position).getGoods().get(0).getGoodsinfo().getGoods_img(),
				holder.gouwuche_img);
		holder.shangpingmingzi.setText(list.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());

		// The discount price string is shown as received after the ¥ sign, without number
		// formatting.
		holder.gouwuche_manjian_text.setText("¥"
				+ list.get(position).getGoods().get(0).getGoodsinfo().getGoods_discount_price());
		// Goods after the first are added in order; for an order with 3 goods the loop runs for i
		// = 1 and 2 and appends two blocks under head.
		if (list.get(position).getGoods().size() > 1) {
			for (int i = 1; i < list.get(position).getGoods().size(); i++) {
				LinearLayout body = new LinearLayout(context);
				LinearLayout uilinear = new LinearLayout(context);
				ImageView gouwuche_img = new ImageView(context);
				TextView shangpingmingzi = new TextView(context);
				TextView gouwuche_manjian_text = new TextView(context);

				LinearLayout.LayoutParams body_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams uilinear_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each extra thumbnail copies the width and height of the layout's own
				// gouwuche_img, so all goods images in a row match.
				LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(
						holder.gouwuche_img.getLayoutParams().width, holder.gouwuche_img.getLayoutParams().height);
				LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams text1_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// These margins are given in raw pixels, not dp.
				uilinear_params.setMargins(24, 0, 0, 0);
				text1_params.setMargins(4, 4, 4, 4);
				body_params.setMargins(14, 14, 0, 0);
				image_params.setMargins(14, 0, 0, 0);
				text_params.setMargins(0, 12, 0, 0);

				body.setLayoutParams(body_params);
				body.setOrientation(LinearLayout.HORIZONTAL);
				uilinear.setLayoutParams(uilinear_params);
				uilinear.setOrientation(LinearLayout.VERTICAL);
				gouwuche_img.setLayoutParams(image_params);
				ApiUtils.GET_IMAGE(context, list.get(position).getGoods().get(i).getGoodsinfo().getGoods_img(),
						gouwuche_img);
				shangpingmingzi.setLayoutParams(text_params);
				// Long names are held to two lines and cut at the end with an ellipsis.
				shangpingmingzi.setLines(2);
				shangpingmingzi.setEllipsize(TextUtils.TruncateAt.END);
				shangpingmingzi.setText(list.get(position).getGoods().get(i).getGoodsinfo().getGoods_name());
				shangpingmingzi.setTextColor(context.getResources().getColor(R.color.text_black));
				shangpingmingzi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// The price text reuses text_params, so it gets the same 12 px top margin as the
				// name above it.
				gouwuche_manjian_text.setLayoutParams(text_params);
				gouwuche_manjian_text
						.setText("¥" + list.get(position).getGoods().get(i).getGoodsinfo().getGoods_discount_price());
				gouwuche_manjian_text.setTextColor(context.getResources()
						.getColor(R.color.home_bottom_text_color_ischeck));
				gouwuche_manjian_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				// Each block is the image on the left and a vertical column of name over price to
				// its right.
				body.addView(gouwuche_img);
				body.addView(uilinear);
				uilinear.addView(shangpingmingzi);
				uilinear.addView(gouwuche_manjian_text);
				holder.head.addView(body);
			}
		}

		// Runs after all views are bound, so the callback sees a fully filled holder.
		mListener.setData(holder, position);
		view.setTag(holder);
		// 返回view供界面显示
		return view;
	}

	/**
	 * Public fields let the listener, which may live outside this package, reach the row's views.
	 */
	public static class ViewHolder {

		public RelativeLayout quxiaodingdan;
		public RelativeLayout quzhifu;
		public RelativeLayout yiquxiao;
		public ImageView gouwuche_img;
		public TextView shangpingmingzi;
		public TextView gouwuche_manjian_text;
		public TextView peisongdizhi;
		public TextView yuyueshijian;
		public LinearLayout head;
	}
}
