/*
 * Runs the checkout screen for a cart. It loads the cart from the server and keeps only the
 * entries that GouWuCheAdapter.list1 marks "2". It shows them with a running total, takes a
 * shipping address (the default one or one returned by SelectAddressActivity) and, when any entry
 * is day-priced, a start and end date from a two-step picker. Submitting posts the order on a
 * worker thread; the returned orderNum feeds a popup that starts either an Alipay or a WeChat
 * payment. Worker threads hand each server reply back through a main-thread Handler, and the
 * screen finishes once a payment is reported as done.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.GouWuCheAdapter;
import com.work.formaldehyde.adapter.GouWuCheJieSuanAdapter;
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.model.WxModels;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PayResult;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Implements ModifyCountInterface so that GouWuCheJieSuanAdapter can call doIncrease and
 * doDecrease when a row's quantity buttons are pressed; both callbacks recompute the shared total
 * fields.
 */
public class GouWuCheJieSuanActivity extends Activity implements View.OnClickListener, GouWuCheJieSuanAdapter.ModifyCountInterface {
    private static final String TAG = GouWuCheJieSuanActivity.class.getSimpleName();
    /** SelectAddressjiesuanActivity 选中的收货地址 */
    public static String addrestr = "", namestr = "", phonestr = "";

    private TextView
            gouwuche_jiesuan, address_msg, phone, title, tv_zongjia, shouhuodizhi,
            tv_xiaoji, allmoney, yigong, tv_youhuiquan, tv_remarks, shijitianshu;
    /**
     * Holds the popup most recently built by windows(); its row listeners dismiss it. Being
     * static, it is shared by every instance of this activity.
     */
    private static PopupWindow popupWindows;
    public TextView yuyueshijian;
    private GouWuCheJieSuanAdapter myAdapter;
    WxModels wxModel;

    /**
     * Filled from the "shangpingid" intent extra and sent unchanged as goods_id when the order is
     * created.
     */
    public String shangpingid;
    private RelativeLayout zhuangtai;
    /**
     * Order total. It starts as the parsed "allmoney" extra and is rebuilt by doIncrease,
     * doDecrease and a successful end-date pick. addOrder sends it as order_money.
     */
    private double moneys;
    private Context mContext;
    private ListView listview;
    private IWXAPI api;
    /**
     * Set only by gethot1 from a successful order response; getalipay and wxPay both post it, so a
     * payment can only start after an order exists.
     */
    private String orderNum;
    public String times = "";
    TimePickerView pvTime;
    /**
     * Start and end dates as year-month-day with a 1-based month and no zero padding, so the 5th
     * of March gives a string ending in "-3-5". An empty string means not chosen, and addOrder
     * sends them as they are.
     */
    String
            dangqiantime = "", jieshutime = "";
    private int
            yuyuetianshu = 1;
    public EditText
            beizhu;
    /**
     * Comma-joined quantities of the shown entries in list order, e.g. quantities 2 and 1 give
     * "2,1". getCart builds it and both count callbacks rebuild it; addOrder posts it as
     * goods_num.
     */
    private String getgoodnum;
    private RelativeLayout rl_yuyue;

    /*微信支付--------参数*/
    private String partnerId = "";
    /**
     * new_list holds every entry the server returned; new_list_views holds the filtered entries
     * that the adapter shows and that all totals are computed from.
     */
    public ArrayList<GouWuCheModel.DataBean> new_list = new ArrayList<>();
    public ArrayList<GouWuCheModel.DataBean> new_list_views = new ArrayList<>();
    /**
     * Scratch list of each shown entry's is_day flag, rebuilt before each check of whether any
     * entry is "1".
     */
    public ArrayList<String> string_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The WeChat API object is created before init so it exists even when init is skipped.
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(GouWuCheJieSuanActivity.this, 1);
        setContentView(R.layout.activity_gouwuchejiesuan);
        mContext = this;
        api = WXAPIFactory.createWXAPI(GouWuCheJieSuanActivity.this, Url.WXAPPID);//微信支付注册
        // When there is no network, init is not run: no views are looked up, no listeners are
        // attached and no cart request is made.
        if (ApiUtils.isNetworkConnected(mContext)) {
            init();
        }
    }

    /**
     * Binds the views, reads the intent extras and applies the default address, then builds the
     * date picker and the list footer. getCart comes last because its callback writes into
     * listview, yigong, tv_remarks and rl_yuyue.
     */
    public void init() {
        ((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.confirm_order);
        yigong = (TextView) findViewById(R.id.yigong);

        listview = (ListView) findViewById(R.id.listview);
        RelativeLayout
                rl_one = (RelativeLayout) findViewById(R.id.rl_one);
        zhuangtai = (RelativeLayout) findViewById(R.id.zhuangtai);
        shouhuodizhi = (TextView) findViewById(R.id.shouhuodizhi);
        rl_one.setOnClickListener(this);

        allmoney = (TextView) findViewById(R.id.allmoney);

        /** 收货地址*/
        title = (TextView) findViewById(R.id.title);
        address_msg = (TextView) findViewById(R.id.address_msg);
        phone = (TextView) findViewById(R.id.phone);

        gouwuche_jiesuan = (TextView) findViewById(R.id.gouwuche_jiesuan);
        gouwuche_jiesuan.setOnClickListener(this);

        // 尾布局
        RelativeLayout rl_youhuiquan;
        // 接收商品id
        Intent
                intent = getIntent();
        shangpingid = intent.getStringExtra("shangpingid");
        String
                money = intent.getStringExtra("allmoney");
        allmoney.setText("¥" + money);
        // The caller must pass a numeric "allmoney" extra; a missing or non-numeric value makes
        // parseDouble throw here.
        moneys = Double.parseDouble(money);

        /** 首先判断默认地址是否为空*/
        if (!PublicUtils.isEmpty(Url.MORENDIZHI)) {
            zhuangtai.setVisibility(View.VISIBLE);
            shouhuodizhi.setVisibility(View.GONE);
            /** 赋值默认地址信息*/
            title.setText(Url.MORENNAME);
            phone.setText(Url.MORENPHONE);
            address_msg.setText(Url.MORENDIZHI);
        } else {
            zhuangtai.setVisibility(View.GONE);
            shouhuodizhi.setVisibility(View.VISIBLE);
        }

        //时间选择器
        DateTimePpicke(mContext);

        View
                view = getLayoutInflater().inflate(R.layout.listview_order_foot, listview, false);
        // The footer is added here, before getCart's callback calls setAdapter; older ListView
        // versions only accept footers before an adapter is set.
        listview.addFooterView(view);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        rl_youhuiquan = (RelativeLayout) findViewById(R.id.rl_youhuiquan);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        rl_youhuiquan.setOnClickListener(this);

        //预约日期
        rl_yuyue = (RelativeLayout) view.findViewById(R.id.zfb);

        tv_xiaoji = (TextView) findViewById(R.id.tv_xiaoji);
        tv_zongjia = (TextView) view.findViewById(R.id.tv_zongjia);
        tv_xiaoji.setText(money);
        tv_zongjia.setText(money);
        shijitianshu = (TextView) view.findViewById(R.id.shijitianshu);
        yuyueshijian = (TextView) view.findViewById(R.id.yuyueshijian);
        beizhu = (EditText) view.findViewById(R.id.beizhu);

        rl_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windows(GouWuCheJieSuanActivity.this, 1);//弹出日期UI
            }
        });

        /*获取购物车接口*/
        getCart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_one:
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                // Request code 6 pairs with onActivityResult, which only reads replies carrying
                // result code 60 for this request.
                startActivityForResult(intent, 6, ActivityOptions
                        .makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.rl_youhuiquan:
                Toast.makeText(mContext, "不可用", Toast.LENGTH_SHORT).show();
                break;
            case R.id.gouwuche_jiesuan:

                String
                        userName = title.getText().toString(), userPhone = phone.getText().toString(), userAddress = address_msg.getText().toString();

                //地址字段
                if (PublicUtils.isEmpty(userName) || PublicUtils.isEmpty(userPhone) || PublicUtils.isEmpty(userAddress)) {
                    ApiUtils.SetToast(mContext, "请选择收货地址");
                    return;
                }

                //判断商品类型（购物车尚未返回或没有商品时不提交）
                if (new_list_views.isEmpty()) {
                    return;
                }
                // Only the first entry's type decides whether dates are checked; type 0 leads to
                // the date check below, and any other type skips it.
                int goods_typeid = new_list_views.get(0).getType();

                Log.i(TAG, "0-邮寄 1-上门 ---点击提交订单--------- " + goods_typeid);

                if (!PublicUtils.isEmpty(String.valueOf(goods_typeid))) {
                    if (String.valueOf(goods_typeid).equals("0")) {

                        if (string_list != null && string_list.size() > 0) {
                            string_list.clear();
                        }

                        for (int i = 0; i < new_list_views.size(); i++) {
                            String is_day = new_list_views.get(i).getIs_day();
                            Log.e(TAG, "is_day ---点击提交订单--------- " + is_day);
                            string_list.add(is_day);
                        }
                        Log.i(TAG, "string_list ---点击提交订单--------- " + string_list);
                        // If any shown entry is day-priced, both dates must be set before an order
                        // is created; e.g. flags ["0","1"] require a range.
                        if (string_list.contains("1")) {

                            Log.i(TAG, " ---反反复复付付付付付付付付付付--------- ");

                            //开始时间判断
                            if (PublicUtils.isEmpty(dangqiantime)) {
                                ApiUtils.SetToast(mContext, "请选择开始时间");
                                return;
                            }
                            //结束时间判断
                            if (PublicUtils.isEmpty(jieshutime)) {
                                ApiUtils.SetToast(mContext, "请选择结束时间");
                                return;
                            }
                        }
                    }
                }

                // While this loading popup shows, dispatchTouchEvent drops every touch, which
                // blocks a second submit. gethot1 closes it when a reply arrives, and the
                // 10-second timer closes it if the request fails and no message is ever sent.
                ApiUtils.windows(this, gouwuche_jiesuan, "生成订单中");
                //10秒后关闭加载弹窗
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                addOrder();
                break;
        }
    }

    /**
     * 选择地址后赋新值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 60 with request 6 and non-null data is handled. The address block is
        // shown, and each non-empty extra replaces its field while empty extras keep the previous
        // text.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 60:
                if (data != null) {
                    if (requestCode == 6) {
                        String consigneeName = data.getStringExtra("consignee_name");
                        String consigneePhone = data.getStringExtra("consignee_phone");
                        String consigneeAddress = data.getStringExtra("address");

                        zhuangtai.setVisibility(View.VISIBLE);
                        shouhuodizhi.setVisibility(View.GONE);

                        //名字字段
                        if (!PublicUtils.isEmpty(consigneeName)) {
                            title.setText(consigneeName);
                        }
                        //电话字段
                        if (!PublicUtils.isEmpty(consigneePhone)) {
                            phone.setText(consigneePhone);
                        }
                        //地址字段
                        if (!PublicUtils.isEmpty(consigneeAddress)) {
                            address_msg.setText(consigneeAddress);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds a bottom popup anchored to listview. Code 0 gives the two payment rows; any other
     * code gives the start/end date rows. The window is dimmed to alpha 0.4 while it is open and
     * set back to 1.0 on dismiss.
     */
    public void windows(Context mContext, int code) {
        View view;
        if (code == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.popup_zfbandwx, null);
            RelativeLayout
                    zfb = (RelativeLayout) view.findViewById(R.id.zfb);
            RelativeLayout
                    wx = (RelativeLayout) view.findViewById(R.id.wx);
            zfb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each payment row shows the loading popup with its own 10-second close timer
                    // before starting the request.
                    ApiUtils.windows(GouWuCheJieSuanActivity.this, gouwuche_jiesuan, "发起支付");
                    //10秒后关闭加载弹窗
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    getalipay();
                    popupWindows.dismiss();
                }
            });
            wx.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ApiUtils.windows(GouWuCheJieSuanActivity.this, gouwuche_jiesuan, "发起支付");
                    //10秒后关闭加载弹窗
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    wxPay();
                    popupWindows.dismiss();
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.popup_nowlite, null);
            RelativeLayout
                    dangqian = (RelativeLayout) view.findViewById(R.id.dangqian);
            RelativeLayout
                    jieshu = (RelativeLayout) view.findViewById(R.id.jieshu);
            dangqian.setOnClickListener(new View.OnClickListener() {
                // Choosing "start" clears both dates and the shown range and resets pickerStep to
                // 0, so the picker goes through start then end again from scratch.
                public void onClick(View v) {
                    //重新选择后，把以下字段清空，以便重新赋新值
                    yuyueshijian.setText("");
                    jieshutime = "";
                    dangqiantime = "";
                    pickerStep = 0;
                    pvTime.show();//弹出时间选择器
                    popupWindows.dismiss();
                }
            });
            jieshu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Choosing "end" keeps the current start date and sends the next pick straight
                    // to the end-date branch of onTimeSelect.
                    pickerStep = 1;
                    pvTime.show();//弹出时间选择器
                    popupWindows.dismiss();
                }
            });
        }

        // Focusable popup so that taps outside and the back key dismiss it, which also runs the
        // alpha reset below.
        popupWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams
                        lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams
                lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        popupWindows.showAtLocation(listview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取支付宝签名
     */
    public String alipay_str;

    /**
     * Main-thread handler for the Alipay signing reply. A code of "1" stores the data and starts
     * payRunnable on a new thread, because PayTask.payV2 blocks. Other codes are ignored. The
     * loading popup is not closed here, so it stays until its 10-second timer.
     */
    public Handler getalihots = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        alipay_str = object.getString("data");
                        Thread
                                payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts uid, logintoken and orderNum with a blocking OkHttp call on a new thread and forwards
     * the raw body to getalihots. The order number is also copied into the shared Url.PAY_OREDNUM.
     * Exceptions are only printed, so no message is sent.
     */
    private void getalipay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient
                            mOkHttpClient = new OkHttpClient();
                    RequestBody
                            fromBody = new FormBody.Builder().add("uid", Url.USER_ID).add("logintoken", Url.LOGIN_TOKEN).add("ordernum", orderNum).build();
                    Url.PAY_OREDNUM = orderNum;
                    Request request = new Request.Builder().url(Url.ALIPAY).post(fromBody).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String str = response.body().string();
                    Log.i(TAG, "支付宝支付 ------------ " + str);

                    Message msg = new Message();
                    msg.obj = str;
                    getalihots.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 添加订单
     */
    public Handler gethot1 = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        setResult(120);//返回结果码120
                        String
                                data = object.getString("data");
                        JSONObject
                                obj = new JSONObject(data);
                        orderNum = obj.getString("orderNum");
                        //创建订单成功后选择支付方式
                        windows(GouWuCheJieSuanActivity.this, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts the order form on a new thread. Values come from the address TextViews, the remark
     * field and the current state fields, and the raw reply goes to gethot1. start_time and
     * end_time go out as empty strings when no range was picked.
     */
    private void addOrder() {
        Log.i(TAG, "uid ------------ " + Url.USER_ID);
        Log.i(TAG, "goods_id ------------ " + shangpingid);
        Log.i(TAG, "goods_num ------------ " + getgoodnum);
        Log.i(TAG, "order_money ------------ " + moneys);
        Log.i(TAG, "user_name ------------ " + title.getText().toString());
        Log.i(TAG, "user_address ------------ " + address_msg.getText().toString());
        Log.i(TAG, "user_phone ------------ " + phone.getText().toString());
        Log.i(TAG, "remarks ------------ " + beizhu.getText().toString());
        Log.i(TAG, "start_time ------------ " + dangqiantime);
        Log.i(TAG, "end_time ------------ " + jieshutime);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient
                            mOkHttpClient = new OkHttpClient();
                    // order_money uses Double's string form, so a total of 120 is sent as "120.0".
                    RequestBody
                            fromBody = new FormBody.Builder().add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("goods_id", shangpingid)
                            .add("goods_num", getgoodnum)
                            .add("order_money", String.valueOf(moneys))
                            .add("user_name", title.getText().toString())
                            .add("user_address", address_msg.getText().toString())
                            .add("user_phone", phone.getText().toString())
                            .add("remarks", beizhu.getText().toString())
                            .add("start_time", dangqiantime)
                            .add("end_time", jieshutime)
                            .build();
                    Request request = new Request.Builder().url(Url.CREDINGDAN).post(fromBody).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String str = response.body().string();
                    Log.i(TAG, "添加订单 ------------ " + str);

                    Message msg = new Message();
                    msg.obj = str;
                    gethot1.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /////微信支付
    private String nonceStr = "";
    /**
     * Handles the WeChat prepay reply. On code "1" it maps the JSON with Gson and builds a PayReq
     * for api.sendReq. Despite its name, the partnerId field holds the prepay id, while the
     * request's partnerId comes from Url.WXSHNUM.
     */
    public Handler gethots = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        Gson
                                gson = new Gson();
                        wxModel = gson.fromJson(msg.obj
                                .toString(), WxModels.class);

                        partnerId = wxModel.getData().getPrepay_id();

                        nonceStr = wxModel.getData().getNoncestr();

                        // times is filled from the current clock through ApiUtils.dateToStamp; the
                        // PayReq timestamp below is taken from the server data instead.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date d1 = new Date(System.currentTimeMillis());
                            String firstTime = sdf.format(d1);
                            times = ApiUtils.dateToStamp(firstTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Sets the shared Url.wxgwc flag before handing control to the WeChat app.
                        Url.wxgwc = true;
                        PayReq
                                request = new PayReq();
                        //微信支付
                        request.appId = Url.WXAPPID;//微信公众号的appid
                        request.partnerId = Url.WXSHNUM;//商户号
                        request.prepayId = partnerId;//prepayID是正在挑起支付的时候服务器端返回的prepayID
                        // Fixed package value that the WeChat SDK expects for app payments.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = nonceStr;
                        request.timeStamp = wxModel.getData().getTimestamp();
                        request.sign = wxModel.getData().getRequest_sign();
                        // The payment result does not come back here. onResume finishes this
                        // screen once WXPayEntryActivity.wxpay_s is set.
                        api.sendReq(request);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /***
     * 微信支付
     */
    private void wxPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient
                            mOkHttpClient = new OkHttpClient();
                    RequestBody
                            fromBody = new FormBody.Builder().add("uid", Url.USER_ID).add("logintoken", Url.LOGIN_TOKEN).add("ordernum", orderNum).build();
                    Url.PAY_OREDNUM = orderNum;
                    Request request = new Request.Builder().url(Url.WXPAY).post(fromBody).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String str = response.body().string();
                    Log.i(TAG, "微信支付 ------------ " + str);

                    Message msg = new Message();
                    msg.obj = str;
                    gethots.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*避免重复点击*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false swallows every touch while ApiUtils' loading popup is showing, so the
        // screen stays inert until that popup is closed by a reply handler or its timer.
        if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }


    //时间选择器
    public int inde = 0;
    public String statime = "";
    /**
     * Picker mode: 0 means the next accepted date becomes the start, 1 means it becomes the end.
     * It is set by the popup rows and advanced by onTimeSelect.
     */
    int pickerStep = 0;

    /**
     * 时间选择器
     */
    public void DateTimePpicke(Context context) {

        Log.i(TAG, "11111111 ------------ ");
        String time = "";
        final String[] selTime = new String[1];
        selTime[0] = time;
        Calendar selectedData = Calendar.getInstance();//系统当前时间
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        final int weekDay = selectedData.get(Calendar.DAY_OF_WEEK);
        int hour = t.hour; // 0-23
        int minute = t.minute;
        Calendar selectedDate = Calendar.getInstance();
        // Time.month is 0-based like Calendar's month, so today's parts can be passed to set()
        // directly.
        selectedDate.set(year, month, date);
        /**
         * 时间选择
         */
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                Log.i(TAG, "222222222222222 ------------ ");

                Calendar selectedData = Calendar.getInstance();
                // 选中的日期
                selectedData.setTime(date);
                int mYear = selectedData.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, hence the +1; selectTime is not zero-padded, while
                // nowdate below is, and both go to ApiUtils.dateDiff.
                int mMonth = selectedData.get(Calendar.MONTH) + 1;
                int mDay = selectedData.get(Calendar.DAY_OF_MONTH);
                int mWeek = selectedData.get(Calendar.DAY_OF_WEEK);
                int mHour = selectedData.get(Calendar.HOUR_OF_DAY);
                String selectTime = mYear + "-" + mMonth + "-" + mDay;


                /***
                 * 判断选择的日期距今天是否少于5天
                 */
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                Date d1 = new Date(System.currentTimeMillis());
                String nowdate = df.format(d1);
                long
                        datetime = ApiUtils.dateDiff(nowdate, selectTime);
                // If dateDiff from today is below 5 (e.g. 3), a toast is shown and tanchu makes
                // the dismiss listener reopen the picker; 5 or more lets the pick through.
                if (datetime < 5) {
                    ApiUtils.SetToast(mContext, "当前预约已满，请选择其他时间");
                    tanchu = true;
                } else if (pickerStep == 0) {

                    tanchu = false;

                    // At step 0 jieshutime is still empty (the start row clears it), so the shown
                    // text becomes the start date followed by "~".
                    dangqiantime = mYear + "-" + mMonth + "-" + mDay;
                    if (dangqiantime.equals("")) {
                        yuyueshijian.setText(dangqiantime);
                    }
                    if (!dangqiantime.equals("") && jieshutime.equals("")) {
                        yuyueshijian.setText(dangqiantime + "~" + jieshutime);
                    }
                    if (!dangqiantime.equals("") && !jieshutime.equals("")) {
                        yuyueshijian.setText(dangqiantime + "~" + jieshutime);
                    }
                    yuyueshijian.setVisibility(View.VISIBLE);//显示UI


                    // Advances to step 1 and reopens the picker at once so that an end date is
                    // asked for next.
                    pickerStep = 1;
                    pvTime.show();//弹出时间选择器


                } else if (pickerStep == 1) {

                    // 结束时间不能早于开始时间（同一天也不算）
                    if (!dangqiantime.equals(mYear + "-" + mMonth + "-" + mDay) && ApiUtils.dateDiff(dangqiantime, mYear + "-" + mMonth + "-" + mDay) >= 0) {

                        tanchu = false;
                        jieshutime = mYear + "-" + mMonth + "-" + mDay;
                        if (jieshutime.equals("") && dangqiantime.equals("")) {
                            yuyueshijian.setText(jieshutime);
                        }
                        if (!dangqiantime.equals("") && jieshutime.equals("")) {
                            yuyueshijian.setText(jieshutime);
                        }
                        if (!dangqiantime.equals("") && !jieshutime.equals("")) {
                            yuyueshijian.setText(dangqiantime + "~" + jieshutime);
                        }
                        yuyueshijian.setVisibility(View.VISIBLE);//显示UI

                        /*日期算法------------------->>>*/
                        yuyuetianshu = (int) ApiUtils.dateDiff(dangqiantime, jieshutime);

                        double shuliang = yuyuetianshu;
                        moneys = 0;

                        // Day-priced entries add price × quantity × days; the others add price ×
                        // quantity. E.g. 10 × 2 × 3 = 60 plus 5 × 1 gives 65.0, shown as "¥65.0".
                        for (int i = 0; i < new_list_views.size(); i++) {

                            if (new_list_views.get(i).getIs_day().equals("1")) {
                                ApiUtils.SetLog("进来1=" + new_list_views.get(i).getGoods_discount_price() + "," + new_list_views.get(i).getGoods_num() + "," + shuliang);
                                moneys = moneys + Double.parseDouble(new_list_views.get(i).getGoods_discount_price()) * Double.parseDouble(new_list_views.get(i).getGoods_num() + "") * shuliang;
                                ApiUtils.SetLog("进来4=" + moneys);
                            } else if (!new_list_views.get(i).getIs_day().equals("1")) {

                                /**
                                 * 非日租商品按数量计算（与加减数量时相同）
                                 */
                                ApiUtils.SetLog("进来2=" + new_list_views.get(i).getGoods_discount_price() + "," + new_list_views.get(i).getGoods_num());
                                moneys = moneys + Double.parseDouble(new_list_views.get(i).getGoods_discount_price()) * Double.parseDouble(new_list_views.get(i).getGoods_num() + "");
                                ApiUtils.SetLog("进来3=" + moneys);
                            }
                        }
                        allmoney.setText("¥" + moneys);
                        tv_xiaoji.setText(String.valueOf(moneys));
                        tv_zongjia.setText(String.valueOf(moneys));
                        shijitianshu.setText("共" + yuyuetianshu + "天");
                    }
                }
            }
        })
                .setDate(selectedDate)
                .setSubmitColor(R.color.text_black40)//确定按钮文字颜色
                .setCancelColor(R.color.text_black40)//取消按钮文字颜色
                .setOutSideCancelable(false)
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "", "", "")//年月日标签
                .build();

        // After each close, the picker reopens if step 1 still has no end date (with a toast) or
        // if the last pick was rejected. This keeps the user in the picker until the range is
        // complete, since taps outside do not cancel it.
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object object) {

                Log.i(TAG, "3333333333333 ------------ ");
                //日期选择器消失后监听

                if (pickerStep == 1 && jieshutime.equals("")) {
                    ApiUtils.SetToast(mContext, "请选择结束时间");
                    pvTime.show();
                }

                if (tanchu) {
                    pvTime.show();
                }

            }
        });
    }

    //支付宝支付结果
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            String
                    resultInfo = payResult.getResult();
            String
                    resultStatus = payResult.getResultStatus();

            if (TextUtils.equals(resultStatus, "9000")) {
                ApiUtils.SetToast(mContext, "支付成功");
                finish();
            } else {
                ApiUtils.SetToast(mContext, "支付失败");
            }
        }
    };

    /**
     * 支付宝支付所需要的固定写法
     */
    Runnable payRunnable = new Runnable() {

        private static final int SDK_PAY_FLAG = 1;

        @Override
        public void run() {

            PayTask
                    alipay = new PayTask(GouWuCheJieSuanActivity.this);
            Map<String, String>
                    result = alipay.payV2(alipay_str, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Set when a picked date is rejected; the picker's dismiss listener reopens the picker while
     * it is true.
     */
    public boolean tanchu = false;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (WXPayEntryActivity.wxpay_s) {
            WXPayEntryActivity.wxpay_s = false;
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void doIncrease(int position, View showCountView) {
        moneys = 0;
        getgoodnum = "";
        GouWuCheModel.DataBean
                bean = (GouWuCheModel.DataBean) myAdapter.getItem(position);
        int
                count = bean.getGoods_num();
        Log.e(TAG, "加上----------" + " " + count);
        count++;
        bean.setGoods_num(count);
        ((TextView) showCountView).setText(count + "");
        myAdapter.notifyDataSetChanged();

        StringBuffer
                stringBuffer = new StringBuffer();
        int
                zongshu = 0;
        for (int i = 0; i < new_list_views.size(); i++) {

            int cc = new_list_views.get(i).getGoods_num();
            double
                    addmoney = Double.parseDouble(new_list_views.get(i).getGoods_discount_price()) * new_list_views.get(i).getGoods_num();//单个商品加减
            Log.i(TAG, "addmoney---加------- " + addmoney);

            if (new_list_views.get(i).getIs_day().equals("1")) {
                // Day-priced entries are multiplied by the current day count, which is 1 until a
                // range is chosen.
                addmoney = addmoney * yuyuetianshu;
                Log.e(TAG, yuyuetianshu + "天，-------addmoney---加------- " + addmoney);
            }
            moneys = moneys + addmoney;

            zongshu = zongshu + cc;
            stringBuffer.append(cc + ",");
        }
        Log.i(TAG, "moneys-------加-总额--------------------- " + moneys);
        allmoney.setText("¥" + moneys);
        tv_xiaoji.setText(String.valueOf(moneys));
        tv_zongjia.setText(String.valueOf(moneys));

        // Sum of all quantities, e.g. 2 and 1 give "共3件，".
        yigong.setText("共" + zongshu + "件，");
        // Drops the trailing comma, e.g. "2,1," becomes "2,1"; there is at least one entry because
        // the callback came from a shown row.
        getgoodnum = stringBuffer.substring(0, stringBuffer.length() - 1);
        Log.i(TAG, "getgoodnum --每个商品的数量-加加加加加加-------- " + getgoodnum);
    }

    @Override
    public void doDecrease(int position, View showCountView) {
        GouWuCheModel.DataBean
                bean = (GouWuCheModel.DataBean) myAdapter.getItem(position);
        int
                count = bean.getGoods_num();
        Log.e(TAG, "减去----------" + " " + count);
        // Quantity never goes below 1; at 1 the method returns before touching the total or
        // getgoodnum.
        if (count == 1) {
            return;
        }
        moneys = 0;
        getgoodnum = "";
        count--;
        bean.setGoods_num(count);
        ((TextView) showCountView).setText(count + "");
        myAdapter.notifyDataSetChanged();

        StringBuffer
                stringBuffer = new StringBuffer();
        int
                zongshu = 0;
        for (int i = 0; i < new_list_views.size(); i++) {
            int cc = new_list_views.get(i).getGoods_num();
            double
                    addmoney = Double.parseDouble(new_list_views.get(i).getGoods_discount_price()) * new_list_views.get(i).getGoods_num();//单个商品加减
            Log.i(TAG, "addmoney---减去------- " + addmoney);

            if (new_list_views.get(i).getIs_day().equals("1")) {
                addmoney = addmoney * yuyuetianshu;
                Log.e(TAG, yuyuetianshu + "天，-------addmoney---减去------- " + addmoney);
            }
            moneys = moneys + addmoney;

            zongshu = zongshu + cc;
            stringBuffer.append(cc + ",");
        }
        Log.i(TAG, "moneys-------减去--总额------------------ " + moneys);
        allmoney.setText("¥" + moneys);
        tv_xiaoji.setText(String.valueOf(moneys));
        tv_zongjia.setText(String.valueOf(moneys));

        yigong.setText("共" + zongshu + "件，");
        getgoodnum = stringBuffer.substring(0, stringBuffer.length() - 1);
        Log.i(TAG, "getgoodnum --每个商品的数量-拼接--减减------ " + getgoodnum);
    }

    /**
     * 获取购物车接口
     */
    private void getCart() {
        if (new_list_views != null && new_list_views.size() > 0) {
            new_list_views.clear();
        }
        OkHttpUtils
                .get()
                .url(Url.getCart + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    // Per-request running sum of quantities; it starts at 0 because each call
                    // creates a new callback object.
                    private int good_nums;

                    @Override
                    public void onResponse(String response, int id) {
                        if (!PublicUtils.isEmpty(response)) {
                            Log.i(TAG, "获取购物车 ------------ " + response);
                            GouWuCheModel
                                    model = new Gson().fromJson(response, GouWuCheModel.class);
                            if (model == null) {
                                return;
                            }
                            List<GouWuCheModel.DataBean>
                                    models = model.getData();
                            if (models != null && models.size() > 0) {
                                // Entries are appended without clearing new_list. Entry i is kept
                                // only when GouWuCheAdapter.list1 holds "2" at index i, so list1
                                // must match the server's cart order; e.g. ["2","1","2"] keeps
                                // entries 0 and 2.
                                new_list.addAll(models);
                                //过滤单独的商品
                                for (int i = 0; i < GouWuCheAdapter.list1.size(); i++) {

                                    //等于2的是订单结算
                                    if (GouWuCheAdapter.list1.get(i).equals("2")) {
                                        new_list_views.add(new_list.get(i));
                                    }
                                }
                                // The adapter is created once and registered for the count
                                // callbacks; later loads only refresh it.
                                if (myAdapter == null) {
                                    myAdapter = new GouWuCheJieSuanAdapter(new_list_views, mContext);
                                    listview.setAdapter(myAdapter);
                                    myAdapter.setModifyCountInterface(GouWuCheJieSuanActivity.this);
                                } else {
                                    myAdapter.notifyDataSetChanged();
                                }
                                StringBuffer
                                        stringBuffer = new StringBuffer();
                                for (int i = 0; i < new_list_views.size(); i++) {
                                    good_nums += new_list_views.get(i).getGoods_num();
                                    stringBuffer.append(new_list_views.get(i).getGoods_num() + ",");
                                }
                                yigong.setText("共" + good_nums + "件，");
                                // Built the same way as in doIncrease, so goods_num matches the
                                // shown order until a quantity changes.
                                getgoodnum = stringBuffer.substring(0, stringBuffer.length() - 1);
                                Log.i(TAG, "getgoodnum --每个商品的数量-拼接-------- " + getgoodnum);

                                //商品评论
                                String
                                        remarks = new_list_views.get(0).getRemarks();
                                Log.i(TAG, "remarks -评论----------- " + remarks);
                                if (!PublicUtils.isEmpty(remarks)) {
                                    tv_remarks.setText(remarks);
                                }

                                if (string_list != null && string_list.size() > 0) {
                                    string_list.clear();
                                }

                                for (int i = 0; i < new_list_views.size(); i++) {
                                    String is_day = new_list_views.get(i).getIs_day();
                                    Log.e(TAG, "is_day ---获取--------- " + is_day);
                                    string_list.add(is_day);
                                }
                                Log.i(TAG, "string_list ---获取--------- " + string_list);
                                // The date row appears only when an entry is day-priced, which
                                // matches the date check done on submit.
                                if (string_list.contains("1")) {
                                    rl_yuyue.setVisibility(View.VISIBLE);
                                } else {
                                    rl_yuyue.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                });

    }

}
