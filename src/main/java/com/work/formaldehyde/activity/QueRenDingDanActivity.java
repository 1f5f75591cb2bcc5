/*
 * Builds the order confirmation screen for a single product and carries it through to payment.
 * init reads the product, price and minimum quantity from the launching Intent. The user can then
 * change the quantity, pick a consignee address and, for some goods, pick a start and end date in
 * a date picker, and each of these recomputes the displayed total and getmoney. Checkout posts the
 * order from a worker thread, and gethot1 receives the result on the main thread, stores orderNum
 * and opens a payment chooser. The chooser starts a WeChat or Alipay request that needs that
 * orderNum, so the order must be created before either payment can run. State is shared through
 * fields such as indexs, moneynum, sid and the date strings, and through static fields on Url and
 * GoodsDetailsActivity.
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
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.work.formaldehyde.model.WxModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PayResult;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/* 确认订单 */
public class QueRenDingDanActivity extends Activity implements View.OnClickListener {

    /**
     * Tag for every Log call in this screen.
     */
    private static final String TAG = QueRenDingDanActivity.class.getSimpleName();
    private TextView title;

    private TextView tv_youhuiquan;

    private TextView address_msg;
    private TextView phone;
    /**
     * These are static, so they outlive this instance; init fills the first three from the default
     * address in Url when no address was chosen on the goods screen.
     */
    public static String phonestr = "";
    public static String namestr = "";
    public static String addrestr = "";
    public static String allmoneydingdan = "";
    private TextView tv_num;
    private TextView tv_xiaoji;
    private TextView tv_zongjia;

    private TextView yuyueshijian;
    private RelativeLayout shouhuodizhi;
    private RelativeLayout zhuangtai;
    private TextView gouwuche_numtext;
    private TextView allmoney;
    private TextView yigong;
    private TextView gouwuche_jiesuan;
    private EditText beizhu;
    private Context mContext;
    /**
     * Minimum purchase quantity parsed from the "goods_tity" extra; the minus button never takes
     * indexs below it.
     */
    private Integer goodstity;
    private float getmoneys;
    /**
     * Amount posted as order_money. It starts as unit price times minimum quantity and is
     * recomputed by the plus and minus buttons and by an end-date pick.
     */
    private float getmoney;
    /**
     * Starts as the unit price; an end-date pick with suantianshu "1" overwrites it with the
     * computed total, which is then parsed back into getmoney.
     */
    private String postmoney = "";
    private RelativeLayout bottom_rela;
    /**
     * Current quantity shown in the count views; init replaces the default 1 with the minimum
     * quantity when one is given.
     */
    private int indexs = 1;
    private String type;//0-邮寄 1-上门 ------------
    private String is_day;//是否按天计价 1是，0不是
    private TextView shijitianshu;
    /**
     * Set from the "suantianshu" extra; "1" makes an end-date pick recompute the price from the
     * day count, and any other value only shows the day count.
     */
    private String suantianshu = "0";
    /**
     * Day count between the start and end dates as returned by ApiUtils.dateDiff, cast to int.
     */
    private int yuyuetianshu = 1;
    public String times = "";//当前时间戳
    /**
     * WeChat API created in onCreate with Url.WXAPPID; gethots sends the PayReq through it.
     */
    private IWXAPI api;
    private String goods_tity;// 最小购买数量 ------------
    /**
     * Order number returned by the create-order call; wxPay and getalipay both post it as
     * "ordernum".
     */
    private String orderNum;
    WxModel wxModel;
    public String shangpingid;
    public String shangpingmoney;
    public String shangpingshuliang;
    private String nonceStr = "";

    /**
     * Date picker built once in DateTimePpicke and reused for both the start and end picks; sid
     * tells the select callback which one is being chosen.
     */
    TimePickerView pvTime;
    /**
     * Start and end dates as year-month-day strings without zero padding (month 3 day 5 ends in
     * "-3-5"); both are empty until picked and are posted as start_time and end_time.
     */
    String dangqiantime = "";
    String jieshutime = "";
    String huoqujieshu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login check runs before the layout is set. init runs only when the network is
        // connected; otherwise no views are bound and no click listeners are set.
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_querendingdan);
        mContext = this;
        api = WXAPIFactory.createWXAPI(this, Url.WXAPPID);
        if (ApiUtils.isNetworkConnected(mContext)) {
            init();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is cleared before finish so that the next time this screen opens it does not
        // close itself straight away.
        if (WXPayEntryActivity.wxpay_s) {
            WXPayEntryActivity.wxpay_s = false;
            finish();
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Binds views and listeners, reads the goods data from the Intent, builds the date picker and
     * fills the address and price views; onClick and the picker callbacks rely on the fields set
     * here.
     */
    @SuppressLint("WrongConstant")
    public void init() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = (TextView) findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.confirm_order);
        ImageView gouwuche_img = (ImageView) findViewById(R.id.gouwuche_img);
        RelativeLayout gouwuche_jian = (RelativeLayout) findViewById(R.id.gouwuche_jian);
        RelativeLayout gouwuche_add = (RelativeLayout) findViewById(R.id.gouwuche_add);
        gouwuche_jian.setOnClickListener(this);
        gouwuche_add.setOnClickListener(this);

        RelativeLayout rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        zhuangtai = (RelativeLayout) findViewById(R.id.zhuangtai);
        shouhuodizhi = (RelativeLayout) findViewById(R.id.shouhuodizhi);

        shijitianshu = (TextView) findViewById(R.id.shijitianshu);

        RelativeLayout rl_youhuiquan = (RelativeLayout) findViewById(R.id.rl_youhuiquan);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        rl_youhuiquan.setOnClickListener(this);

        bottom_rela = (RelativeLayout) findViewById(R.id.bottom_rela);
        TextView tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        // 初始化数据 商品名称 ---图片---备注---购买数量---折扣价---type 根据什么进入这里来的
        Intent intent = getIntent();
        is_day = intent.getStringExtra("is_day");
        Log.i(TAG, "是否按天计价1是， 0不是 ------------ " + is_day);
        String goods_spec = intent.getStringExtra("goods_spec");//规格
        String goods_name = intent.getStringExtra("goods_name");//商品名称
        goods_tity = intent.getStringExtra("goods_tity");//最少购买数量
        Log.i(TAG, "最少购买数量 ------------ " + goods_tity);
        // The quantity starts at the minimum purchase count; with an empty extra it stays at 1 and
        // goodstity stays unset.
        if (!PublicUtils.isEmpty(goods_tity)) {
            goodstity = Integer.valueOf(goods_tity);
            indexs = goodstity;
        }
        type = intent.getStringExtra("type");//0-邮寄 1-上门 ------------
        Log.i(TAG, "0-邮寄 1-上门 ------------ " + type);
        String remarks = intent.getStringExtra("remarks");//评论
        Log.i(TAG, "remarks -评论----------- " + remarks);
        if (!PublicUtils.isEmpty(remarks)) {
            tv_remarks.setText(remarks);
        }
        shangpingid = intent.getStringExtra("shangpingid");//id
        shangpingmoney = intent.getStringExtra("shangpingmoney");//折扣价
        Log.i(TAG, "折扣价 ------------ " + shangpingmoney);

        postmoney = intent.getStringExtra("shangpingmoney");//折扣价

        suantianshu = intent.getStringExtra("suantianshu");

        // Initial order amount is unit price times minimum quantity, so a price of 12.5 with
        // goods_tity "2" gives 25.0; both extras must be numeric strings for parseFloat to
        // succeed.
        getmoney = Float.parseFloat(shangpingmoney) * Float.parseFloat(goods_tity);

        ApiUtils.GET_IMAGE(this, intent.getStringExtra("shangpingimg"), gouwuche_img);

        title = (TextView) findViewById(R.id.title);
        address_msg = (TextView) findViewById(R.id.address_msg);
        phone = (TextView) findViewById(R.id.phone);
        TextView shangpingmingzi = (TextView) findViewById(R.id.shangpingmingzi);
        TextView shangpinggui = (TextView) findViewById(R.id.tv_goods_spec);
        shangpingmingzi.setText(goods_name);
        shangpinggui.setText(goods_spec);
        TextView gouwuche_money = (TextView) findViewById(R.id.gouwuche_money);
        gouwuche_money.setText(shangpingmoney);

        yuyueshijian = (TextView) findViewById(R.id.yuyueshijian);
        gouwuche_numtext = (TextView) findViewById(R.id.gouwuche_numtext);
        yigong = (TextView) findViewById(R.id.yigong);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_xiaoji = (TextView) findViewById(R.id.tv_xiaoji);
        tv_zongjia = (TextView) findViewById(R.id.tv_zongjia);
        allmoney = (TextView) findViewById(R.id.allmoney);

        gouwuche_jiesuan = (TextView) findViewById(R.id.gouwuche_jiesuan);//结算
        gouwuche_jiesuan.setOnClickListener(this);
        beizhu = (EditText) findViewById(R.id.beizhu);

        RelativeLayout zfb = (RelativeLayout) findViewById(R.id.zfb);
        zfb.setOnClickListener(this);
        // The zfb row in this layout opens the date-range chooser. It is hidden only for mailed
        // goods (type "0") that are not priced by day, and both type and is_day must be non-null
        // here.
        if (type.equals("0") && is_day.equals("0")) {

            zfb.setVisibility(View.GONE);

        } else {
            zfb.setVisibility(View.VISIBLE);
        }

        // The picker must exist before the zfb row can be tapped, because the date chooser popup
        // calls pvTime.show.
        DateTimePpicke(this);

        // An address already chosen on the goods screen takes priority; otherwise the address
        // block stays hidden and the "choose address" prompt is shown.
        if (GoodsDetailsActivity.ischeckaddress) {
            shouhuodizhi.setVisibility(View.GONE);
            zhuangtai.setVisibility(View.VISIBLE);
            title.setText(GoodsDetailsActivity.addname);
            phone.setText(GoodsDetailsActivity.addphone);
            address_msg.setText(GoodsDetailsActivity.addresstrue);
        } else {
            zhuangtai.setVisibility(View.GONE);
            shouhuodizhi.setVisibility(View.VISIBLE);
        }
        // The quantity and total views start from indexs and getmoney as set above.
        gouwuche_numtext.setText("" + indexs);//数量
        yigong.setText("共" + indexs + "件，");//yigong数量
        tv_num.setText("" + indexs);//
        allmoney.setText("¥" + getmoney);
        tv_xiaoji.setText("" + getmoney);
        tv_zongjia.setText("" + getmoney);

        getmoneys = Float.parseFloat(postmoney);

        // Falls back to the stored default address only when the goods screen chose none and a
        // default exists; this is also the only place the static name, phone and address strings
        // are written.
        if (!GoodsDetailsActivity.ischeckaddress && !PublicUtils.isEmpty(Url.MORENDIZHI)) {
            zhuangtai.setVisibility(View.VISIBLE);
            shouhuodizhi.setVisibility(View.GONE);
            title.setText(Url.MORENNAME);
            phone.setText(Url.MORENPHONE);
            address_msg.setText(Url.MORENDIZHI);
            namestr = Url.MORENNAME;
            phonestr = Url.MORENPHONE;
            addrestr = Url.MORENDIZHI;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The coupon row only shows a "not available" toast.
            case R.id.rl_youhuiquan:
                Toast.makeText(mContext, "不可用", Toast.LENGTH_SHORT).show();
                break;

            case R.id.gouwuche_add:
                // getmoney is first reset to the unit price; it keeps that value if is_day is
                // neither "1" nor "0".
                getmoney = Float.parseFloat(shangpingmoney);
                getmoneys = Float.parseFloat(shangpingmoney);
                ApiUtils.SetLog("indexs=" + indexs + ",getmoney=" + getmoneys);
                indexs++;
                gouwuche_numtext.setText("" + indexs);//数量
                yigong.setText("共" + indexs + "件，");//yigong数量
                tv_num.setText("" + indexs);//
                if (is_day.equals("1")) {
                    // Day-priced total is price × days × quantity, so price 10, moneynum 3 and
                    // indexs 2 give 60.0. moneynum stays 1 until an end date is picked with
                    // suantianshu "1".
                    allmoney.setText("¥" + Double.parseDouble(shangpingmoney) * moneynum * indexs);
                    tv_xiaoji.setText("" + Double.parseDouble(shangpingmoney) * moneynum * indexs);
                    tv_zongjia.setText("" + Double.parseDouble(shangpingmoney) * moneynum * indexs);
                    getmoney = Float.parseFloat(Double.parseDouble(shangpingmoney) * moneynum * indexs + "");
                } else if (is_day.equals("0")) {
                    allmoney.setText("¥" + Double.parseDouble(shangpingmoney) * indexs);
                    tv_xiaoji.setText("" + Double.parseDouble(shangpingmoney) * indexs);
                    tv_zongjia.setText("" + Double.parseDouble(shangpingmoney) * indexs);
                    getmoney = Float.parseFloat(Double.parseDouble(shangpingmoney) * indexs + "");
                }

                break;
            case R.id.gouwuche_jian:

                // Decreases only while above the minimum quantity and then recomputes the total
                // with the same formulas as the plus button.
                if (indexs > goodstity) {
                    getmoney = Float.parseFloat(shangpingmoney);
                    getmoneys = Float.parseFloat(shangpingmoney);
                    indexs--;
                    gouwuche_numtext.setText("" + indexs);//数量
                    yigong.setText("共" + indexs + "件，");//yigong数量
                    tv_num.setText("" + indexs);//
                    if (is_day.equals("1")) {
                        allmoney.setText("¥" + Double.parseDouble(shangpingmoney) * moneynum * indexs);
                        tv_xiaoji.setText("" + Double.parseDouble(shangpingmoney) * moneynum * indexs);
                        tv_zongjia.setText("" + Double.parseDouble(shangpingmoney) * moneynum * indexs);
                        getmoney = Float.parseFloat(Double.parseDouble(shangpingmoney) * moneynum * indexs + "");
                    } else if (is_day.equals("0")) {
                        allmoney.setText("¥" + Double.parseDouble(shangpingmoney) * indexs);
                        tv_xiaoji.setText("" + Double.parseDouble(shangpingmoney) * indexs);
                        tv_zongjia.setText("" + Double.parseDouble(shangpingmoney) * indexs);
                        getmoney = Float.parseFloat(Double.parseDouble(shangpingmoney) * indexs + "");
                    }

                }
                break;
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.gouwuche_jiesuan:
                // The quantity sent to the server is read back from the displayed count text
                // rather than from indexs.
                shangpingshuliang = gouwuche_numtext.getText().toString();
                // Name, phone and address must all be non-empty; they come from the goods screen,
                // the default address or SelectAddressActivity.
                if (PublicUtils.isEmpty(title.getText().toString()) || PublicUtils.isEmpty(phone.getText().toString()) || PublicUtils.isEmpty(address_msg.getText().toString())) {
                    ApiUtils.SetToast(mContext, "请选择收货地址");

                } else {
                    Log.i(TAG, "0-邮寄 1-上门 ------------ " + type);
                    Log.i(TAG, "is_day;是否按天计价1是， 0不是 ------------ " + is_day);
                    // Both dates are required only for mailed goods priced by day; other goods can
                    // be ordered with empty start_time and end_time.
                    if ( !PublicUtils.isEmpty(type) &&type.equals("0")&&is_day.equals("1")) {
                        if (PublicUtils.isEmpty(dangqiantime)){
                            ApiUtils.SetToast(mContext, "请选择开始时间");

                            return;
                        }else if (PublicUtils.isEmpty(jieshutime)){
                            ApiUtils.SetToast(mContext, "请选择结束时间");
                            return;
                        }
                    }
                    // The progress popup closes either in gethot1 or after 10 seconds, whichever
                    // comes first, so it also disappears when the request throws and no message is
                    // ever sent.
                    ApiUtils.windows(this, gouwuche_jiesuan, "生成订单中");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    addOrder();
                }

                break;
            case R.id.zfb:
                // Opens the start/end date chooser popup rather than payment; payment choice opens
                // only after an order is created.
                windows(this, 0);
                break;


            case R.id.rl_address: {
                // Request code 6 is matched in onActivityResult.
                Intent j = new Intent(mContext, SelectAddressActivity.class);
                startActivityForResult(j, 6, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6: {
                // Only result code 60 with data is handled. Each field is overwritten only when
                // its returned value is non-empty, so an empty value keeps the previous text; the
                // static name, phone and address strings are not updated here.
                if (resultCode == 60) {
                    if (data != null){
                        String re_consignee_name = data.getStringExtra("consignee_name");
                        String re_consignee_phone = data.getStringExtra("consignee_phone");
                        String re_address = data.getStringExtra("address");

                        zhuangtai.setVisibility(View.VISIBLE);
                        shouhuodizhi.setVisibility(View.GONE);
                        if (!PublicUtils.isEmpty(re_consignee_name)){
                            title.setText(re_consignee_name);
                        }
                        if (!PublicUtils.isEmpty(re_consignee_phone)){
                            phone.setText(re_consignee_phone);
                        }
                        if (!PublicUtils.isEmpty(re_address)){
                            address_msg.setText(re_address);
                        }


                    }
                }
                break;
            }
        }
    }


    /**
     * Static and reassigned on every windows call; the click listeners dismiss whichever popup was
     * created last.
     */
    private static PopupWindow popupWindows;

    /**
     * Shows a bottom popup over a window dimmed to 40% opacity. Id 0 gives the start/end date
     * chooser, and any other id gives the Alipay/WeChat payment chooser; dismissing the popup
     * restores full opacity.
     */
    public void windows(Context context, int id) {
        View view;
        if (id == 0) {

            view = LayoutInflater.from(context).inflate(R.layout.popup_nowlite, null);
            RelativeLayout dangqian = (RelativeLayout) view.findViewById(R.id.dangqian);
            dangqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing the start date clears both dates and the range text and sets sid to
                    // 0, so the picker flow restarts from the start date.
                    yuyueshijian.setText("");
                    dangqiantime = "";
                    jieshutime = "";
                    sid = 0;
                    pvTime.show();
                    popupWindows.dismiss();
                }
            });

            RelativeLayout jieshu = (RelativeLayout) view.findViewById(R.id.jieshu);
            jieshu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sid 1 makes the next picker selection count as the end date while keeping
                    // the current start date.
                    sid = 1;
                    pvTime.show();
                    popupWindows.dismiss();
                }
            });


        } else {


            view = LayoutInflater.from(context).inflate(R.layout.popup_zfbandwx, null);
            RelativeLayout zfb = (RelativeLayout) view.findViewById(R.id.zfb);
            zfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same 10-second progress popup as checkout; getalihots closes it earlier when
                    // a response arrives.
                    ApiUtils.windows(QueRenDingDanActivity.this, gouwuche_jiesuan, "发起支付");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    // Alipay needs orderNum, which is set only by a successful create-order
                    // response.
                    getalipay();
                    popupWindows.dismiss();
                }
            });

            RelativeLayout wx = (RelativeLayout) view.findViewById(R.id.wx);
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApiUtils.windows(QueRenDingDanActivity.this, gouwuche_jiesuan, "发起支付");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    // WeChat payment also depends on orderNum from the create-order response.
                    wxPay();
                    popupWindows.dismiss();
                }
            });
        }

        // The last argument makes the popup focusable, so the outside tap set below can dismiss
        // it.
        popupWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        // 动画效果
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        // 可触摸
        popupWindows.setTouchable(true);
        // 关闭时恢复背景透明度
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        // 可获取焦点
        popupWindows.setFocusable(true);
        //外部点击消失
        popupWindows.setOutsideTouchable(true);
        // Dims the activity window to 0.4 alpha while the popup shows; the dismiss listener sets
        // it back to 1.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        getWindow().setAttributes(layoutParams);
        popupWindows.showAtLocation(bottom_rela, Gravity.BOTTOM, 0, 0);
    }


    // 生成订单
    private void addOrder() {


        // The request runs on a new thread because execute blocks. View texts are read on that
        // thread when the form is built, so later edits are not sent.
        new Thread(new Runnable() {            //接口
            @Override
            public void run() {                //重写方法
                try {

                    OkHttpClient client = new OkHttpClient();
                    // order_money is getmoney as a float string, and goods_num is the count text
                    // captured at checkout.
                    FormBody body = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("goods_id", shangpingid)
                            .add("goods_num", shangpingshuliang)
                            .add("order_money", getmoney + "")
                            .add("user_name", title.getText().toString())
                            .add("user_address", address_msg.getText().toString())
                            .add("user_phone", phone.getText().toString())
                            .add("remarks", beizhu.getText().toString())
                            .add("start_time", dangqiantime)
                            .add("end_time", jieshutime)
                            .build();
                    Log.i(TAG, "uid ------------ " + Url.USER_ID);
                    Log.i(TAG, "goods_id ------------ " + shangpingid);
                    Log.i(TAG, "goods_num ------------ " + shangpingshuliang);
                    Log.i(TAG, "order_money ------------ " + getmoney);
                    Log.i(TAG, "user_name ------------ " + title.getText().toString());
                    Log.i(TAG, "user_address ------------ " + address_msg.getText().toString());
                    Log.i(TAG, "user_phone ------------ " + phone.getText().toString());
                    Log.i(TAG, "remarks ------------ " + beizhu.getText().toString());
                    Log.i(TAG, "start_time ------------ " + dangqiantime);
                    Log.i(TAG, "end_time ------------ " + jieshutime);
                    ApiUtils.SetLog("user_address" + address_msg.getText().toString());
                    final Request request = new Request.Builder()

                            .url(Url.CREDINGDAN)
                            .post(body)
                            .build();
                    // A network or read failure throws to the catch, and then gethot1 gets no
                    // message.
                    final Response response = client.newCall(request).execute();
                    final String str = response.body().string();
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

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can touch views.
     */
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {


                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject jsonObject = null;

                    jsonObject = new JSONObject(msg.obj.toString());
                    // Only code "1" proceeds. Any other code, or a parse failure, just closes the
                    // progress popup and leaves the user on this screen.
                    String code = jsonObject.getString("code");

                    if (code.equals("1")) {
                        String data = jsonObject.getString("data");
                        // "data" is read as a string and parsed again as its own JSON object to
                        // get orderNum.
                        JSONObject dataobject = new JSONObject(data);
                        orderNum = dataobject.getString("orderNum");
                        // The order number is also put in the static Url.PAY_OREDNUM so that code
                        // outside this instance can read it.
                        Url.PAY_OREDNUM = orderNum;
                        windows(QueRenDingDanActivity.this, 1);


                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };


    /**
     * Posts the user id, login token and orderNum to Url.WXPAY on a worker thread and passes the
     * raw response text to gethots.
     */
    private void wxPay() {

        new Thread(new Runnable() {            //接口
            @Override
            public void run() {                //重写方法
                try {

                    OkHttpClient client = new OkHttpClient();
                    FormBody body = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("ordernum", orderNum)
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.WXPAY)
                            .post(body)
                            .build();
                    final Response response = client.newCall(request).execute();
                    final String str = response.body().string();

                    Message msg = new Message();
                    msg.obj = str;
                    gethots.sendMessage(msg);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On code "1", the same response is mapped with Gson into WxModel, and a PayReq is built from
     * the server's prepay id, nonce, timestamp and sign plus the app and partner ids held in Url.
     */
    public Handler gethots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {


                if (msg.obj != null) {
                    //微信付款
                    ApiUtils.closepopup();
                    JSONObject jsonObject = null;

                    jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");

                    if (code.equals("1")) {

                        Gson gson = new Gson();
                        wxModel = gson.fromJson(msg.obj.toString(), WxModel.class);
                        String prepayid = wxModel.getData().getPrepay_id();
                        nonceStr = wxModel.getData().getNoncestr();
                        try {
                            // times is the current time formatted to text and converted back to a
                            // stamp with ApiUtils.dateToStamp; the timestamp sent to WeChat comes
                            // from the server, not from here.
                            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());
                            String str = sdr.format(curDate);
                            times = ApiUtils.dateToStamp(str);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Url.wxdingdan is set before sendReq, so the flag is already true when
                        // the WeChat app returns.
                        Url.wxdingdan = true;
                        PayReq request = new PayReq();
                        request.appId = Url.WXAPPID;
                        request.partnerId = Url.WXSHNUM;
                        request.prepayId = prepayid;
                        // WeChat's app payment expects this fixed package value.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = nonceStr;
                        request.timeStamp = wxModel.getData().getTimestamp();
                        request.sign = wxModel.getData().getRequest_sign();
                        api.sendReq(request);

                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    public String alipay_str;

    /**
     * Posts the order number to Url.ALIPAY on a worker thread and passes the response to
     * getalihots; Url.PAY_OREDNUM is refreshed first.
     */
    private void getalipay() {

        new Thread(new Runnable() {            //接口
            @Override
            public void run() {                //重写方法
                try {

                    OkHttpClient client = new OkHttpClient();
                    FormBody body = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("ordernum", orderNum)
                            .build();
                    Url.PAY_OREDNUM = orderNum;
                    final Request request = new Request.Builder()
                            .url(Url.ALIPAY)
                            .post(body)
                            .build();
                    final Response response = client.newCall(request).execute();
                    final String str = response.body().string();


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
     * On code "1", "data" holds the order string that payRunnable hands to PayTask.
     */
    public Handler getalihots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {


                if (msg.obj != null) {
                    //支付宝付款
                    ApiUtils.closepopup();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");

                    if (code.equals("1")) {
                        // Stored in a field because payRunnable reads it from another thread.
                        alipay_str = jsonObject.getString("data");

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Message code that lets mHandler recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the Alipay flow returns, and its result map is posted to mHandler on the
     * main thread; the true argument asks Alipay to show its own loading view.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(QueRenDingDanActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(alipay_str, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Only "9000" counts as success. Either outcome leaves this screen and shows a toast, and the
     * real order state is left to the server.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        onBackPressed();
                        ApiUtils.SetToast(mContext, "支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        onBackPressed();
                        ApiUtils.SetToast(mContext, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Goes back as soon as any response arrives. The JSON parse after that only decides whether an
     * exception is logged, so it never changes what the user sees.
     */
    public Handler getalihotss = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {


                if (msg.obj != null) {
                    onBackPressed();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(msg.obj.toString());
                    jsonObject.getString("code");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Posts the payment type and Url.PAY_OREDNUM to Url.PAYCSECSS on a worker thread and passes
     * the response to getalihotss.
     */
    private void getalipays() {

        new Thread(new Runnable() {            //接口
            @Override
            public void run() {                //重写方法
                try {

                    OkHttpClient client = new OkHttpClient();
                    FormBody body = new FormBody.Builder()
                            .add("paytype", "支付宝支付")
                            .add("order_number", Url.PAY_OREDNUM)
                            .build();

                    final Request request = new Request.Builder()
                            .url(Url.PAYCSECSS)
                            .post(body)
                            .build();
                    final Response response = client.newCall(request).execute();
                    final String str = response.body().string();
                    Message msg = new Message();
                    msg.obj = str;
                    getalihotss.sendMessage(msg);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * While the ApiUtils progress popup is showing, every touch is swallowed, so the checkout and
     * payment rows cannot be tapped again until it closes or times out.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != ApiUtils.popupWindows && ApiUtils.popupWindows.isShowing()) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Picker step: 0 means the next pick sets the start date, 1 means it sets the end date, and 2
     * means both dates are set.
     */
    int sid = 0;
    /**
     * Set when a picked date is rejected as too soon; the picker's dismiss listener reopens the
     * picker while it is true.
     */
    public boolean tanchu = false;
    /**
     * Day multiplier used in the price formulas; stays 1 until an end date is picked with
     * suantianshu "1".
     */
    double moneynum = 1;

    /**
     * Builds the year-month-day picker that starts at today's date. Its select callback drives the
     * start-then-end sequence through sid and recomputes prices when both dates are set.
     */
    public void DateTimePpicke(Context context) {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int weeks = selectedDate.get(Calendar.DAY_OF_WEEK);


        // Only the date part is set on this calendar; the picker shows no hour, minute or second
        // columns anyway.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(year, month, date);


        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int nian = c.get(Calendar.YEAR);
                int yue = c.get(Calendar.MONTH) + 1;
                int ri = c.get(Calendar.DAY_OF_MONTH);
                int a = c.get(Calendar.DAY_OF_WEEK);
                int time = c.get(Calendar.HOUR_OF_DAY);
                // The picked date is formatted the same way as dangqiantime and jieshutime, so it
                // can be compared with them as a string.
                huoqujieshu = nian + "-" + (yue) + "-" + ri;
                String dangqian = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                // A date whose ApiUtils.dateDiff from today is below 5 is rejected. A result of 3,
                // for example, shows the "fully booked" toast and sets tanchu so the picker
                // reopens when dismissed.
                if ((ApiUtils.dateDiff(dangqian, huoqujieshu)) < 5) {
                    ApiUtils.SetToast(mContext, "当前预约已满，请选择其他时间");
                    tanchu = true;


                } else {

                    // On the start step, the date is stored and shown as "start~", sid moves to 1
                    // and the picker reopens at once for the end date. tanchu is cleared only
                    // here.
                    if (sid == 0) {
                        tanchu = false;
                        dangqiantime = nian + "-" + (yue) + "-" + ri;
                        if (dangqiantime.equals("")) {//都未赋值
                            yuyueshijian.setText(dangqiantime);
                        }
                        if (!dangqiantime.equals("")  && jieshutime.equals("")){
                            yuyueshijian.setText(dangqiantime+"~"+jieshutime);
                        }
                        if (!dangqiantime.equals("")  && !jieshutime.equals("")){
                            yuyueshijian.setText(dangqiantime+"~"+jieshutime);
                        }


                        yuyueshijian.setVisibility(View.VISIBLE);
                        sid = 1;
                        pvTime.show();
                    }
                }
                // The end block also runs in the same callback, but it cannot take the date just
                // stored as the start, because it requires a date different from dangqiantime with
                // a dateDiff above 0.
                if ((sid == 1 && !dangqiantime.equals(nian + "-" + (yue) + "-" + ri) && ApiUtils.dateDiff(dangqiantime, huoqujieshu) > 0)) {
                    // A rejected end date leaves jieshutime empty and sid at 1, so the dismiss
                    // listener asks for an end date again.
                    jieshutime = nian + "-" + (yue) + "-" + ri;
                    sid = 2;
                    if (jieshutime.equals("") && dangqiantime.equals("")) {//都未赋值
                        yuyueshijian.setText(jieshutime);
                    }
                    if (!dangqiantime.equals("")  && jieshutime.equals("")){
                        yuyueshijian.setText(jieshutime);
                    }
                    //dangqiantime  jieshutime  都非空
                    if (!dangqiantime.equals("") && !jieshutime.equals("")) {
                        yuyueshijian.setText(dangqiantime + "~" + jieshutime);
                    }


                    yuyueshijian.setVisibility(View.VISIBLE);
                    // Example with suantianshu "1": price 10, a start-to-end dateDiff of 3 and
                    // indexs 2 give 60.0 when is_day is "1", or 20.0 when it is "0". With any
                    // other is_day, postmoney keeps its previous value and getmoney is set from
                    // that.
                    if (suantianshu.equals("1")) {

                        yuyuetianshu = (int) (ApiUtils.dateDiff(dangqiantime, jieshutime));


                        moneynum = Double.parseDouble("" + yuyuetianshu);

                        if (is_day.equals("1")) {
                            double zongjia = Double.parseDouble(shangpingmoney) * moneynum * indexs;
                            allmoney.setText("¥" + zongjia);
                            tv_xiaoji.setText("" + zongjia);
                            tv_zongjia.setText("" + zongjia);
                            postmoney = "" + zongjia;
                        } else if (is_day.equals("0")) {
                            double zongjia = Double.parseDouble(shangpingmoney) * indexs;
                            allmoney.setText("¥" + zongjia);
                            tv_xiaoji.setText("" + zongjia);
                            tv_zongjia.setText("" + zongjia);
                            postmoney = "" + zongjia;
                        }

                        getmoney = Float.parseFloat(postmoney);


                        // Shows the day count, e.g. "共3天".
                        shijitianshu.setText("共" + yuyuetianshu + "天");

                    } else {

                        // Without day pricing, only the day count is shown and the totals and
                        // getmoney stay as they were.
                        yuyuetianshu = (int) (ApiUtils.dateDiff(dangqiantime, jieshutime));
                        shijitianshu.setText("共" + yuyuetianshu + "天");
                    }
                }


            }
        })
                .setDate(startCalendar)
                .setSubmitColor(R.color.text_black40)//确定按钮文字颜色
                .setCancelColor(R.color.text_black40)//取消按钮文字颜色
                .setOutSideCancelable(false)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .build();
        // After a start pick with no end date yet, dismissing the picker toasts and reopens it; it
        // also reopens while tanchu is set from a rejected date.
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (sid == 1 && jieshutime.equals("")) {

                    ApiUtils.SetToast(mContext, "请选择结束时间");
                    pvTime.show();
                }

                if (tanchu) {
                    pvTime.show();
                }
            }
        });
    }

}
