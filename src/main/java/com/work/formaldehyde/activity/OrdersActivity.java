/*
 * Shows the user's orders for one status filter, chosen by the "orders" intent extra, and handles
 * each row's actions: cancel, confirm receipt, logistics and payment. Every reload goes through
 * tobePaid, which clears the shared static list new_list_views, fetches the orders, reverses them
 * and binds a fresh OrdersAdapter. Cancel and confirm receipt both post the current ordnum through
 * okHttp_Del and reload when the reply's code is "1". Payment offers Alipay or WeChat in a bottom
 * popup: a background thread fetches the payment data, a main-thread Handler receives it, and then
 * either a PayTask runs on another thread or a PayReq is sent through the WeChat API. A successful
 * Alipay result is reported to PAYCSECSS and the paid row is removed locally, while a WeChat
 * result is picked up in onResume through WXPayEntryActivity.wxpay_s and Url.PAY_OREDNUM.
 */
package com.work.formaldehyde.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.OrdersAdapter;
import com.work.formaldehyde.callback.ChangeAddressCallBack;
import com.work.formaldehyde.listener.PublicListener;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.model.WxModels;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PayResult;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 全部订单
 */

public class OrdersActivity extends Activity implements View.OnClickListener, OrdersAdapter.PaymentListener {

    private static final String TAG = OrdersActivity.class.getSimpleName();
    /**
     * Filter key from the intent. "all", "tobe_paid", "received" and "evaluated" map to status "",
     * "0", "2" and "3" on every reload; any other value sets no title and starts no load.
     */
    private String orders;

    private ListView daizhifulist;

    /**
     * Shared by the three popup builders; each show replaces it, so a popup's buttons dismiss
     * whichever popup was created last.
     */
    private static PopupWindow popupWindows;

    // 查看物流、待支付数据
    public static ArrayList<OrdersModel.DataBean> new_list_views;
    /**
     * Order number read by okHttp_Del on its worker thread, so the click handlers set it before
     * the request starts.
     */
    private String ordnum = "";

    private AVLoadingIndicatorView loding_avi;
    /**
     * The activity itself, kept as the Context for toasts, intents and the adapter.
     */
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check runs before any layout is inflated or any request is made.
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_orders);
        mContext = this;
        // Reset on each creation because the list is static and would otherwise keep rows from an
        // earlier instance of this activity.
        new_list_views = new ArrayList<>();
        // Created here so it exists before gethots calls sendReq on it.
        api = WXAPIFactory.createWXAPI(this, Url.WXAPPID);
        initView();
    }

    public void initView() {
        // Read once. Every later reload, from the address callback, onResume or getdel, reuses
        // this value.
        orders = getIntent().getStringExtra("orders");
        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        TextView tvName = (TextView) findViewById(R.id.tv_titile_name);
        loding_avi = (AVLoadingIndicatorView) findViewById(R.id.loding_avi);
        daizhifulist = (ListView) findViewById(R.id.daizhifulist);

        // The same four-way mapping from filter key to status string appears in onResume and
        // getdel, so a new filter has to be added in all three places.
        if ("all".equals(orders)) {
            tvName.setText(R.string.aldd);
            tobePaid("");
        } else if ("tobe_paid".equals(orders)) {
            tvName.setText(R.string.tobe_paid);
            tobePaid("0");
        } else if ("received".equals(orders)) {
            tvName.setText(R.string.tobe_received);
            tobePaid("2");
        } else if ("evaluated".equals(orders)) {
            tvName.setText(R.string.dfk);
            tobePaid("3");
        }
        // A tap sends the DataBean at that position as an extra, so DataBean has to be
        // Serializable or Parcelable for putExtra to accept it.
        daizhifulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("orders_data", new_list_views.get(position));
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OrdersActivity.this).toBundle());
            }
        });
        // Address changes reload only the "all" and "tobe_paid" views; the received and evaluated
        // views ignore the callback.
        ChangeAddressCallBack.setListener(new PublicListener() {
            @Override
            public void callback(String str) {
                Log.i(TAG, "str--------" + str);
                if ("all".equals(orders)) {
                    tobePaid("");
                } else if ("tobe_paid".equals(orders)) {
                    tobePaid("0");
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is set outside this class. When it is true, the row with the paid order number
        // is removed and the current filter is reloaded, so the paid order disappears from the
        // list.
        if (WXPayEntryActivity.wxpay_s) {
            // 支付成功隐藏掉
            for (int i = 0; i < new_list_views.size(); i++) {
                if (new_list_views.get(i).getOrder_number().equals(Url.PAY_OREDNUM)) {
                    new_list_views.remove(i);
                }
            }
            if ("all".equals(orders)) {
                tobePaid("");
            } else if ("tobe_paid".equals(orders)) {
                tobePaid("0");
            } else if ("received".equals(orders)) {
                tobePaid("2");
            } else if ("evaluated".equals(orders)) {
                tobePaid("3");
            }
            // Both values are cleared after the reload so the next resume does not repeat it for
            // the same payment.
            WXPayEntryActivity.wxpay_s = false;
            Url.PAY_OREDNUM = "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * 0：未支付
     * 1：代发/代收货
     * 2：待收货
     * 3：完成（可申请售后）
     * 4:已申请退款
     * 5:已退款
     * 6:商家拒绝
     * 7:申请记录
     */
    private void tobePaid(String status) {
        // This only shows a toast; the request below is still sent and fails through onError.
        if (!ApiUtils.isNetworkConnected(mContext)) {
            ApiUtils.SetToast(mContext, "请检查您的网络是否连接");
        }
        Log.e(TAG, "\n0：未支付 \n1：代发/代收货 \n2：待收货 \n3：完成（可申请售后）\n4:已申请退款 \n5:已退款 \n6:商家拒绝 \n7:申请记录 \n------status------------ " + status);
        // The list gains rows only together with setAdapter, so a non-empty list means an adapter
        // is set and the cast is valid. Clearing and notifying first removes the old rows while
        // the new ones load.
        if (new_list_views != null && new_list_views.size() > 0) {
            new_list_views.clear();
            ((OrdersAdapter) daizhifulist.getAdapter()).notifyDataSetChanged();
        }
        loding_avi.show();
        // GET request with uid, logintoken and status as query parameters. An empty status is the
        // request used for the "all" view.
        OkHttpUtils
                .get()
                .url(Url.getOrder + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN + "&status=" + status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure only the spinner is hidden; the list stays cleared and keeps
                        // its previous visibility.
                        loding_avi.hide();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        loding_avi.hide();
                        if (!PublicUtils.isEmpty(response)) {
                            Log.i(TAG, "订单列表---" + response);
                            Gson gson = new Gson();
                            OrdersModel ordersModel = gson.fromJson(response, OrdersModel.class);
                            // Only a code of 1 fills the list; any other code leaves it empty with
                            // its visibility unchanged.
                            if (ordersModel != null && ordersModel.getCode() == 1) {
                                List<OrdersModel.DataBean> list = ordersModel.getData();
                                if (list != null && list.size() > 0) {
                                    new_list_views.addAll(list);
                                    // The list was cleared at the start of the call, so this just
                                    // reverses the server's order. For example, a response of [A,
                                    // B, C] is shown as C, B, A.
                                    Collections.reverse(new_list_views);
                                    Log.i(TAG, "list.size---------- " + new_list_views.size());
                                    // A new adapter is built on every load over the same shared
                                    // list, and the filter key is passed along with it.
                                    OrdersAdapter adapter = new OrdersAdapter(new_list_views, mContext, OrdersActivity.this, OrdersActivity.this, orders);
                                    daizhifulist.setAdapter(adapter);
                                    daizhifulist.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty result hides the list view rather than showing an
                                    // empty list.
                                    daizhifulist.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                });
    }


    /**
     * 每个item 上的点击事件
     */
    @Override
    public void setData(OrdersAdapter.ViewHolder viewHolder, final int position) {
        // The adapter calls this for each row. Each listener captures the row position and reads
        // new_list_views at click time, so the position has to still match the list when the
        // button is pressed.
        viewHolder.quxiaodingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the popup opens because okHttp_Del reads the field only after the
                // user confirms.
                ordnum = new_list_views.get(position).getOrder_number();
                windows(mContext, v);
            }
        });
        viewHolder.payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed; the order number is read when a payment method is
                // picked.
                windowss(mContext, v, position);
            }
        });
        viewHolder.chakanwuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckWuLiuActivity.class);

                ordnum = new_list_views.get(position).getOrder_number();
                intent.putExtra("dingdanhao", ordnum);
                // Name and image come from the first goods entry, so the row needs at least one
                // good.
                intent.putExtra("shangpingname", new_list_views.get(position).getGoods().get(0).getGoods_name());
                intent.putExtra("imgurl", new_list_views.get(position).getGoods().get(0).getGoods_img());

                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OrdersActivity.this).toBundle());
            }
        });
        // Same action as chakanwuliu: opens the logistics screen with the same three extras.
        viewHolder.ru_wuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckWuLiuActivity.class);
                ordnum = new_list_views.get(position).getOrder_number();
                intent.putExtra("dingdanhao", ordnum);
                intent.putExtra("shangpingname", new_list_views.get(position).getGoods().get(0).getGoods_name());
                intent.putExtra("imgurl", new_list_views.get(position).getGoods().get(0).getGoods_img());
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OrdersActivity.this).toBundle());
            }
        });
        viewHolder.querenshouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordnum = new_list_views.get(position).getOrder_number();
                // Confirm receipt sends the ordnum set just above through the same okHttp_Del that
                // cancel uses.
                windowiss(OrdersActivity.this, v);
            }
        });
    }

    /**
     * 确认收货弹窗
     *
     * @param
     * @param view
     */
    public void windowiss(final Context context, View view) {
        View viewPopwindow = LayoutInflater.from(context).inflate(R.layout.popup_qrsh, null);
        ((RelativeLayout) viewPopwindow.findViewById(R.id.dangqian)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a progress popup. The delayed closepopup closes it after 10000 ms if no
                // reply arrives, because getdel closes it only when a reply comes back.
                ApiUtils.windows(OrdersActivity.this, v, "正在确认");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                // The request starts before the dismiss; dismissing runs the listener that
                // restores the window's brightness.
                okHttp_Del();
                popupWindows.dismiss();
            }
        });
        ((RelativeLayout) viewPopwindow.findViewById(R.id.jieshu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });
        // The final true makes the popup focusable, so it takes key and touch input from the
        // activity.
        popupWindows = new PopupWindow(viewPopwindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        // Any way of dismissing, by button or by an outside touch, restores full window alpha
        // after the 0.4 dim set below.
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变亮
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        //设置背景颜色  变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dim is applied just before showing and is undone only by the dismiss listener.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // Shown at the bottom of the window that holds the anchor view.
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 提交订单操作（取消订单 / 确认收货）
     */
    private void okHttp_Del() {
        //新建一个子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built per call. execute() runs synchronously, which is why
                    // the call is made on this worker thread.
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("order_number", ordnum)
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.DELDINGDAN)
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The whole body is read as a string and handed to getdel. If any exception is
                    // thrown, it is only printed, no message is sent, and the progress popup
                    // closes through the 10000 ms timer.
                    String responses = response.body().string();
                    Log.i(TAG, "删除订单--------" + responses);
                    Message msg = new Message();
                    msg.obj = responses;
                    getdel.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();// 启动线程
    }

    /**
     * Built while the activity is being constructed on the main thread, so its messages are
     * handled on the main thread where views can be touched. A non-null reply closes the progress
     * popup; only a code of "1" reloads the list.
     */
    public Handler getdel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject object = new JSONObject(msg.obj.toString());
                    // JSONObject.getString turns a numeric 1 into "1", so the check works whether
                    // the server sends the code as a number or as a string.
                    if (object.getString("code").equals("1")) {
                        if ("all".equals(orders)) {
                            tobePaid("");
                        } else if ("tobe_paid".equals(orders)) {
                            tobePaid("0");
                        } else if ("received".equals(orders)) {
                            tobePaid("2");
                        } else if ("evaluated".equals(orders)) {
                            tobePaid("3");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 取消订单弹窗
     *
     * @param
     * @param view
     */
    public void windows(final Context context, View view) {
        // Cancel-order popup. It is built like windowiss but inflates popup_isdel and shows its
        // progress over the list view.
        View viewPopwindow = LayoutInflater.from(context).inflate(R.layout.popup_isdel, null);
        ((RelativeLayout) viewPopwindow.findViewById(R.id.dangqian)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApiUtils.windows(OrdersActivity.this, daizhifulist, "取消中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                // Same request as confirm receipt; the ordnum set by the cancel click decides
                // which order it acts on.
                okHttp_Del();
                popupWindows.dismiss();
            }
        });
        ((RelativeLayout) viewPopwindow.findViewById(R.id.jieshu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });
        popupWindows = new PopupWindow(viewPopwindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变亮
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        //设置背景颜色  变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 微信和支付宝 弹窗
     *
     * @param
     * @param view
     */
    public void windowss(final Context context, View view, final int postion) {
        // Payment-method popup. Both buttons read the order number for the row's position, start
        // the matching payment request and close the popup.
        View viewPopwindow = LayoutInflater.from(context).inflate(R.layout.popup_zfbandwx, null);
        ((RelativeLayout) viewPopwindow.findViewById(R.id.zfb)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time, so it uses whatever order is at that position when the
                // button is tapped.
                orderNum = new_list_views.get(postion).getOrder_number();
                getalipay();
                popupWindows.dismiss();
            }
        });
        ((RelativeLayout) viewPopwindow.findViewById(R.id.wx)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderNum = new_list_views.get(postion).getOrder_number();
                getpay();
                popupWindows.dismiss();
            }
        });
        popupWindows = new PopupWindow(viewPopwindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变亮
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        //设置背景颜色  变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Order string returned by the Alipay endpoint. getalihots fills it and payRunnable passes it
     * to payV2.
     */
    private String alipay_str = "";
    private void getalipay() {
        //新建一个子线程
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("ordernum", orderNum)
                            .build();
                    // Recorded before the request is sent, so getalipays and onResume know which
                    // order is being paid even though the request itself may still fail.
                    Url.PAY_OREDNUM = orderNum;

                    final Request request = new Request.Builder()
                            .url(Url.ALIPAY)
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responses = response.body().string();
                    Message msg = new Message();
                    msg.obj = responses;
                    getalihots.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();// 启动线程
    }

    private String time_now = "";
    private String sign = "";
    private String biz_content = "";
    private String notify_url = "";
    /**
     * Set by the payment popup and read by the getalipay and getpay worker threads.
     */
    public String orderNum = "";

    /**
     * Main-thread receiver for the Alipay order reply. On code "1" it stores data as alipay_str
     * and starts payRunnable on a new thread, because payV2 blocks until the payment flow ends.
     */
    public Handler getalihots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getString("code").equals("1")) {
                        // 发起支付
                        alipay_str = object.getString("data");
                        // The local variable has the same name as the field, so the field is named
                        // explicitly through OrdersActivity.this.
                        Thread payRunnable = new Thread(OrdersActivity.this.payRunnable);
                        payRunnable.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Main-thread receiver for the WeChat prepay reply. On code "1" it parses WxModels and builds
     * a PayReq from the server's prepay id, nonce, timestamp and sign, plus the app id and partner
     * id constants. sendReq hands the request to WeChat, and the result comes back outside this
     * class.
     */
    public Handler gethots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        wxModel = gson.fromJson(msg.obj.toString(), WxModels.class);
                        String prepay_id = wxModel.getData().getPrepay_id();
                        String noncestr = wxModel.getData().getNoncestr();
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date(System.currentTimeMillis());
                            ApiUtils.dateToStamp(sdf.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // 调用接口
                        PayReq request = new PayReq();
                        request.appId = Url.WXAPPID;
                        request.partnerId = Url.WXSHNUM;
                        request.prepayId = prepay_id;
                        // Fixed package value that is sent with every request.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = noncestr;
                        request.timeStamp = wxModel.getData().getTimestamp();
                        request.sign = wxModel.getData().getRequest_sign();
                        api.sendReq(request);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * WeChat API handle created in onCreate with Url.WXAPPID.
     */
    private IWXAPI api;
    WxModels wxModel;
    /**
     * Mirror of getalipay against Url.WXPAY: it posts uid, logintoken and ordernum off the main
     * thread and hands the reply to gethots.
     */
    private void getpay() {
        //新建一个子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("ordernum", orderNum)
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.WXPAY)
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responses = response.body().string();
                    Message msg = new Message();
                    msg.obj = responses;
                    gethots.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();// 启动线程
    }


    /**
     * Runs on the thread started by getalihots. payV2 blocks until the Alipay flow ends, and its
     * result map is forwarded to mHandler on the main thread.
     */
    Runnable payRunnable = new Runnable() { // 在子线程中调起支付宝支付

        private static final int SDK_PAY_FLAG = 1;

        @Override
        public void run() {
            PayTask alipay = new PayTask(OrdersActivity.this);
            // The second argument asks the SDK to show its own loading indicator while it works.
            Map<String,String> result = alipay.payV2(alipay_str,true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Wraps the result map in PayResult and branches on its status string. Only "9000" shows the
     * success toast and reports the payment through getalipays; every other status shows the
     * failure toast and leaves the list unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus,"9000")) {
                    ApiUtils.SetToast(mContext, "支付成功");
                    getalipays();
                } else {
                    ApiUtils.SetToast(mContext, "支付失败");
                }
        }
    };
    // 取得SDK版本
    public void getSDKVersion(){
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();

    }

    /**
     * Main-thread receiver for the payment report. On code "1" it drops the row whose order number
     * equals Url.PAY_OREDNUM and refreshes the adapter. For example, with rows [A, B, C] and B
     * paid, the list becomes [A, C].
     */
    public Handler getalihotss = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getString("code").equals("1")) {
                        // 隐藏掉
                        for (int i = 0; i < new_list_views.size(); i++) {
                            if (new_list_views.get(i).getOrder_number().equals(Url.PAY_OREDNUM)) {
                                new_list_views.remove(i);
                            }
                        }
                        ((OrdersAdapter) daizhifulist.getAdapter()).notifyDataSetChanged();
                        // Cleared so a later onResume finds no paid order to remove.
                        Url.PAY_OREDNUM = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs after a successful Alipay result. It posts the payment type and Url.PAY_OREDNUM to
     * PAYCSECSS, without uid or logintoken, and forwards the reply to getalihotss.
     */
    private void getalipays() {

        //新建一个子线程
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("paytype", "支付宝支付")
                            .add("order_number", Url.PAY_OREDNUM)
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.PAYCSECSS)
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();

                    String responses = response.body().string();
                    Message msg = new Message();
                    msg.obj = responses;
                    getalihotss.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();// 启动线程
    }

}
