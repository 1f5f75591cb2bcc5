/*
 * Shows one order passed in through the intent extra "orders_data". initView binds the recipient,
 * goods, prices and times, picks the status text and action bar from order_status, then
 * getLogistics fetches tracking and fills the logistics row. From the unpaid bar the user can pay,
 * change the address or cancel. Payment goes through a popup to either an Alipay or a WeChat flow;
 * each posts the order number from a worker thread and hands the server reply to a main-thread
 * Handler. A successful payment or cancel is reported through ChangeAddressCallBack.showCallBack
 * and closes the activity, and address edits come back through onActivityResult.
 */
package com.work.formaldehyde.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.OrdersDetailsAdapter;
import com.work.formaldehyde.callback.ChangeAddressCallBack;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.model.WuLiuModel;
import com.work.formaldehyde.model.WxModels;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.AppManager;
import com.work.formaldehyde.util.PayResult;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.MyListView;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener {
    private static final String TAG = OrderDetailsActivity.class.getSimpleName();
    private Context mContext;
    private TextView tv_wuliu_title;
    private TextView tv_wuliu_shijian;
    private TextView tv_username;
    private TextView tv_phone;
    private TextView tv_address;
    /**
     * Goods of the order, kept for onClick. The review and logistics actions read only element 0,
     * so they rely on the order having at least one item.
     */
    private List<OrdersModel.DataBean.GoodsBean> goodsBean;
    /**
     * Order identity and recipient details, read from the intent in initView. The three recipient
     * fields are replaced in onActivityResult after an address change, so the next change_address
     * request opens with the edited values.
     */
    private String order_number;
    private String user_name;
    private String user_phone;
    private String user_address;
    private int order_id;

    /**
     * Signed order string from the Alipay prepay reply. getalihots writes it on the main thread
     * just before starting payRunnable, which then reads it on its own worker thread, so the write
     * always happens before the read.
     */
    private String alipay_str = "";
    /**
     * Payment chooser, reassigned on each windowss call so the option listeners always dismiss the
     * popup currently shown.
     */
    private PopupWindow popupW;
    /**
     * Cancel confirmation popup, held in a static field and reassigned on each windows call.
     */
    private static PopupWindow popupWindows;

    //微信支付下单返回的数据
    WxModels wxModel;
    /**
     * WeChat API handle created in onCreate with Url.WXAPPID; gethots uses it to send the PayReq.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(OrderDetailsActivity.this, 1);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_order_details);
        mContext = OrderDetailsActivity.this;
        //将该app注册到微信
        api = WXAPIFactory.createWXAPI(this, Url.WXAPPID);
        // Without a connection initView is skipped. No views are bound, no order is read from the
        // intent and no logistics request is made, so the layout shows with no data or listeners.
        if (ApiUtils.isNetworkConnected(this)) {
            initView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The WeChat outcome arrives outside this activity, so this static flag is checked on
        // every resume. It is cleared first so the success message and finish happen only once per
        // payment.
        if (WXPayEntryActivity.wxpay_s) {
            WXPayEntryActivity.wxpay_s = false;
            ChangeAddressCallBack.showCallBack("微信支付成功");
            OrderDetailsActivity.this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics session for this page is closed when
        // it leaves the foreground.
        MobclickAgent.onPause(this);
    }

    /**
     * Binds views and click listeners, reads the order from the orders_data extra, fills the
     * screen and starts the logistics request last. The extra must be present and order_status
     * non-null, because both are dereferenced without checks.
     */
    public void initView() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = (TextView) findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.order_details);

        TextView tv_huo_zhuantai = (TextView) findViewById(R.id.tv_huo_zhuantai);
        TextView tv_huo_shichang = (TextView) findViewById(R.id.tv_huo_shichang);
        ImageView tv_huo_pic = (ImageView) findViewById(R.id.tv_huo_pic);
        //物流
        RelativeLayout rl_wuliu = (RelativeLayout) findViewById(R.id.rl_wuliu);
        tv_wuliu_title = (TextView) findViewById(R.id.tv_wuliu_title);
        tv_wuliu_shijian = (TextView) findViewById(R.id.tv_wuliu_shijian);
        rl_wuliu.setOnClickListener(this);
        //收件用户信息
        RelativeLayout rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        //商品加显示
        MyListView listview = (MyListView) findViewById(R.id.listview);
        TextView tv_shenqing_shouhou = (TextView) findViewById(R.id.tv_shenqing_shouhou);
        TextView tv_shangpin_zongji = (TextView) findViewById(R.id.tv_shangpin_zongji);
        TextView tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        TextView tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        TextView tv_shifukuan = (TextView) findViewById(R.id.tv_shifukuan);
        TextView tv_dingdan_bianhao = (TextView) findViewById(R.id.tv_dingdan_bianhao);
        TextView tv_chuangjian_time = (TextView) findViewById(R.id.tv_chuangjian_time);
        TextView tv_fukuan_time = (TextView) findViewById(R.id.tv_fukuan_time);
        TextView tv_fahuo_time = (TextView) findViewById(R.id.tv_fahuo_time);
        TextView tv_chengjiao_time = (TextView) findViewById(R.id.tv_chengjiao_time);

        LinearLayout ll_fukuan = (LinearLayout) findViewById(R.id.ll_fukuan_time);
        LinearLayout ll_fahuo = (LinearLayout) findViewById(R.id.ll_fahuo_time);
        LinearLayout ll_chengjiao = (LinearLayout) findViewById(R.id.ll_chengjiao_time);

        //完成
        RelativeLayout rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        TextView tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
        TextView tv_chakan_wuliu = (TextView) findViewById(R.id.tv_chakan_wuliu);
        tv_pingjia.setOnClickListener(this);
        tv_chakan_wuliu.setOnClickListener(this);

        //未付款
        RelativeLayout rl_paid = (RelativeLayout) findViewById(R.id.rl_paid);
        TextView payment = (TextView) findViewById(R.id.payment);
        TextView change_address = (TextView) findViewById(R.id.change_address);
        TextView cancel_order = (TextView) findViewById(R.id.cancel_order);
        payment.setOnClickListener(this);
        change_address.setOnClickListener(this);
        cancel_order.setOnClickListener(this);

        Intent intent = getIntent();
        OrdersModel.DataBean dataBean = (OrdersModel.DataBean) intent.getSerializableExtra("orders_data");
        Log.i(TAG, "dataBean--------" + dataBean);

        order_id = dataBean.getId();
        order_number = dataBean.getOrder_number();
        String order_status = dataBean.getOrder_status();
        dataBean.getOrder_money();
        dataBean.getIspay();
        user_name = dataBean.getUser_name();
        user_address = dataBean.getUser_address();
        user_phone = dataBean.getUser_phone();
        dataBean.getStart_time();
        dataBean.getEnd_time();
        dataBean.getCreate_time();
        dataBean.getPay_time();
        dataBean.getPay_type();
        dataBean.getStatus();

        goodsBean = dataBean.getGoods();
        // The adapter is set only for a non-empty goods list; otherwise the list view stays empty.
        if (goodsBean != null && goodsBean.size() > 0) {
            listview.setAdapter(new OrdersDetailsAdapter(goodsBean, mContext));
        }

        // order_status drives the layout. "0" hides logistics, after-sale and the payment,
        // shipping and completion time rows and shows the unpaid bar with pay, change address and
        // cancel. "1" to "6" only set the status text (and, for "1" and "2", the icon) and show
        // the finished bar with review and logistics. Any other value keeps the layout defaults
        // and shows neither bar. For example, "2" shows 已发货 with the shipping icon and the
        // finished bar.
        if (order_status.equals("0")) {
            tv_huo_zhuantai.setText("等待付款");
            tv_huo_pic.setImageResource(R.mipmap.huo_fukuan);

            rl_wuliu.setVisibility(View.GONE);
            tv_shenqing_shouhou.setVisibility(View.GONE);
            ll_fukuan.setVisibility(View.GONE);
            ll_fahuo.setVisibility(View.GONE);
            ll_chengjiao.setVisibility(View.GONE);

            rl_paid.setVisibility(View.VISIBLE);

        } else if (order_status.equals("1")) {
            tv_huo_zhuantai.setText("交易成功");
            tv_huo_pic.setImageResource(R.mipmap.huo_jiaoyi_chenggong);

            rl_ok.setVisibility(View.VISIBLE);

        } else if (order_status.equals("2")) {
            tv_huo_zhuantai.setText("已发货");
            tv_huo_pic.setImageResource(R.mipmap.huo_yunshu);

            rl_ok.setVisibility(View.VISIBLE);

        } else if (order_status.equals("3")) {
            tv_huo_zhuantai.setText("完成");

            rl_ok.setVisibility(View.VISIBLE);

        } else if (order_status.equals("4")) {
            tv_huo_zhuantai.setText("已申请退款");

            rl_ok.setVisibility(View.VISIBLE);

        } else if (order_status.equals("5")) {
            tv_huo_zhuantai.setText("已退款");

            rl_ok.setVisibility(View.VISIBLE);

        } else if (order_status.equals("6")) {
            tv_huo_zhuantai.setText("商家拒绝");

            rl_ok.setVisibility(View.VISIBLE);
        }

        tv_username.setText(user_name);
        tv_phone.setText(user_phone);
        tv_address.setText(user_address);
        // Product total and amount paid both show order_money, while freight and coupon are fixed
        // at zero. An order_money of 12.50 therefore appears as ¥12.50 in both places.
        tv_shangpin_zongji.setText("¥" + dataBean.getOrder_money());
        tv_yunfei.setText("¥0.00");
        tv_youhuiquan.setText("0.00");
        tv_shifukuan.setText("¥" + dataBean.getOrder_money());
        tv_dingdan_bianhao.setText(dataBean.getOrder_number());
        tv_chuangjian_time.setText(dataBean.getCreate_time());
        tv_fukuan_time.setText(dataBean.getPay_time());
        // Shipping and completion times are set to empty strings for every status.
        tv_fahuo_time.setText("");
        tv_chengjiao_time.setText("");

        // Runs last so the logistics TextViews are already bound when the asynchronous reply
        // arrives.
        getLogistics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                OrderDetailsActivity.this.finish();
                break;
            // Opens CompostActivity for the first goods item only, with a scene transition.
            case R.id.tv_pingjia:   //评价
                Intent i_pingjia = new Intent(mContext, CompostActivity.class);
                i_pingjia.putExtra("shangpingid", goodsBean.get(0).getGoods_id());
                i_pingjia.putExtra("shangpingname", goodsBean.get(0).getGoods_name());
                i_pingjia.putExtra("url", goodsBean.get(0).getGoods_img());
                startActivity(i_pingjia, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            // Both the finished bar's button and the logistics row open CheckWuLiuActivity with
            // the order number and the first item's name and image.
            case R.id.tv_chakan_wuliu:
            case R.id.rl_wuliu://物流
                Intent i_wuliu = new Intent(mContext, CheckWuLiuActivity.class);
                i_wuliu.putExtra("dingdanhao", order_number);
                i_wuliu.putExtra("shangpingname", goodsBean.get(0).getGoods_name());
                i_wuliu.putExtra("imgurl", goodsBean.get(0).getGoods_img());
                startActivity(i_wuliu, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;

            //支付
            case R.id.payment:
                // Shows the payment chooser; the payment request starts only when one of its
                // options is tapped.
                windowss(mContext, v);
                break;
            //更改地址
            case R.id.change_address:
                Log.i(TAG, "name---------- " + user_name);
                Log.i(TAG, "addr---------- " + user_address);
                Log.i(TAG, "phone---------- " + user_phone);
                Log.i(TAG, "id---------- " + order_id);
                // AddressActivity gets the current recipient and the order id as strings, with
                // opentype "1" and the dingdan marker. It is started with request code 11, and
                // onActivityResult accepts only the reply for that code with result 110.
                Intent change = new Intent(mContext, AddressActivity.class);
                change.putExtra("opentype", "1");
                change.putExtra("name", user_name);
                change.putExtra("addr", user_address);
                change.putExtra("phone", user_phone);
                change.putExtra("id", String.valueOf(order_id));
                change.putExtra("default", "0");
                change.putExtra("dingdan", "dingdan");
                startActivityForResult(change, 11, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            //取消订单
            case R.id.cancel_order:
                // Asks for confirmation first; okHttp_Del runs only from the popup's confirm
                // option.
                windows(mContext, v);
                break;
        }
    }

    /**
     * Fetches tracking for order_number, with uid and logintoken in the query string. Request
     * errors and empty replies are ignored and leave the row's layout defaults. The reply is first
     * read as JSON for its code, then parsed again with Gson for the typed list.
     */
    private void getLogistics() {
        Log.i(TAG, "uid--------------- " + Url.USER_ID);
        Log.i(TAG, "order_number--------------- " + order_number);
        OkHttpUtils.get().url(Url.GETWULIU + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN + "&order_number=" + order_number).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (!PublicUtils.isEmpty(response)) {
                    Log.e(TAG, "获取物流 ------------------ " + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        Log.e(TAG, "code ------------------ " + code);
                        // A code of 0, or a body that is not JSON (that exception is only logged),
                        // stops here. Any other code falls through to the Gson parse below, which
                        // fills the row only when code is 1.
                        if (code == 0) return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    Gson gson = new Gson();
                    WuLiuModel wuliuModel = gson.fromJson(response, WuLiuModel.class);
                    if (wuliuModel != null) {
                        Log.e(TAG, "wuliuModel.getCode() ------------------ " + wuliuModel.getCode());
                        if (wuliuModel.getCode() == 1) {
                            WuLiuModel.DataBean data = wuliuModel.getData();
                            if (data != null) {
                                List<WuLiuModel.DataBean.ListBean> list = data.getList();
                                if (list != null && list.size() > 0) {
                                    // The row shows the remark and time of the last entry in the
                                    // list; of three entries, it shows the one at index 2.
                                    String remark = list.get(list.size() - 1).getRemark();
                                    String datetime = list.get(list.size() - 1).getDatetime();
                                    tv_wuliu_title.setText(remark);
                                    tv_wuliu_shijian.setText(datetime);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    //=====================进行支付========================

    public void windowss(Context mContext, View v) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Each option starts its payment request and then dismisses the popup. Dismissal restores
        // the window alpha that is dimmed below before showing.
        View view = inflater.inflate(R.layout.popup_zfbandwx, null);

        RelativeLayout zfb = (RelativeLayout) view.findViewById(R.id.zfb);
        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getalipay();
                popupW.dismiss();
            }
        });
        RelativeLayout wx = (RelativeLayout) view.findViewById(R.id.wx);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getpay();
                popupW.dismiss();
            }
        });
        // 创建PopupWindow实例
        popupW = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupW.setAnimationStyle(R.style.popwin_anim_style);
        popupW.setTouchable(true);
        // Undoes the 0.4 dimming whenever the popup closes, whether through an option, an outside
        // touch or back.
        popupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; //这句设置全屏的透明度，0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
        popupW.setFocusable(true);
        popupW.setOutsideTouchable(true);
        // Dims the whole activity window to 40% while the popup is up.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f; //这句设置全屏的透明度，0.0-1.0
        getWindow().setAttributes(lp);
        // 设置好参数之后再show
        popupW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    //阿里支付
    private void getalipay() {
        // Network I/O cannot run on the main thread, so the prepay request runs on a new thread
        // and hands the raw body to getalihots. Any exception, including a failed request, is only
        // logged, and then no message is sent and nothing happens on screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder formBody = new FormBody.Builder();
                    formBody.add("uid", Url.USER_ID);
                    formBody.add("logintoken", Url.LOGIN_TOKEN);
                    formBody.add("ordernum", order_number);

                    // Stores the order number in the shared Url.PAY_OREDNUM before the request is
                    // sent.
                    Url.PAY_OREDNUM = order_number;

                    Request requests = new Request.Builder().url(Url.ALIPAY).post(formBody.build()).build();
                    Response responses = client.newCall(requests).execute();
                    String belist = responses.body().string();
                    Message msg = new Message();
                    msg.obj = belist;
                    getalihots.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created as a field on the main thread, so it handles the reply there. Only a code of "1"
     * continues: the data string becomes alipay_str, and PayTask runs on yet another thread
     * because payV2 blocks until the Alipay flow ends. Any other code, or a body that is not JSON,
     * ends silently.
     */
    public Handler getalihots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.getString("code").equals("1")) {
                        String json = obj.getString("data");
                        alipay_str = json;
                        new Thread(payRunnable).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Calls payV2 with the signed string and true, then posts the result map to mHandler with what
     * set to SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(OrderDetailsActivity.this);
            Map<String, String> result = alipay.payV2(alipay_str, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Only payRunnable sends to this handler, so msg.what is not checked and msg.obj is always the
     * payV2 result map. Any status other than 9000 shows the failure toast and keeps the activity
     * open, so the user can pay again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ChangeAddressCallBack.showCallBack("支付宝支付成功");
                ApiUtils.SetToast(mContext, "支付成功");
                OrderDetailsActivity.this.finish();

            } else {
                ApiUtils.SetToast(mContext, "支付失败");
            }
        }
    };

    //微信支付请求
    private void getpay() {
        // Same pattern as getalipay, against Url.WXPAY, handing the body to gethots. This path
        // does not set Url.PAY_OREDNUM.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder formBody = new FormBody.Builder();
                    formBody.add("uid", Url.USER_ID);
                    formBody.add("logintoken", Url.LOGIN_TOKEN);
                    formBody.add("ordernum", order_number);
                    Request requests = new Request.Builder().url(Url.WXPAY).post(formBody.build()).build();
                    Response responses = client.newCall(requests).execute();
                    String belist = responses.body().string();
                    Message msg = new Message();
                    msg.obj = belist;
                    gethots.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On code "1" the whole body is parsed into WxModels, and a PayReq is built from Url.WXAPPID,
     * Url.WXSHNUM as partnerId, and the server's prepay_id, noncestr, timestamp and request_sign.
     * packageValue is the fixed Sign=WXPay. api.sendReq hands the request to WeChat, and onResume
     * reads the outcome later. Other codes and any exception end silently.
     */
    public Handler gethots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        //直接返回的数据
                        wxModel = gson.fromJson(msg.obj.toString(), WxModels.class);

                        String prepay_id = wxModel.getData().getPrepay_id();
                        String noncestr = wxModel.getData().getNoncestr();

                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = format.format(date);
                        try {
                            ApiUtils.dateToStamp(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        final PayReq req = new PayReq();
                        req.appId = Url.WXAPPID;
                        req.partnerId = Url.WXSHNUM;
                        req.prepayId = prepay_id;
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = noncestr;
                        // Timestamp and sign are both taken from the server reply, so they match
                        // the field values the server signed.
                        req.timeStamp = wxModel.getData().getTimestamp();
                        req.sign = wxModel.getData().getRequest_sign();
                        api.sendReq(req);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

//=====================进行支付结束========================


    //删除订单弹窗
    public void windows(Context mContext, View v) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Cancel confirmation: dangqian sends the cancel request and then dismisses, while jieshu
        // only dismisses. Dimming and restoring work as in windowss.
        View view = inflater.inflate(R.layout.popup_isdel, null);

        RelativeLayout dangqian = (RelativeLayout) view.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okHttp_Del();
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu = (RelativeLayout) view.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });
        // 创建PopupWindow实例
        popupWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; //这句设置全屏的透明度，0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f; //这句设置全屏的透明度，0.0-1.0
        getWindow().setAttributes(lp);
        // 设置好参数之后再show
        popupWindows.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    //删除订单
    private void okHttp_Del() {
        // Posts the order number under the key order_number, where the payment calls use ordernum,
        // to Url.DELDINGDAN on a worker thread. It logs the raw reply before passing it to getdel;
        // an exception is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder formBody = new FormBody.Builder();
                    formBody.add("uid", Url.USER_ID);
                    formBody.add("logintoken", Url.LOGIN_TOKEN);
                    formBody.add("order_number", order_number);
                    Request requests = new Request.Builder().url(Url.DELDINGDAN).post(formBody.build()).build();
                    Response responses = client.newCall(requests).execute();
                    String belist = responses.body().string();
                    Log.i(TAG, "删除订单---" + belist);
                    Message msg = new Message();
                    msg.obj = belist;
                    getdel.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Calls ApiUtils.closepopup before parsing. Only code "1" reports the cancellation through
     * ChangeAddressCallBack and closes the screen; any other code leaves the screen open with no
     * message.
     */
    public Handler getdel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    String code = obj.getString("code");
                    Log.i(TAG, "code---" + code);
                    if (code.equals("1")) {
                        ChangeAddressCallBack.showCallBack("取消订单成功");
                        OrderDetailsActivity.this.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used when starting AddressActivity, and 110 is the result code
        // this screen accepts from it. The returned values update both the fields and the visible
        // recipient views; a null data intent changes nothing.
        if (requestCode == 11 && resultCode == 110) {
            if (data != null) {
                user_name = data.getStringExtra("user_name");
                user_phone = data.getStringExtra("user_phone");
                user_address = data.getStringExtra("user_address");
                tv_username.setText(user_name);
                tv_phone.setText(user_phone);
                tv_address.setText(user_address);
            }
        }
    }

}
