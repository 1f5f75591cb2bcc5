/*
 * Shows one product's detail screen: it binds views, fetches the product record and the saved
 * addresses on background threads, and renders the replies on the main thread.
 * okHttp_postFromParameters sends either a detail fetch or an add-to-cart request, chosen by the
 * sjcs flag, and the replies arrive in gethot2 or gethot1. okHttp_postFromParameters1 loads
 * addresses into gethot. gethot2 fills prices, the first review, detail images and banner paths,
 * then calls ListInit before initViews. Bottom popups pick a quantity or a delivery address, and
 * the chosen address lands in public static fields.
 */
package com.work.formaldehyde.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activityadapter.DiZhiAdapter;
import com.work.formaldehyde.activityadapter.PopupGirdAdapter;
import com.work.formaldehyde.model.GetAddressModel;
import com.work.formaldehyde.model.ShangPingXiangQingModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.RoundImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShangPingActivity extends AppCompatActivity implements View.OnClickListener, OnBannerListener {
    private ImageView jiance_comebacks,jiance_comeback;
    /**
     * Public static, so the parsed reviews outlive this instance and other classes can reach them.
     * gethot2 clears and refills it on every successful detail reply, and check_gengduo checks its
     * size before opening CommentActivity.
     */
    public static ArrayList<ShangPingXiangQingModel.comment> comment = new ArrayList<ShangPingXiangQingModel.comment>();
    /**
     * Holds the addresses from the last successful gethot reply, in server order. Its indexes line
     * up with new_list_view and with the rows of the address popup, and windows reads the tapped
     * entry by position.
     */
    public static ArrayList<GetAddressModel.data> list_view = new ArrayList<GetAddressModel.data>();
    private LinearLayout peisong_line,xuanze_line,fwtk_line,check_gengduo,to_gouwuche,xiangqiline,addrela,pinglunzhanshi,shangpingxiangqings;
    /**
     * Built once per instance. inti calls init with this activity before opencity can configure
     * and show it.
     */
    private CityPickerView mPicker=new CityPickerView();
    private int getValue = 0;
    private RelativeLayout nowyuyue,xqtitle,xqtitles,dibu,addgwc;
    private TextView username,yunfei_text,homeitem_text,usermsg,peisong_text,yuanjia,yuanjias,thismoney,pinglunnum,manjian_msg, zhekoujia;
    /**
     * goodsid comes from the "id" extra in inti and is sent with both the detail and the
     * add-to-cart requests. manjian comes from the "manjian" extra and is shown as-is in
     * manjian_msg.
     */
    private String manjian,goodsid;
    private CheckBox isTimelineCb;
    private RoundImageView user_headimgs;
    private TextView addtext;
    private Banner mBanner;
    private MyImageLoader mMyImageLoader;
    private ArrayList<String> imageTitle;
    private ArrayList<String> imagePath = new ArrayList<String>();
    private ArrayList<String> msgtext;
    /**
     * Hold the consignee name, phone and address of the row last tapped in the address popup. They
     * start empty, and ischeckaddress turns true on the first tap; nothing in this class sets it
     * back to false.
     */
    public static String addname = "", addphone = "", addresstrue = "";
    public static boolean ischeckaddress = false;
    private ImageView home_title_remind,home_title_reminds,home_title_share,home_title_shares;
    private GetAddressModel getAddressModel;
    private DiZhiAdapter myAdapter;
    private PopupGirdAdapter myAdapters;
    /**
     * Static handles to the spec popup (window) and the address popup (windows). Each open
     * replaces the previous handle, and the address popup's own button dismisses it through
     * popupWindows.
     */
    private static PopupWindow popupWindow;
    private static PopupWindow popupWindows;
    /**
     * Quantity chosen in the spec popup. It is kept in the field, so reopening the popup shows the
     * last value. It has a floor of 1 and no ceiling.
     */
    int guigenum = 1;
    private ScrollView shangping_scro;
    private TabLayout mytab;
    /**
     * Selects what okHttp_postFromParameters sends: 0 fetches product details and 1 adds the
     * product to the cart. onClick sets 1 just before the add-to-cart call, and gethot1 sets it
     * back to 0 when the reply is handled. It is read on the worker thread.
     */
    private int sjcs=0;
    /**
     * Holds the is_day value from the detail reply, "0" until that reply arrives. It decides the
     * suantianshu extra passed to checkout.
     */
    private String suantianshu="0";
    /**
     * Created with the no-argument Handler constructor while the activity is constructed on the
     * main thread, so it runs on the main looper and may touch views. It handles the add-to-cart
     * reply: it closes the waiting popup, toasts the server message and resets sjcs to 0. If the
     * reply is not valid JSON, the exception is printed after the popup has closed, and sjcs stays
     * at 1.
     */
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    jsonObject.getString("code");
                    ApiUtils.SetToast(ShangPingActivity.this,jsonObject.getString("message"));
                    sjcs=0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private IWXAPI api;
    /**
     * Discounted price text from the detail reply. It is empty until the reply arrives, and the
     * checkout button treats empty as still loading.
     */
    private String jiage="";
    /**
     * Last parsed detail reply, set only when code is "1". Checkout reads the image, name, spec,
     * quantity, type and remarks from it.
     */
    private ShangPingXiangQingModel shangPingModel;
    private ArrayList<ShangPingXiangQingModel.info> infos=new ArrayList<ShangPingXiangQingModel.info>();
    private static final int THUMB_SIZE = 150;
    /**
     * Handles the product-detail reply on the main thread. Any code other than "1" leaves the
     * screen untouched. Parse or view errors are printed and logged, and the rest of the rendering
     * is skipped.
     */
    public Handler gethot2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.SetLog("msg="+msg.obj.toString());
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String str = jsonObject.getString("code");
                    if (str.equals("1")) {
                        Gson gson = new Gson();
                        shangPingModel = gson.fromJson(msg.obj.toString(), ShangPingXiangQingModel.class);
                        comment.clear();
                        comment.addAll(shangPingModel.getData().comment);
                        // With no reviews the preview block is hidden, and the heading below shows
                        // a count of 0.
                        if(comment.size()==0){
                            pinglunzhanshi.setVisibility(View.GONE);
                        }
                        suantianshu=shangPingModel.getData().getIs_day();
                        homeitem_text.setText(shangPingModel.getData().getGoods_name());
                        // ListInit must run before initViews at the end of this block, because it
                        // creates the imageTitle list that initViews hands to the banner.
                        ListInit();
                        thismoney.setText(shangPingModel.getData().getGoods_discount_price());

                        // Once this is set, the checkout button stops answering with the loading
                        // toast and starts the order screen.
                        jiage=shangPingModel.getData().getGoods_discount_price();

                        // Only the first review is previewed, while the heading carries the full
                        // count in parentheses; for example, three reviews show (3).
                        if(comment.size()!=0){
                            pinglunnum.setText("用户评价(" + String.valueOf(comment.size()) + ")");
                            Glide.with(ShangPingActivity.this).load(comment.get(0).getUser_info().getUser_head()).into(user_headimgs);
                            username.setText(comment.get(0).getUser_info().getUser_name());
                            usermsg.setText(comment.get(0).getContent());
                        }else{
                            pinglunnum.setText("用户评价(" + String.valueOf(0) + ")");
                        }
                        yuanjias.setText("\u00A5" + shangPingModel.getData().getGoods_price());
                        // setFlags replaces the paint's whole flag set rather than adding to it,
                        // so only strike-through stays set on this text.
                        yuanjias.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        yunfei_text.setText(shangPingModel.getData().getGoods_freight());

                        // infos is appended to, not cleared. The loop below reads indexes from 0
                        // up to the new reply's image count.
                        infos.addAll(shangPingModel.getData().info);

                        // A non-empty detail-image list hides the shangpingxiangqings block, and
                        // the loaded images take its place in xiangqiline.
                        if(shangPingModel.getData().getInfo().size()>0){
                            shangpingxiangqings.setVisibility(View.GONE);
                        }
                        // Loops over info (the detail images). They are read back through
                        // infos, which received the same list just above.
                        for(int i=0;i<shangPingModel.getData().getInfo().size();i++){
                            // Each image view is added to xiangqiline at once with a default size.
                            // The Glide target sizes it when the drawable is ready, so images keep
                            // list order whatever order they finish loading in.
                            final ImageView imageView = new ImageView(ShangPingActivity.this);
                            Glide.with(ShangPingActivity.this).load(infos.get(i).getImg())
                                    .skipMemoryCache(false).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    int imgWidth = resource.getIntrinsicWidth();
                                    int imgHeight = resource.getMinimumHeight();
                                    DisplayMetrics dm = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                                    int screenWidth = dm.widthPixels;
                                    // Scales the height so the image fills the screen width at its
                                    // aspect ratio. It multiplies before dividing to keep integer
                                    // precision: a 750×1500 image on a 1080-pixel-wide screen gets
                                    // 1080 * 1500 / 750 = 2160 pixels.
                                    int imgNewHeight = screenWidth * imgHeight / imgWidth;
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, imgNewHeight);
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setImageDrawable(resource);
                                }
                            });
                            xiangqiline.addView(imageView);
                        }

                        // Banner image URLs are appended to imagePath, which initViews below
                        // passes to the banner.
                        for(int i=0;i<shangPingModel.getData().getImg().size();i++){
                            imagePath.add(shangPingModel.getData().getImg().get(i).img);
                        }
                        initViews();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiUtils.SetLog("errer="+e.toString());
            }
        }
    };
    int defaultState = 1;
    public static ArrayList<String> new_list_view;
    public static ArrayList<String> new_list_views;
    /**
     * Handles the address-list reply. On code "1" it refills list_view, then appends one state per
     * address to new_list_view: "1" for a normal address and "2" for the server's default. It then
     * builds the adapter the address popup shows. For example, three addresses where only the
     * second has isdefault "1" append "1","2","1".
     */
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String str = jsonObject.getString("code");
                    if (str.equals("1")) {
                        Gson gson = new Gson();
                        getAddressModel = gson.fromJson(msg.obj.toString(), GetAddressModel.class);
                        list_view.clear();
                        list_view.addAll(getAddressModel.getData());
                        // States line up with list_view by index only while new_list_view starts
                        // empty, as Init leaves it.
                        for (int i = 0; i < list_view.size(); i++) {
                            new_list_view.add(String.valueOf(defaultState));
                        }
                        // The second pass marks the defaults. Several defaults would leave several
                        // rows at "2" until the user taps one.
                        for (int j = 0; j < list_view.size(); j++) {
                            if (list_view.get(j).getIsdefault().equals("1")) {
                                new_list_view.set(j, "2");
                            }
                        }
                        // The adapter is built only here, so the address popup has rows only after
                        // a successful address reply.
                        myAdapter = new DiZhiAdapter(new_list_view, list_view, ShangPingActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this,1);
        setContentView(R.layout.activity_spen);
        this.jiance_comebacks = ((ImageView) findViewById(R.id.jiance_comebacks));
        this.jiance_comebacks.setOnClickListener(this);
        this.jiance_comeback = ((ImageView) findViewById(R.id.jiance_comeback));
        this.jiance_comeback.setOnClickListener(this);
        // Runtime permission requests exist from Android 6.0 (M). The request uses code 123, and
        // onRequestPermissionsResult has an empty body, so the user's answer changes nothing on
        // this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[4];
            permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
            permissions[1] = "android.permission.ACCESS_FINE_LOCATION";
            permissions[2] = "android.permission.READ_PHONE_STATE";
            permissions[3] = "android.permission.READ_EXTERNAL_STORAGE";
            ActivityCompat.requestPermissions(this, permissions, 123);
        }
        // All view binding, listeners and loading happen in inti, which runs only if a connection
        // exists at creation. Otherwise only the two back buttons are wired.
        if (ApiUtils.isNetworkConnected(this)) {
            inti();
        }
    }

    /**
     * Umeng analytics session tracking, paired with MobclickAgent.onPause in onPause.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Creates and registers the WeChat API handle, then builds fixed banner titles and message
     * lines. gethot2 calls it on every successful detail reply, so each call replaces the previous
     * lists.
     */
    public void ListInit() {
        this.api = WXAPIFactory.createWXAPI(this, Url.WXAPPID, true);
        this.api.registerApp(Url.WXAPPID);
        this.imageTitle = new ArrayList();
        this.msgtext       = new ArrayList();
        this.imageTitle.add("我是海鸟一号");
        this.imageTitle.add("我是海鸟二号");
        this.imageTitle.add("我是海鸟三号");
        this.msgtext.add("恭喜【简单爱】完成每日任务，获得0.10元奖");
        this.msgtext.add("恭喜【简单爱】完成每日任务，获得0.20元奖");
        this.msgtext.add("恭喜【简单爱】完成每日任务，获得0.30元奖");
    }

    /**
     * Configures and starts the banner with the URLs in imagePath and the titles from ListInit. A
     * delay of 99999999 ms is about 27.8 hours, so autoplay stays on the first image in practice.
     * Each detail reply restarts the banner.
     */
    private void initViews() {
        this.mMyImageLoader = new MyImageLoader();
        this.mBanner.setBannerStyle(1);
        this.mBanner.setImageLoader(this.mMyImageLoader);
        this.mBanner.setBannerAnimation(Transformer.DepthPage);
        this.mBanner.setBannerTitles(this.imageTitle);
        this.mBanner.setDelayTime(99999999);
        this.mBanner.isAutoPlay(true);
        this.mBanner.setIndicatorGravity(6);
        this.mBanner.setImages(this.imagePath).setOnBannerListener(this).start();
    }

    /**
     * Banner taps are accepted but do nothing.
     */
    public void OnBannerClick(int position){}

    /**
     * Binds the main layout's views and click handlers, reads the "id" and "manjian" extras, and
     * starts loading. Init runs first, so the grid adapter and an empty new_list_view exist before
     * any address reply arrives. The detail fetch starts with sjcs still 0.
     */
    public void inti() {
        mPicker.init(this);
        Init();
        Intent intent = getIntent();
        this.goodsid = intent.getStringExtra("id");
        this.user_headimgs = (RoundImageView) findViewById(R.id.user_headimgs);
        this.shangpingxiangqings = (LinearLayout) findViewById(R.id.shangpingxiangqings);
        this.home_title_remind = ((ImageView) findViewById(R.id.home_title_remind));
        this.home_title_reminds = ((ImageView) findViewById(R.id.home_title_reminds));
        this.home_title_share = ((ImageView) findViewById(R.id.home_title_share));
        this.home_title_shares = ((ImageView) findViewById(R.id.home_title_shares));
        this.fwtk_line = ((LinearLayout) findViewById(R.id.fwtk_line));
        this.fwtk_line.setOnClickListener(this);
        this.yunfei_text = ((TextView) findViewById(R.id.yunfei_text));
        this.username = ((TextView) findViewById(R.id.username));
        this.home_title_remind.setOnClickListener(this);
        this.home_title_reminds.setOnClickListener(this);
        this.home_title_share.setOnClickListener(this);
        this.home_title_shares.setOnClickListener(this);
        this.thismoney = ((TextView) findViewById(R.id.thismoney));
        this.pinglunzhanshi = (LinearLayout) findViewById(R.id.pinglunzhanshi);
        this.pinglunnum = ((TextView) findViewById(R.id.pinglunnum));
        this.peisong_text = ((TextView) findViewById(R.id.peisong_text));
        // The main layout's R.id.yuanjia is bound to yuanjias. The yuanjia field is filled later,
        // in window, from the spec popup's view with the same id.
        this.yuanjias = ((TextView) findViewById(R.id.yuanjia));
        this.xqtitles = ((RelativeLayout) findViewById(R.id.xqtitles));
        this.xqtitle = ((RelativeLayout) findViewById(R.id.xqtitle));
        this.usermsg = ((TextView) findViewById(R.id.usermsg));
        this.mBanner = ((Banner) findViewById(R.id.spen_banner));
        this.manjian_msg = ((TextView) findViewById(R.id.manjian_msg));
        this.manjian = intent.getStringExtra("manjian");
        this.manjian_msg.setText(this.manjian);
        this.homeitem_text = ((TextView) findViewById(R.id.homeitem_text));
        this.shangping_scro = ((ScrollView) findViewById(R.id.shangping_scro));
        this.check_gengduo = ((LinearLayout) findViewById(R.id.check_gengduo));
        this.check_gengduo.setOnClickListener(this);
        this.peisong_line = ((LinearLayout) findViewById(R.id.peisong_line));
        this.peisong_line.setOnClickListener(this);
        this.xuanze_line = ((LinearLayout) findViewById(R.id.xuanze_line));
        this.xuanze_line.setOnClickListener(this);
        this.dibu = ((RelativeLayout) findViewById(R.id.dibu));
        this.addgwc = ((RelativeLayout) findViewById(R.id.addgwc));
        this.addgwc.setOnClickListener(this);
        this.nowyuyue = ((RelativeLayout) findViewById(R.id.nowyuyue));
        this.nowyuyue.setOnClickListener(this);
        this.addrela = ((LinearLayout) findViewById(R.id.addrela));
        this.to_gouwuche = ((LinearLayout) findViewById(R.id.to_gouwuche));
        this.to_gouwuche.setOnClickListener(this);
        this.xiangqiline = ((LinearLayout) findViewById(R.id.xiangqiline));
        // The delivery area starts from Url.ADDRESSCITY and is replaced when a city is picked in
        // opencity.
        this.peisong_text.setText(Url.ADDRESSCITY);
        this.mytab = ((TabLayout) findViewById(R.id.head_tab));
        this.mytab.addTab(this.mytab.newTab().setText("商品"));
        this.mytab.addTab(this.mytab.newTab().setText("评价"));
        this.mytab.addTab(this.mytab.newTab().setText("详情"));
        // The tabs have no behavior attached, so selecting one does not scroll the page.
        this.mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // View.setOnScrollChangeListener exists from API level 23. While the banner's visible
        // rectangle has a non-negative top, xqtitle is shown and xqtitles hidden; once the banner
        // scrolls past, the two swap.
        shangping_scro.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isVisibleLocal(mBanner, false)) {
                    xqtitles.setVisibility(View.GONE);
                    xqtitle.setVisibility(View.VISIBLE);
                } else {
                    xqtitles.setVisibility(View.VISIBLE);
                    xqtitle.setVisibility(View.GONE);

                }
            }
        });
        if (ApiUtils.isNetworkConnected(this)) {
            okHttp_postFromParameters();
        }
        // The address request needs a user id, so a guest gets no address list and myAdapter stays
        // unset.
        if ((ApiUtils.isNetworkConnected(this)) && (!Url.USER_ID.equals(""))) {
            okHttp_postFromParameters1();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("详情","1");
        MobclickAgent.onEventObject(this,"details", map );
    }
    /**
     * getLocalVisibleRect fills rect with the view's visible part in the view's own coordinates.
     * With isTop true, the method returns true only when that part starts at the view's top edge
     * (top is 0). With isTop false, it returns false only when top is negative.
     */
    public static boolean isVisibleLocal(final View view, boolean isTop)
    {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        if (isTop)
        {
            return rect.top == 0 ? true : false;
        }
        else
        {
            return rect.top < 0 ? false : true;
        }
    }
    /**
     * Builds the spec grid's data, the strings "0" to "3", and its adapter. It also resets
     * new_list_view to an empty list for gethot to fill.
     */
    public void Init() {
        this.new_list_views = new ArrayList();
        this.new_list_view = new ArrayList();
        for (int i = 0; i < 4; i++) {
            this.new_list_views.add("" + i);
        }
        this.myAdapters = new PopupGirdAdapter(this.new_list_views, this, true);
    }

    /**
     * Routes every registered click by view id. Add-to-cart, checkout and cart first require a
     * non-empty Url.USER_ID; without one they open LoginActivity and show a toast.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addgwc:
                if (Url.USER_ID.equals("")) {
                    Bundle addgwcs = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                    startActivity(new Intent(this, LoginActivity.class), addgwcs);
                    ApiUtils.SetToast(this, "请先登录");
                    break;
                } else {
                    // Must be set before okHttp_postFromParameters, so the worker thread sends the
                    // add-to-cart request instead of a detail fetch.
                    sjcs=1;
                    if (ApiUtils.isNetworkConnected(this)) {
                        // The waiting popup blocks touches through dispatchTouchEvent. gethot1
                        // closes it on reply, and the 10000 ms timer closes it if no reply comes,
                        // for example when the request throws.
                        ApiUtils.windows(this, addgwc, "请稍后");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                ApiUtils.closepopup();
                            }
                        }, 10000);
                        okHttp_postFromParameters();
                    }
                    break;
                }
            case R.id.check_gengduo:
                if(comment.size()>0){
                    Bundle check_gengduos = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                    startActivity(new Intent(this, CommentActivity.class), check_gengduos);
                }else{
                    ApiUtils.SetToast(this,"暂无评论哦");
                }
                break;
            case R.id.fwtk_line:
                Bundle fwtk_lines = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                startActivity(new Intent(this, FuWuTiaoKuanActivity.class), fwtk_lines);
                break;
            // Both title bars, shown alternately by the scroll listener, carry a share and a back
            // button that act the same.
            case R.id.home_title_share:
                fenxiang();
                break;
            case R.id.home_title_shares:
                fenxiang();
                break;
            case R.id.jiance_comeback:
                onBackPressed();
                break;
            case R.id.jiance_comebacks:
                onBackPressed();
                break;
            case R.id.nowyuyue:
                if (Url.USER_ID.equals("")) {
                    Bundle nowyuyues = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                    startActivity(new Intent(this, LoginActivity.class), nowyuyues);
                    ApiUtils.SetToast(this, "请先登录");
                } else {
                    // Checkout needs both the goods id and the price from the detail reply. Until
                    // gethot2 sets jiage, it answers with a loading toast.
                    if(goodsid.equals("")||jiage.equals("")){
                        ApiUtils.SetToast(this,"获取商品信息中..");
                    }else{
                        Intent intent = new Intent(ShangPingActivity.this, QueRenDingDanActivity.class);
                        intent.putExtra("shangpingid", ""+goodsid);
                        intent.putExtra("shangpingmoney",""+jiage);
                        intent.putExtra("shangpingimg", shangPingModel.getData().getGoods_img());
                        intent.putExtra("goods_name", shangPingModel.getData().getGoods_name());
                        intent.putExtra("goods_spec", shangPingModel.getData().getGoods_spec());
                        intent.putExtra("goods_tity", ""+shangPingModel.getData().getGoods_tity());
                        intent.putExtra("type", shangPingModel.getData().getType());
                        intent.putExtra("is_day", suantianshu);
                        intent.putExtra("remarks", shangPingModel.getData().getRemarks());
                        intent.putExtra("dingdan","false");
                        intent.putExtra("allmoney","");
                        // Any is_day other than "0" is passed on as "1"; for example, "7" becomes
                        // "1".
                        if(suantianshu.equals("0")){
                            intent.putExtra("suantianshu", "0");
                        }else{
                            intent.putExtra("suantianshu", "1");
                        }
                        ActivityOptions bundle = ActivityOptions.makeSceneTransitionAnimation(this);
                        startActivity(intent, bundle.toBundle());
                    }
                }
                break;
            case R.id.peisong_line:
                windows(this);
                break;
            case R.id.to_gouwuche:
                if (Url.USER_ID.equals("")) {
                    Bundle to_gouwuches = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                    startActivity(new Intent(this, LoginActivity.class), to_gouwuches);
                    ApiUtils.SetToast(this, "请先登录");
                } else {
                    Bundle to_gouwuchess = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                    startActivity(new Intent(this, GouWuCheActivity.class), to_gouwuchess);
                }
                break;
            case R.id.xuanze_line:
                window(this);
                break;
        }
    }
    /**
     * Shares a web card to WeChat through Umeng. The card has the link Url.FENXIANG_URL, a title,
     * a thumbnail loaded from Url.FENXIANG_IMG and a fixed description.
     */
    public void fenxiang() {
        UMImage thumb =  new UMImage(this, Url.FENXIANG_IMG);
        UMWeb web = new UMWeb(Url.FENXIANG_URL);
        web.setTitle(Url.FENXIANG_TITLE);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("优质生活，从甲醛测试开始");//描述
        new ShareAction(ShangPingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText(Url.FENXIANG_TITLE).withMedia(web).share();
    }
    /**
     * Appends the current time in milliseconds to str; for example, "webpage" gives "webpage"
     * followed by the millis. A null str gives the millis alone.
     */
    private String buildTransaction(String str) {
        if (str == null)
            return String.valueOf(System.currentTimeMillis());
        return str + System.currentTimeMillis();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Opens the spec popup at the bottom over dibu and dims the window to 0.4 alpha; dismissing it
     * by an outside tap or back restores full opacity. The plus and minus buttons change guigenum,
     * and the grid uses the adapter from Init. The popup's cart button and grid taps have empty
     * handlers.
     */
    public void window(Context context) {
        //自定义popup样式
        final View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_guige, null);
        GridView guige_grid = (GridView) popupView.findViewById(R.id.guige_grid);
        RelativeLayout addgwc = (RelativeLayout) popupView.findViewById(R.id.addgwc);
        // These fields now point at views inside this popup and are replaced each time it opens.
        zhekoujia = (TextView) popupView.findViewById(R.id.zhekoujia);
        yuanjia = (TextView) popupView.findViewById(R.id.yuanjia);
        RelativeLayout dazhe = (RelativeLayout) popupView.findViewById(R.id.dazhe);
        RelativeLayout jian = (RelativeLayout) popupView.findViewById(R.id.jian);
        RelativeLayout add = (RelativeLayout) popupView.findViewById(R.id.add);
        addtext = (TextView) popupView.findViewById(R.id.addtext);
        addtext.setText("" + guigenum);
        addgwc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        jian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Floor of 1: at 1 the minus button does nothing, while plus has no upper limit.
                if (guigenum > 1) {
                    guigenum--;
                    addtext.setText("" + guigenum);
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                guigenum++;
                addtext.setText("" + guigenum);
            }
        });
        guige_grid.setAdapter(this.myAdapters);
        guige_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The last argument makes the popup focusable, so it receives key events such as back.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//可以获取焦点
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = ShangPingActivity.this.getWindow().getAttributes();
                lp.alpha = 1.0F;
                ShangPingActivity.this.getWindow().setAttributes(lp);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //弹窗出现后样式
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4F;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(this.dibu, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Opens the address popup with the same dimming and dismissal as window, listing myAdapter
     * from gethot. Tapping a row marks it selected and copies its consignee data into the static
     * fields. The qtps button closes the popup and opens the city picker.
     */
    public void windows(Context context) {
        final View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_dizhi, null);
        ListView dizhi_check_list = (ListView) popupView.findViewById(R.id.dizhi_check_list);
        RelativeLayout addgwc = (RelativeLayout) popupView.findViewById(R.id.qtps);
        dizhi_check_list.setAdapter(this.myAdapter);
        dizhi_check_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaves exactly one "2": other selected rows go back to "1", then the tapped row
                // is set. For example, ["1","2","1"] with position 0 becomes ["2","1","1"].
                for (int i = 0; i < new_list_view.size(); i++) {
                    if ((new_list_view.get(i).equals("2")) && (i != position)) {
                        new_list_view.set(i, "1");
                    }
                }
                new_list_view.set(position, "2");
                ischeckaddress = true;
                addname = list_view.get(position).getConsignee_name();
                addphone = list_view.get(position).getConsignee_phone();
                addresstrue = list_view.get(position).getConsignee_addr();
                // Redraws the rows so the adapter shows the new selection states.
                myAdapter.notifyDataSetChanged();
            }
        });
        addgwc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindows.dismiss();
                opencity();
            }
        });
        popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = ShangPingActivity.this.getWindow().getAttributes();
                lp.alpha = 1.0F;
                ShangPingActivity.this.getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4F;
        getWindow().setAttributes(lp);
        popupWindows.showAtLocation(this.dibu, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Configures and shows the city wheel. A selection writes the province, city and district
     * toString values, joined with no separator, into the delivery text; cancel leaves the text
     * unchanged.
     */
    public void opencity() {
        CityConfig cityConfig=new CityConfig.Builder().title("选择其他城市")//标题
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                peisong_text.setText(province.toString()+city.toString()+district.toString());
            }

            @Override
            public void onCancel() {

            }
        });
        mPicker.showCityPicker();
    }
    /**
     * While ApiUtils' waiting popup is showing, every touch to this activity is swallowed by
     * returning false without dispatching. Otherwise touches are dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    /* 函数名：okHttp_postFromParameters
     * 描述：Okhttp框架，post提交，post参数
     * 参数：无
     * 返回值：无
     *
     */
    private void okHttp_postFromParameters() {
        // Runs the blocking OkHttp execute off the main thread, building a new client per call,
        // and hands the reply string back through a Handler. Any exception is printed and no
        // message is sent, so the matching handler never runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建okhttp
                    okhttp3.OkHttpClient mOkHttpClient = new okhttp3.OkHttpClient();
                    String result;
                    Message message;
                    // sjcs is read here on the worker thread, so its value when the thread runs
                    // decides which request goes out.
                    if(sjcs==1){
                        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()//创建表单请求体
                                .add("uid", Url.USER_ID)
                                .add("goodsid", ShangPingActivity.this.goodsid)
                                .build();


                        final Request request = new Request.Builder()//创建一个Request
                                .url(Url.ADDGOUWUCHE)
                                .post(formBody)
                                .build();
                        //new call
                        Call call = mOkHttpClient.newCall(request);
                        Response response = call.execute();
                        result = response.body().string();
                        message = new Message();

                        message.obj = result;
                        gethot1.sendMessage(message);
                    }else{
                        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()//创建表单请求体
                                .add("goodsid", ShangPingActivity.this.goodsid)
                                .build();


                        final Request request = new Request.Builder()//创建一个Request
                                .url(Url.GETSHANGPINGXIANGQING)
                                .post(formBody)
                                .build();
                        //new call
                        Call call = mOkHttpClient.newCall(request);
                        Response response = call.execute();
                        result = response.body().string();
                        message = new Message();

                        message.obj = result;
                        gethot2.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /* 函数名：okHttp_postFromParameters1
     * 描述：Okhttp框架，post提交，post参数
     * 参数：无
     * 返回值：无
     *
     */
    private void okHttp_postFromParameters1() {
        // Fetches the user's addresses on a background thread, sending only the uid, and posts the
        // raw reply to gethot. Failures are printed, and nothing is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建okhttp
                    okhttp3.OkHttpClient mOkHttpClient = new okhttp3.OkHttpClient();
                    okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()//创建表单请求体
                            .add("uid", Url.USER_ID)
                            .build();


                    final Request request = new Request.Builder()//创建一个Request
                            .url(Url.GETADDRESS)
                            .post(formBody)
                            .build();
                    //new call
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    String result;
                    result = response.body().string();
                    Message message = new Message();

                    message.obj = result;
                    gethot.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Banner image loader that uses Glide with the application context, so each load follows the
     * app's lifecycle rather than the activity's.
     */
    private class MyImageLoader extends ImageLoader {
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }
}
