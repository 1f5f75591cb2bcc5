/*
 * Cart list adapter: each row shows a goods entry, its line total, its quantity, a check mark and
 * plus/minus buttons. A tap changes the quantity locally first, in lists and in
 * GouWuCheActivity.intary, and redraws the row. It then shows a wait popup and posts the change on
 * a background thread. The reply returns through gethot1 on the looper thread. Code "1" clears
 * every selection and the total. Any other code, or an exception during the request, reverses the
 * step through undo. The adapter reads and writes static fields of GouWuCheActivity, which must be
 * set before any row is shown or tapped.
 */
package com.work.formaldehyde.activityadapter;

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
import com.work.formaldehyde.activity.GouWuCheActivity;
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/*
 * Listview适配器。
 */
public class GouWuCheAdapter extends BaseAdapter {

	// 数据集
	ArrayList<GouWuCheModel.data> list;
	/**
	 * Quantity per position; every change is mirrored into GouWuCheActivity.intary at the same
	 * index.
	 */
	ArrayList<Integer> lists;
	/**
	 * Check flag per position, where "2" means checked.
	 */
	ArrayList<String> list1;
	Context context;
	Activity activity;
	/**
	 * Scratch value for the latest tap, shared by all rows, so each new tap overwrites it.
	 */
	int item_num;
	private int old_item_num;
	int index = 1;
	private int checkid = 0;
	// 处理修改数量的接口返回
	public Handler gethot1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A null reply does nothing here, so the popup stays until its 10 second timer
				// closes it.
				if (msg.obj != null) {
					ApiUtils.closepopup();
					JSONObject json = new JSONObject(msg.obj.toString());

					// After a saved change every row is set back to unchecked ("1"), the total
					// shows ¥0.00 and the select-all icon is reset, so the user has to select
					// goods again.
					if (json.getString("code").equals("1")) {
						for (int i = 0; i < GouWuCheActivity.new_list_views1.size(); i++) {
							GouWuCheActivity.new_list_views1.set(i, "1");
						}
						GouWuCheActivity.myAdapter.notifyDataSetChanged();
						GouWuCheActivity.allcheck_bl = 0;
						GouWuCheActivity.moneyall = 0;
						GouWuCheActivity.allmoneys = new DecimalFormat("0.00").format(GouWuCheActivity.moneyall);
						GouWuCheActivity.allmoney.setText("¥" + GouWuCheActivity.allmoneys);
						GouWuCheActivity.check_gouwuche.setImageResource(R.mipmap.addnc);
					} else {
						// Shows the server's message and reverses the step, using the position and
						// direction carried in arg1 and arg2.
						ApiUtils.SetToast(context, json.getString("message"));
						undo(msg.arg1, msg.arg2);
					}

				}
			} catch (Exception e) {
				// A reply that is not valid JSON or lacks code is only logged; the popup was
				// already closed above.
				e.printStackTrace();
			}
		}
	};

	/*
	 * 构造方法，获得数据集合。
	 */
	public GouWuCheAdapter(ArrayList<GouWuCheModel.data> list, Context c, ArrayList<String> list1,
			ArrayList<Integer> lists, Activity activity) {
		this.list = list;
		this.list1 = list1;
		this.lists = lists;
		context = c;
		this.activity = activity;
	}

	/*
	 * get:集合数量。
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
		// A fresh row is inflated for every call, so nothing is carried over from a previous
		// binding.
		View view = LayoutInflater.from(context).inflate(R.layout.gouwuche_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.add_check = (ImageView) view.findViewById(R.id.add_check);
		holder.gouwuche_img = (ImageView) view.findViewById(R.id.gouwuche_img);
		holder.title_text = (TextView) view.findViewById(R.id.title_text);
		holder.gouwuche_name = (TextView) view.findViewById(R.id.gouwuche_name);
		holder.gouwuche_money = (TextView) view.findViewById(R.id.gouwuche_money);
		holder.gouwuche_manjian_text = (TextView) view.findViewById(R.id.gouwuche_manjian_text);
		holder.gouwuche_numtext = (TextView) view.findViewById(R.id.gouwuche_numtext);

		holder.gouwuche_jian = (RelativeLayout) view.findViewById(R.id.gouwuche_jian);
		holder.gouwuche_add = (RelativeLayout) view.findViewById(R.id.gouwuche_add);

		holder.gouwuche_name.setText(list.get(position).getGoods_info().getGoods_name());
		ApiUtils.GET_IMAGE(context, list.get(position).getGoods_info().getGoods_img(), holder.gouwuche_img);
		// Line total = discount price × quantity; "12.50" with quantity 3 gives 37.5, shown as
		// ¥37.50. A price that is not a number throws NumberFormatException out of getView.
		Double money = Double.parseDouble(list.get(position).getGoods_info().getGoods_discount_price())
				* Double.parseDouble("" + String.valueOf(lists.get(position)));
		String allmoneys = new DecimalFormat("0.00").format(money);
		holder.gouwuche_money.setText("¥" + allmoneys);
		// GouWuCheActivity.gouwuchecheck rises by one each time a checked row is bound, and the
		// adapter never resets it.
		if (list1.get(position).equals("2")) {
			GouWuCheActivity.gouwuchecheck = GouWuCheActivity.gouwuchecheck + 1;
			holder.add_check.setImageResource(R.mipmap.addc);
		}

		holder.gouwuche_numtext.setText("" + String.valueOf(lists.get(position)));

		holder.gouwuche_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, only a toast appears and the quantity is left as it is.
				if (ApiUtils.isNetworkConnected(context)) {
					item_num = lists.get(position);
					old_item_num = lists.get(position);
					// The new quantity is applied before the server answers; undo reverses it if
					// the server refuses or the request throws.
					item_num = item_num + 1;
					lists.set(position, Integer.valueOf(item_num));
					GouWuCheActivity.intary.set(position, Integer.valueOf(item_num));
					Double moneys = Double.parseDouble(list.get(position).getGoods_info().getGoods_discount_price())
							* item_num;
					String allmoneyss = new DecimalFormat("0.00").format(moneys);
					holder.gouwuche_money.setText("¥" + allmoneyss);
					holder.gouwuche_numtext.setText("" + item_num);
					// The popup is anchored at the add button; the delayed runnable closes it
					// after 10 000 ms even if the request is still running.
					ApiUtils.windows(activity, holder.gouwuche_add, "请稍后");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							ApiUtils.closepopup();
						}

					}, 10000);
					// Direction 0 selects the add endpoint.
					okHttp_postFromParameters(position, 0);

				} else {
					ApiUtils.SetToast(context, "请检查网络");
				}

			}
		});
		holder.gouwuche_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ApiUtils.isNetworkConnected(context)) {
					item_num = lists.get(position);
					old_item_num = lists.get(position);
					// At quantity 1 the minus tap does nothing and sends no request, so this
					// button never takes a quantity below 1.
					if (item_num > 1) {
						item_num = item_num - 1;

						lists.set(position, Integer.valueOf(item_num));
						GouWuCheActivity.intary.set(position, Integer.valueOf(item_num));
						Double moneys = Double.parseDouble(list.get(position).getGoods_info().getGoods_discount_price())
								* item_num;
						String allmoneyss = new DecimalFormat("0.00").format(moneys);
						holder.gouwuche_money.setText("¥" + allmoneyss);
						holder.gouwuche_numtext.setText("" + item_num);
						// The minus path also anchors its popup at the add button.
						ApiUtils.windows(activity, holder.gouwuche_add, "请稍后");
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ApiUtils.closepopup();
							}

						}, 10000);
						// Direction 1 selects the remove endpoint.
						okHttp_postFromParameters(position, 1);

					}

				} else {
					ApiUtils.SetToast(context, "请检查网络");
				}

			}
		});
		view.setTag(holder);
		// 返回view供界面显示
		return view;
	}

	public static class ViewHolder {
		ImageView add_check; // 选中标记
		ImageView gouwuche_img; // 商品图片
		TextView title_text;
		TextView gouwuche_name; // 商品名称
		TextView gouwuche_money; // 金额
		TextView gouwuche_numtext; // 数量
		TextView gouwuche_manjian_text;
		RelativeLayout gouwuche_add;
		RelativeLayout gouwuche_jian;
	}

	/*
	 * 服务器没有保存的加一或减一（old_new 为 0 时是加一）改回去
	 */
	private void undo(int position, int old_new) {
		// Steps back by direction instead of restoring a saved number: after an add that took 3 to
		// 4, old_new 0 gives 4 - 1 = 3. This is correct only if the quantity at that position has
		// not changed since the tap. notifyDataSetChanged then redraws the rows from lists.
		int num = lists.get(position) + (old_new == 0 ? -1 : 1);
		lists.set(position, num);
		GouWuCheActivity.intary.set(position, num);
		notifyDataSetChanged();
	}

	/*
	 * 后台线程提交数量修改，old_new 为 0 时加一，否则减一
	 */
	private void okHttp_postFromParameters(final int position, final int old_new) {
		// Each call makes its own OkHttpClient and sends only uid and goodsid, so the server
		// applies the one-step change itself; the new quantity is not sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// OkHttpClient对象
					Request request;
					String responseText;
					OkHttpClient mOkHttpClient = new OkHttpClient();
					// The two branches build the same form and differ only in the endpoint URL.
					if (old_new == 0) {
						RequestBody formBody = new FormBody.Builder().add("uid", Url.USER_ID)
								.add("goodsid", list.get(position).getGoods_info().getId()).build();
						request = new Request.Builder().url(Url.ADDGOUWUCHENUM).post(formBody).build();
					} else {
						RequestBody formBody = new FormBody.Builder().add("uid", Url.USER_ID)
								.add("goodsid", list.get(position).getGoods_info().getId()).build();
						request = new Request.Builder().url(Url.REMOVEWUCHENUM).post(formBody).build();
					}
					// This blocking call must stay off the main thread. If it throws, the quantity
					// is put back and the popup closed on the main thread.
					Response response = mOkHttpClient.newCall(request).execute();
					// The body is read in full on this thread; a non-2xx reply still reaches the
					// handler as text and is judged by its code field.
					responseText = response.body().string();

					// Position and direction travel with the reply so the handler can undo the
					// right row.
					Message msg = new Message();
					msg.obj = responseText;
					msg.arg1 = position;
					msg.arg2 = old_new;
					gethot1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					gethot1.post(new Runnable() {
						@Override
						public void run() {
							ApiUtils.closepopup();
							undo(position, old_new);
							ApiUtils.SetToast(context, "请检查网络");
						}
					});
				}
			}
		}).start();
	}
}
