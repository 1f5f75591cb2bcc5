/*
 * Shows the shopping-cart rows and lets the user change each item's quantity with plus and minus
 * buttons. Three lists run in parallel by position: the goods, a selection flag per row and the
 * quantity per row, and the buttons also copy each quantity into ShoppingCartActivity.intary. A
 * button press changes the quantity locally, then editCart sends the change of one to the server
 * on a background thread. The gethot1 handler receives the reply and either resets the activity's
 * selection totals or takes the change back. The goods list, the flag list and item_num are
 * static, so they are shared through the class.
 */
package com.work.formaldehyde.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.ShoppingCartActivity;
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/*
 * 购物车
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private int checkid = 0;
	Context context;
	Activity activity;

	int index = 1;

	/**
	 * Static, so each new adapter replaces the list that every user of the class sees; getView,
	 * editCart and the buttons all read it by position.
	 */
	public static ArrayList<GouWuCheModel.DataBean> list;

	/**
	 * Selection flag per row; getView shows the checked icon only when the flag is "2".
	 */
	public static ArrayList<String> list1;

	/**
	 * Quantity per row, in the same order as list; the buttons and undo change it.
	 */
	ArrayList<Integer> lists;

	/**
	 * Static and overwritten by every getView call and button press, so it holds the last quantity
	 * touched, not a value for any one row.
	 */
	public static int item_num = 0;
	private int old_item_num;

	public ShoppingCartAdapter(ArrayList<GouWuCheModel.DataBean> pList, Context context, ArrayList<String> pList1, ArrayList<Integer> lists, Activity activity) {
		list = pList;
		list1 = pList1;
		this.lists = lists;
		this.context = context;
		this.activity = activity;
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
		// A fresh row is inflated per call, so add_check keeps the layout's default icon unless
		// the row's flag is "2".
		View view = LayoutInflater.from(context).inflate(R.layout.gouwuche_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.add_check = (ImageView) view.findViewById(R.id.add_check);
		holder.gouwuche_img = (ImageView) view.findViewById(R.id.gouwuche_img);

		holder.title_text = (TextView) view.findViewById(R.id.title_text);
		holder.gouwuche_name = (TextView) view.findViewById(R.id.gouwuche_name);
		holder.gouwuche_money = (TextView) view.findViewById(R.id.gouwuche_money);
		holder.gouwuche_numtext = (TextView) view.findViewById(R.id.gouwuche_numtext);

		holder.gouwuche_jian = (RelativeLayout) view.findViewById(R.id.gouwuche_jian);
		holder.gouwuche_add = (RelativeLayout) view.findViewById(R.id.gouwuche_add);

		String name = list.get(position).getGoods_name();
		String buname = list.get(position).getButitle();
		String imgUrl = list.get(position).getGoods_img();

		holder.gouwuche_name.setText(name);
		holder.title_text.setText(buname);

		ApiUtils.GET_IMAGE(context, imgUrl, holder.gouwuche_img);

		// The row total is the discount price times the quantity; for example, "12.5" and 3 give
		// 37.5, shown as ¥37.50. A price that is null or not a number throws here.
		double fei = Double.parseDouble(list.get(position).getGoods_discount_price()) * Double.parseDouble((lists.get(position)+""+""));
		String moneytext = new DecimalFormat("0.00").format(fei);

		holder.gouwuche_money.setText("¥" + moneytext);

		if (list1.get(position).equals("2")) {
			holder.add_check.setImageResource(R.mipmap.addc);
		}
		/*
		 * 加减
		 */
		holder.gouwuche_numtext.setText(lists.get(position) + "" + "");
		item_num = lists.get(position);
		ApiUtils.SetLog("num=" + item_num);

		// The local list, ShoppingCartActivity.intary and the row's text are updated before the server
		// call. The count changes on screen right away.
		holder.gouwuche_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 加
				if (ApiUtils.isNetworkConnected(context)) {
					// position is the final parameter captured when the row was built, so each
					// button changes its own row; the current quantity is read from lists, not
					// from the text on screen.
					item_num = lists.get(position);
					old_item_num = lists.get(position);
					item_num++;
					lists.set(position, item_num);

					ShoppingCartActivity.intary.set(position, item_num);

					double fei = Double.parseDouble(list.get(position).getGoods_discount_price()) * Double.parseDouble(item_num + "");
					String moneytext = new DecimalFormat("0.00").format(fei);
					holder.gouwuche_money.setText("¥" + moneytext);

					holder.gouwuche_numtext.setText(item_num + "");
					// Fallback close of the popup after 10 seconds. If the request throws, gethot1
					// only takes the quantity back, so this timer is the only close.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// 超时操作
							ApiUtils.closepopup();

						}
					}, 10000); // 超时时长

					// Type 0 asks the server for one more; the reply, or the failure, comes back
					// through gethot1.
					editCart(position, 0);
				} else {
					ApiUtils.SetToast(context, "请检查网络");
				}
			}
		});
		holder.gouwuche_jian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ApiUtils.isNetworkConnected(context)) {
					item_num = lists.get(position);
					old_item_num = lists.get(position);
					// The minus button only acts above 1, so it never takes a quantity below 1,
					// and at 1 it sends no request.
					if (item_num > 1) {
						item_num--;
						lists.set(position, item_num);
						ShoppingCartActivity.intary.set(position, item_num);
						double fei = Double.parseDouble(list.get(position).getGoods_discount_price()) * Double.parseDouble(item_num + "");
						String moneytext = new DecimalFormat("0.00").format(fei);
						holder.gouwuche_money.setText("¥" + moneytext);
						holder.gouwuche_numtext.setText(item_num + "");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// 超时操作
								ApiUtils.closepopup();
							}
						}, 10000); // 超时时长
						editCart(position, 1);
					}
				} else {
					ApiUtils.SetToast(context, "请检查网络");
				}
			}
		});

		view.setTag(holder);
		return view;
	}

	/*
	 * 编辑数量：type 0 加一，其他减一
	 */
	private void editCart(final int position, final int type) {
		// The request runs off the main thread because OkHttp's execute() blocks; the result goes
		// to gethot1 so the views are touched only on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					FormBody body;
					Request request;
					// Both branches post to the same URL and differ only in num, "1" or "-1".
					if (type == 0) {
						body = new FormBody.Builder().add("uid", Url.USER_ID).add("logintoken", Url.LOGIN_TOKEN).add("num", "1")
								.add("goodsid", list.get(position).getId() + "").build();
						request = new Request.Builder().url(Url.GOUWUCHEUP).post(body).build();
					} else {
						body = new FormBody.Builder().add("uid", Url.USER_ID).add("logintoken", Url.LOGIN_TOKEN).add("num", "-1")
								.add("goodsid", list.get(position).getId() + "").build();
						request = new Request.Builder().url(Url.GOUWUCHEUP).post(body).build();
					}
					Response response = client.newCall(request).execute();
					// 得到服务器返回的具体内容
					String responseData = response.body().string();
					Message msg = new Message();
					msg.obj = responseData;
					// arg1 and arg2 carry the row and the direction, so gethot1 can undo exactly
					// this change.
					msg.arg1 = position;
					msg.arg2 = type;
					gethot1.sendMessage(msg);
				} catch (Exception e) {
					// The failure message carries no obj, and that null obj is what sends gethot1
					// into its network-error branch.
					e.printStackTrace();
					// 请求失败: 没有回复, gethot1 把数量改回去
					gethot1.sendMessage(gethot1.obtainMessage(0, position, type));
				}
			}
		}).start();
	}

	/**
	 * This is created with the no-argument Handler, so it runs on the Looper of the thread that
	 * built the adapter. On code "1" every row's flag resets to "1", the count and total become
	 * 0 (¥0.00) and the select-all icon is unchecked. Any other code toasts the server's msg, and a
	 * failed request (no reply) toasts 请检查网络; both take the local quantity change back.
	 */
	public Handler gethot1 = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.obj != null) {
					ApiUtils.closepopup();
					JSONObject job = new JSONObject(msg.obj.toString());
					// A reply that is not JSON, or has no "code", throws and is only logged; the
					// popup is already closed and the local quantity stays changed.
					if(job.getString("code").equals("1")){
						for(int i=0;i<ShoppingCartActivity.new_list_views1.size();i++){
							ShoppingCartActivity.new_list_views1.set(i,"1");
						}
						ShoppingCartActivity.myAdapter.notifyDataSetChanged();
						ShoppingCartActivity.allcheck_bl = 0;
						ShoppingCartActivity.getlistsize = 0;
						ShoppingCartActivity.moneyall = 0;
						ShoppingCartActivity.allmoneys = new DecimalFormat("0.00").format(ShoppingCartActivity.moneyall);
						ShoppingCartActivity.allmoney.setText("¥" + ShoppingCartActivity.allmoneys);

						ShoppingCartActivity.check_gouwuche.setImageResource(R.mipmap.addnc);
					}else{
						ApiUtils.SetToast(context, job.getString("msg"));
						undo(msg);
						return;
					}
				}else{
					ApiUtils.SetToast(context, "请检查网络");
					undo(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** Takes back the quantity change that the server did not make (arg2 0 was one more, else one less). */
	private void undo(Message msg) {
		// For example, a plus press moved 3 to 4; a failed reply with arg2 0 sets it back to 3,
		// and notifyDataSetChanged redraws the row with 3 and the matching total.
		lists.set(msg.arg1, lists.get(msg.arg1) + (msg.arg2 == 0 ? -1 : 1));
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		ImageView add_check;
		ImageView gouwuche_img;
		TextView title_text;
		TextView gouwuche_name;
		TextView gouwuche_money;
		TextView gouwuche_numtext;
		RelativeLayout gouwuche_jian;
		RelativeLayout gouwuche_add;
	}
}
