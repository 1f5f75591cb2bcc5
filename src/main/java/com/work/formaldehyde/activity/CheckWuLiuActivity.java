/*
 * Shows tracking for one order. The order number, product name and image URL come from the
 * launching Intent, and the tracking data is fetched from the server when the screen opens.
 * getLogistics queues a GET request, and its OkHttp callback sends the raw reply or an empty
 * string to gethot1. gethot1 runs on the main thread, hides the loading indicator, and on code 1
 * fills the list, the status text and the carrier/number line.
 */
package com.work.formaldehyde.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.WuLiuAdapter;
import com.work.formaldehyde.model.WuLiuModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckWuLiuActivity extends Activity implements View.OnClickListener {
	private final static String TAG = CheckWuLiuActivity.class.getSimpleName();
	private TextView wuliudingdan, wuliuzhuangtai;
	private AVLoadingIndicatorView loding_avi;
	private WuLiuAdapter myAdapter;
	/**
	 * Order number taken from the "dingdanhao" extra and used as the order_number query parameter.
	 */
	String ordenum="";
	/**
	 * Tracking entries shared with WuLiuAdapter; they are appended and reversed in gethot1 before
	 * the adapter is notified.
	 */
	private ArrayList<WuLiuModel.DataBean.ListBean> new_list_views = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ApiUtils.ActivityIsLogin(this, 0);
		setContentView(R.layout.activity_checkwuliu);
        // With no network, init is skipped, so nothing is loaded and the back button gets no
        // listener.
        if (ApiUtils.isNetworkConnected(this))
			init();
	}

	public void init() {
		((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.logistics_information);
		Intent intent = getIntent();
		ordenum = intent.getStringExtra("dingdanhao");
		loding_avi=(AVLoadingIndicatorView)findViewById(R.id.loding_avi);
		((TextView) findViewById(R.id.wuliushangping)).setText(intent.getStringExtra("shangpingname"));
		wuliudingdan = (TextView) findViewById(R.id.wuliudanhao);
		wuliuzhuangtai = (TextView) findViewById(R.id.wuliuzhuangtai);
		ImageView wuliuimg = (ImageView) findViewById(R.id.wuliu_img);
        String imgurl = intent.getStringExtra("imgurl");
		// The header image is loaded from the "imgurl" extra through ApiUtils.GET_IMAGE.
		ApiUtils.GET_IMAGE(this,imgurl,wuliuimg);
		ListView wuliulistview = (ListView) findViewById(R.id.wuliu_list);
		myAdapter = new WuLiuAdapter(new_list_views, this);
		wuliulistview.setAdapter(myAdapter);
		/*获取物流*/
		getLogistics();
	}

	/*
	 * 友盟统计
	 * */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		}
	}
	/**
	 * Created with the activity on the main thread, so it can touch views. The loader is hidden
	 * first, so an empty reply from a failure still ends the spinner.
	 */
	public Handler gethot1 = new Handler() {
		@SuppressLint("SetTextI18n")
		public void handleMessage(android.os.Message msg) {
            loding_avi.hide();
            try {
                if (PublicUtils.isEmpty(msg.obj.toString())) {
                    return;
                }
                WuLiuModel bean = new Gson().fromJson(msg.obj.toString(), WuLiuModel.class);
                if (bean.getCode() == 1) {
                    // Appends the server's list and then reverses the whole list. Because this
                    // runs once per screen, the list starts empty: a reply of [a, b, c] is shown
                    // as c, b, a.
                    new_list_views.addAll(bean.getData().getList());
                    Collections.reverse(new_list_views);
                    myAdapter.notifyDataSetChanged();
                    // Status "0" shows as in transit; any other value, including an unexpected
                    // one, shows as signed.
                    if (bean.getData().getStatus().equals("0")) {
                        wuliuzhuangtai.setText("运输中");
                    }else {
                        wuliuzhuangtai.setText("已签收");
                    }
                    // Shows the carrier and tracking number joined by a colon.
                    wuliudingdan.setText(bean.getData().getCompany()+":"+bean.getData().getNo());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	};

	/**
	 * 获取物流
	 */
	private void getLogistics() {
		 new Thread(new Runnable() {
			@Override
			public void run() {
                try {
                    // enqueue does not block, so the thread only builds and queues the request;
                    // the callbacks run on OkHttp's own thread, which is why results go through
                    // gethot1.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .get()
                            .url(Url.GETWULIU + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN +"&order_number=" + ordenum)
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            // Sends an empty string so the handler still hides the loading
                            // indicator.
                            gethot1.sendMessage(gethot1.obtainMessage(0, ""));
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) {
                            try {
                                String result = response.body().string();
                                Log.i(TAG, "获取物流--------------- " + result);
                                /*消息通知*/
                                Message msg = new Message();
                                msg.obj = result;
                                gethot1.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                gethot1.sendMessage(gethot1.obtainMessage(0, ""));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}).start();
	}
}
