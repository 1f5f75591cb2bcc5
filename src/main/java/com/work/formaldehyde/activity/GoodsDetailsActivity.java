/*
 * Shows one goods item's detail screen: if the device is online, inti wires the views, requests
 * the item by the "id" intent extra and, for a logged-in user, loads the address list. The detail
 * reply arrives on a network thread and is passed as a Message to gethot2, which parses it with
 * Gson and fills title, prices, comments, detail images and the banner. The spec popup (window),
 * the delivery popup (windows) and the cart request share guigenum, guigeAdapter and the static
 * address fields, which other classes can read because they are public static. A cart add runs
 * getData(1) behind a waiting popup, and dispatchTouchEvent blocks touches while that popup shows.
 */
package com.work.formaldehyde.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.DiZhiAdapter;
import com.work.formaldehyde.adapter.PopupGirdAdapter;
import com.work.formaldehyde.model.GetAddressModel;
import com.work.formaldehyde.model.ShangPingXiangQingModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.RoundImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves as the click listener for every view registered in inti, and onClick tells them apart by
 * view id; OnBannerListener is implemented for banner taps, which OnBannerClick leaves without
 * effect.
 */
public class GoodsDetailsActivity extends AppCompatActivity implements View.OnClickListener, OnBannerListener {
    private static final String TAG = GoodsDetailsActivity.class.getSimpleName();
    private Banner mBanner;
    private Context mContext;
    private TextView pinglunnum,peisong_text,yuanjias,tv_yishou,thismoney,username,usermsg;
    private LinearLayout pinglunzhanshi,shangpingxiangqings,xiangqiline;
    /**
     * Detail-image records from the detail reply; gethot2 appends getInfo() here and then reads it
     * back by the same index inside its image loop.
     */
    private ArrayList<ShangPingXiangQingModel.info> comments = new ArrayList<>();
    /**
     * Read from the "id" intent extra in inti; it is placed in the detail URL and the cart form
     * and is passed on to the order screen.
     */
    private String goodsid;
    private TextView homeitem_text;
    private static final int THUMB_SIZE = 150;

    private PopupGirdAdapter guigeAdapter;
    /**
     * Public static, so every instance shares it; each Init call replaces it with a new list
     * holding "0" to "3".
     */
    public static ArrayList<String> new_list_views;
    /**
     * Set to true when a row is picked in the delivery popup; no code in this class sets it back
     * to false.
     */
    public static boolean ischeckaddress = false;   //是否选择了地址
    private TextView tv_explain,tv_nums;
    private ScrollView shangping_scro;
    private RelativeLayout dibu,addgwc,xqtitle,xqtitles,yonghupl;
    private TextView addtext;
    private RoundImageView user_headimgs;
    private TabLayout mytab;
    private TextView yunfei_text ;
    private CheckBox isTimelineCb;
    /**
     * Starts as "0" and is overwritten with getIs_day() on each successful detail load; the order
     * button sends "0" only when it equals "0", so "2", for example, becomes "1".
     */
    private String suantianshu = "0";
    int s = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this,1);
        setContentView(R.layout.activity_goods_details);
        mContext = GoodsDetailsActivity.this;  //获得上下文
        ImageView backBtn = (ImageView) findViewById(R.id.jiance_comebacks);
        backBtn.setOnClickListener(this);
        ImageView backBtns = (ImageView) findViewById(R.id.jiance_comeback);
        backBtns.setOnClickListener(this);
        // Asks for four permissions with request code 123; onRequestPermissionsResult is empty, so
        // the screen carries on whether or not they are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android 6.0请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
        // Without a connection inti never runs, so only the two back buttons get listeners and no
        // detail request is made.
        if (ApiUtils.isNetworkConnected(this)) {  //是否有网络
            inti();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics SDK sees each span of time in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Left empty, so no permission result changes this screen's behaviour.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Runs from gethot2 on every successful detail load, just before initViews; it registers the
     * app with the WeChat API and gives imageTitle three entries, which initViews needs to be
     * non-null when it passes them to the banner as titles.
     */
    public void ListInit() {
        WXAPIFactory.createWXAPI(this, Url.WXAPPID, true).registerApp(Url.WXAPPID);  //向微信注册应用
        //设置图片集合
        imageTitle=new ArrayList<>();//标题集合
        ArrayList list=new ArrayList();
        imageTitle.add("我是海鸟一号");
        imageTitle.add("我是海鸟二号");
        imageTitle.add("我是海鸟三号");
        list.add("恭喜【简单爱】完成每日任务，获得0.10元奖");
        list.add("恭喜【简单爱】完成每日任务，获得0.20元奖");
        list.add("恭喜【简单爱】完成每日任务，获得0.30元奖");

    }

    /**
     * Loads each banner path with Glide through the application context, so the loads follow the
     * application's lifecycle instead of this activity's.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }
    /**
     * Called only from gethot2, after ListInit and after imagePath has been filled, because it
     * reads both to build the banner.
     */
    private void initViews() {
        MyImageLoader imageLoader=new MyImageLoader();
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(imageLoader);//设置图片加载器
        mBanner.setBannerAnimation(Transformer.DepthPage);//设置轮播动画  Accordion  Default
        mBanner.setBannerTitles(imageTitle);//设置标题集合（当banner样式有显示title时）
        // Each slide stays 3000 ms before the banner moves on.
        mBanner.setDelayTime(3000);//设置轮播时间
        mBanner.isAutoPlay(true);//设置自动轮播，默认为true
        mBanner.setIndicatorGravity(6);//设置指示器位置（当banner模式中有指示器时）
        // start() comes after all the setters so the banner begins with this configuration and
        // listener.
        mBanner.setImages(imagePath).setOnBannerListener(this).start();//设置图片资源:可选图片网址/资源文件，默认用Glide加载,这里是一个网址的集合
    }

    public void inti() {
        // mPicker must be initialised here before opencity can show the city picker; Init must
        // also run before the spec popup opens.
        mPicker.init(this);
        Init();
        Intent intent = getIntent();
        goodsid = intent.getStringExtra("id");
        Log.e(TAG, "goodsid--------------- " + goodsid);
        user_headimgs = (RoundImageView) findViewById(R.id.user_headimgs);
        shangpingxiangqings = (LinearLayout) findViewById(R.id.shangpingxiangqings);
        ImageView titleShare = (ImageView) findViewById(R.id.home_title_share);
        yonghupl = (RelativeLayout) findViewById(R.id.yonghupl);
        ImageView titleShares = (ImageView) findViewById(R.id.home_title_shares);
        LinearLayout fwtk_line = (LinearLayout) findViewById(R.id.fwtk_line);
        fwtk_line.setOnClickListener(this);
        yunfei_text = (TextView) findViewById(R.id.yunfei_text);
        username = (TextView) findViewById(R.id.username);
        titleShare.setOnClickListener(this);
        titleShares.setOnClickListener(this);
        thismoney = (TextView) findViewById(R.id.thismoney);
        pinglunzhanshi = (LinearLayout) findViewById(R.id.pinglunzhanshi);
        pinglunnum = (TextView) findViewById(R.id.pinglunnum);
        peisong_text = (TextView) findViewById(R.id.peisong_text);
        yuanjias = (TextView) findViewById(R.id.yuanjia);
        tv_yishou = (TextView) findViewById(R.id.tv_yishou);
        xqtitles = (RelativeLayout) findViewById(R.id.xqtitles);
        xqtitle = (RelativeLayout) findViewById(R.id.xqtitle);
        usermsg = (TextView) findViewById(R.id.usermsg);

        mBanner = (Banner) findViewById(R.id.spen_banner);
        int screenWidth = ApiUtils.getScreenWidth(mContext);//获取屏幕宽度(px)
        Log.e(TAG, "获取屏幕宽度(px)--------------- " +screenWidth);
        // The banner is sized to a 3:2 ratio of the screen width; for example, 1080 px wide gives
        // 1080 / 1.5 = 720 px high.
        double bannerHeight = screenWidth / 1.5;
        Log.e(TAG, "获取屏幕高度(px)--------------- " +bannerHeight);
        mBanner = (Banner) findViewById(R.id.spen_banner);
        ViewGroup.LayoutParams lp = mBanner.getLayoutParams();   // get current size and then adjust
        // The cast requires the banner's parent in activity_goods_details to be a LinearLayout.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) lp;
        ll.width = screenWidth;
        ll.height = (int) bannerHeight;
        mBanner.setLayoutParams(ll);
        // 商品标题
        homeitem_text = (TextView) findViewById(R.id.homeitem_text);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_nums = (TextView) findViewById(R.id.tv_nums);
        shangping_scro = (ScrollView) findViewById(R.id.shangping_scro);
        LinearLayout check_gengduo = (LinearLayout) findViewById(R.id.check_gengduo);
        check_gengduo.setOnClickListener(this);
        LinearLayout peisong_line = (LinearLayout) findViewById(R.id.peisong_line);
        peisong_line.setOnClickListener(this);
        LinearLayout xuanze_line = (LinearLayout) findViewById(R.id.xuanze_line);
        xuanze_line.setOnClickListener(this);
        dibu = (RelativeLayout) findViewById(R.id.dibu);
        addgwc = (RelativeLayout) findViewById(R.id.addgwc);
        addgwc.setOnClickListener(this);
        RelativeLayout now_yuyue = (RelativeLayout) findViewById(R.id.nowyuyue);
        now_yuyue.setOnClickListener(this);
        LinearLayout to_gouwuche = (LinearLayout) findViewById(R.id.to_gouwuche);
        LinearLayout to_kefu = (LinearLayout) findViewById(R.id.to_kefu);
        to_gouwuche.setOnClickListener(this);
        to_kefu.setOnClickListener(this);
        xiangqiline = (LinearLayout) findViewById(R.id.xiangqiline);
        //添加默认标题栏
        mytab = (TabLayout) findViewById(R.id.head_tab);
        // 设置tab 内容
        mytab.addTab(mytab.newTab().setText("商品"));  //TabLayout添加一个默认的tab
        mytab.addTab(mytab.newTab().setText("评价"));
        mytab.addTab(mytab.newTab().setText("详情"));
        // 监听tab的点击事件
        mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab's text picks the scroll target: top of the page, the comment
                // block or the detail block; getTop() is the view's top measured in its parent.
                if (tab.getText().equals("商品")) {
                    shangping_scro.fullScroll(ScrollView.FOCUS_UP);  // fullScroll( )方法使ScrollView自动滑动到底部或顶部
                }
                if (tab.getText().equals("评价")) {
                    shangping_scro.scrollTo(0, yonghupl.getTop());
                }
                if (tab.getText().equals("详情")) {
                    shangping_scro.scrollTo(0, shangpingxiangqings.getTop());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // 滑动监听  
        shangping_scro.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // While the banner's top edge is still within its local visible rect, xqtitle is
                // shown and xqtitles hidden; once it is not, the two swap.
                boolean visibleLocal = isVisibleLocal(mBanner, false);
                if (visibleLocal) {
                    xqtitles.setVisibility(View.GONE);
                    xqtitle.setVisibility(View.VISIBLE);
                } else {
                    xqtitles.setVisibility(View.VISIBLE);
                    xqtitle.setVisibility(View.GONE);
                }
            }
        });
        // Loads the detail once here; gethot2 fills the page when the reply arrives.
        if (ApiUtils.isNetworkConnected(this)) {  //是否有网络
            getData(0);
        }
        if (ApiUtils.isNetworkConnected(this)) {  //是否有网络
            // Addresses are fetched only when Url.USER_ID is non-empty, so a guest opens the
            // delivery popup with no adapter.
            if (!Url.USER_ID.equals("")) { //判断用户是否登陆
                getAddress();
            }
        }
        // Sends one "details" analytics event each time inti runs.
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("详情","1");
        MobclickAgent.onEventObject(this,"details",map);  //友盟统计商品详情有多少人进入
    }
    /**
     * getLocalVisibleRect fills rect with the part of the view on screen, in the view's own
     * coordinates, and its boolean result is not used. If a 720 px banner is scrolled up by 200
     * px, rect.top is 200: completely=true returns false and completely=false returns true.
     */
    public static boolean isVisibleLocal(View view, boolean completely) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        if (completely) {
            return rect.top == 0;
        } else {
            return rect.top >= 0;
        }
    }
    /**
     * window() gives guigeAdapter to the spec grid, so the grid has items only if this has run
     * before the popup opens.
     */
    public void Init() {
        // A new list object is built on each call, so any holder of the old static list keeps the
        // old contents.
        new_list_views = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            new_list_views.add("" + i);
        }
        guigeAdapter = new PopupGirdAdapter(new_list_views, this, true);
    }

    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiance_comebacks:
                finish();
                break;
            case R.id.jiance_comeback:
                finish();
                break;
            case R.id.fwtk_line:
                startActivity(new Intent(this, FuWuTiaoKuanActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.home_title_shares:
                fenxiang();
                break;
            case R.id.home_title_share: //分享
                fenxiang();
                break;
            case R.id.check_gengduo: //跳到评论页面
                // comment is the static list gethot2 refills, so the comment screen opens only
                // when the last successful detail load had comments.
                if (comment.size() > 0) {
                    startActivity(new Intent(this, CommentActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                } else {
                    ApiUtils.SetToast(this, "暂无评论哦");
                }

                break;
            case R.id.nowyuyue:
                // jiage is assigned only right after shangPingModel is parsed in gethot2, so once
                // it is non-empty the shangPingModel getters below have a model to read; before
                // the detail arrives a toast shows instead.
                if (!goodsid.equals("") && !jiage.equals("")) {
                    Intent intent = new Intent(this, QueRenDingDanActivity.class);
                    intent.putExtra("shangpingid", "" + goodsid);
                    intent.putExtra("shangpingmoney", jiage + "");
                    intent.putExtra("shangpingimg", "" + shangPingModel.getData().getGoods_img());
                    intent.putExtra("goods_spec", "" + shangPingModel.getData().getGoods_spec());
                    intent.putExtra("goods_name", "" + shangPingModel.getData().getGoods_name());
                    intent.putExtra("goods_tity", shangPingModel.getData().getGoods_tity() + "");
                    intent.putExtra("type", "" + shangPingModel.getData().getType());
                    intent.putExtra("remarks", "" + shangPingModel.getData().getRemarks());
                    intent.putExtra("is_day", "" + shangPingModel.getData().getIs_day());
                    // Maps any is_day value other than "0" to "1" for the order screen.
                    if (suantianshu.equals("0")) {
                        intent.putExtra("suantianshu", "0");
                    } else {
                        intent.putExtra("suantianshu", "1");
                    }
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                } else {
                    ApiUtils.SetToast(this, "获取商品信息中..");
                }
                break;
            case R.id.xuanze_line: //选择规格
                window(this);
                break;
            case R.id.addgwc:   //10s时间弹框
                if (ApiUtils.isNetworkConnected(this)) {  //是否有网络
                    // Shows the shared waiting popup anchored on addgwc; gethot1 closes it when a
                    // reply is handled, and the delayed runnable closes it after 10000 ms if none
                    // is.
                    ApiUtils.windows(this, addgwc, "请稍后");
                    // The no-argument Handler binds to the current thread's looper, the main
                    // thread here, so closepopup runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    // The cart request sends the count chosen in the spec popup, at least the
                    // goods' minimum purchase once the detail has loaded.
                    getData(1);
                }
                break;
            case R.id.to_gouwuche:  //购物车
                startActivity(new Intent(this, GouWuCheActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.to_kefu:  //客服
                startActivity(new Intent(this, KeFuActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.peisong_line://配送
                windows(this);


                break;
            default:
                break;
        }
    }

    /**
     * Builds a web card with title, thumbnail image and description and hands it to the share
     * SDK's ShareAction for WeChat; it loads no goods data, so every item shares the same card.
     */
    public void fenxiang() {
        UMImage umImage = new UMImage(GoodsDetailsActivity.this, Url.FENXIANG_IMG);
        UMWeb web = new UMWeb("https://sj.qq.com/myapp/detail.htm?apkName=com.work.formaldehyde");
        web.setTitle(Url.FENXIANG_TITLE);
        web.setThumb(umImage);  //缩略图
        web.setDescription("优质生活，从甲醛测试开始");
        new ShareAction(GoodsDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText(Url.FENXIANG_TITLE).withMedia(web).share();
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * popupWindow 规格选择
     */
    int guigenum = 1;

    /**
     * Builds a new spec popup on each call; addtext is reassigned to this popup's count view so
     * the plus and minus listeners update what is on screen.
     */
    public void window(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_guige, null);
        GridView guiges_grid = (GridView) popupView.findViewById(R.id.guige_grid);   //规格
        RelativeLayout addgwc = (RelativeLayout) popupView.findViewById(R.id.addgwc);
        TextView zhekoujia = (TextView) popupView.findViewById(R.id.zhekoujia);
        TextView yuanjia = (TextView) popupView.findViewById(R.id.yuanjia);
        RelativeLayout jian = (RelativeLayout) popupView.findViewById(R.id.jian);
        RelativeLayout add = (RelativeLayout) popupView.findViewById(R.id.add);
        addtext = (TextView) popupView.findViewById(R.id.addtext);
        addtext.setText("" + guigenum);
        addgwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //规格点击确定


            }
        });


        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at least 1: from 2 a press gives 1, and further presses do
                // nothing.
                if (guigenum > 1) {
                    guigenum = guigenum - 1;
                    addtext.setText("" + guigenum);
                }

            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied to the count.
                guigenum = guigenum + 1;
                addtext.setText("" + guigenum);
            }
        });


        // Uses the adapter built by Init; it is null if Init has not run.
        guiges_grid.setAdapter(guigeAdapter); //规格选择器
        guiges_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Passing true makes the popup focusable, so together with setOutsideTouchable a tap
        // outside dismisses it and runs the dismiss listener.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); //popupWindow的高度,能点击popupWindow外部的地方关闭
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);   //动画效果
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {   //弹出popupWindow后的背景变暗,关闭popupWindow后背景变透明
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lps = getWindow().getAttributes();
                lps.alpha = 1f;
                getWindow().setAttributes(lps);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // showAtLocation uses dibu only for its window; the popup is placed at the bottom of that
        // window with zero offsets.
        popupWindow.showAtLocation(dibu, Gravity.BOTTOM, 0, 0);


    }


    /**
     * popupWindow 配送地址选择
     */
    public static ArrayList<GetAddressModel.data> list_view = new ArrayList<>();
    private DiZhiAdapter diZhiAdapter;

    /**
     * The three selected consignee fields start empty and are set together when a delivery row is
     * clicked.
     */
    public static String addname = "";
    public static String addphone = "";
    public static String addresstrue = "";
    private GetAddressModel getAddressModel;
    /**
     * Static reference to the last delivery popup built, so the other-delivery click can dismiss
     * it.
     */
    private static PopupWindow popupWindows;

    public void windows(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_dizhi, null);
        ListView dizhi_check_list = (ListView) popupView.findViewById(R.id.dizhi_check_list);
        RelativeLayout qtps = (RelativeLayout) popupView.findViewById(R.id.qtps);
        // diZhiAdapter is null until getAddress() succeeds. A popup opened before that shows an
        // empty list.
        dizhi_check_list.setAdapter(diZhiAdapter);
        dizhi_check_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list_view, the same list given to diZhiAdapter, so the clicked
                // row and the stored consignee match.
                ischeckaddress = true;
                addname = list_view.get(position).getConsignee_name();
                addphone = list_view.get(position).getConsignee_phone();
                addresstrue = list_view.get(position).getConsignee_addr();
                // Redraws the rows after the selection changes; the popup stays open.
                diZhiAdapter.notifyDataSetChanged();

            }
        });
        qtps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    //其他配送页面点击
                // Dismissing first also runs the dismiss listener, so the window alpha is back to
                // 1 before the city picker opens.
                popupWindows.dismiss();
                opencity();
            }
        });


        popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); //popupWindow的高度,能点击popupWindow外部的地方关闭
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);   //动画效果
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {   //弹出popupWindow后的背景变暗,关闭popupWindow后背景变透明
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lps = getWindow().getAttributes();
                lps.alpha = 1f;
                getWindow().setAttributes(lps);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindows.showAtLocation(dibu, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reconfigures the picker each time it opens; a selection writes the joined province, city and
     * district text into peisong_text, and cancelling leaves the text as it was.
     */
    public void opencity() {
        // 修改默认属性
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择其他城市")
                .setShowGAT(true)
                .build();
        // mPicker was initialised in inti; opencity is reachable only from the delivery popup,
        // which needs inti's click listener.
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                peisong_text.setText(province.toString() + city.toString() + district.toString());
            }

            @Override
            public void onCancel() {
            }
        });
        mPicker.showCityPicker();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ApiUtils.popupWindows != null) {//判断弹窗是否已经显示
            if (ApiUtils.popupWindows.isShowing()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Created at field initialisation on the main thread, so handleMessage runs on the UI thread
     * and may touch views; getData(1) is its only sender.
     */
    public Handler gethot1 = new Handler() {    //添加购物车
        @Override
        public void handleMessage(Message msg) {
            try {
                // A null obj leaves the waiting popup open until the 10 s timer closes it.
                if (msg.obj == null) {
                } else {
                    ApiUtils.closepopup();
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    String msq = json.getString("msg");
                    // The toast shows the server's msg text whatever code the reply carries.
                    ApiUtils.SetToast(GoodsDetailsActivity.this, msq);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Null until the first successful detail reply; getData(1) checks it before reading the
     * minimum purchase count.
     */
    private ShangPingXiangQingModel shangPingModel;
    private String decora;
    /**
     * Stays empty until a detail reply sets it, which is what the order button checks.
     */
    private String jiage = "";
    /**
     * Public static, so it is shared by all instances; gethot2 clears and refills it on each
     * successful detail load.
     */
    public static ArrayList<ShangPingXiangQingModel.comment> comment = new ArrayList<>();
    /**
     * Receives the detail reply on the UI thread; a null obj means the request failed, and a reply
     * whose code is not "1" changes nothing on screen. Any parsing exception is printed and the
     * page keeps whatever it showed before.
     */
    public Handler gethot2 = new Handler() {   //商品详情
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj == null) {  //请求失败
                    ApiUtils.SetToast(GoodsDetailsActivity.this, "请检查网络");
                } else {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        shangPingModel = gson.fromJson(msg.obj.toString(), ShangPingXiangQingModel.class);
                        // Clearing before addAll keeps a repeated load from duplicating comments.
                        comment.clear();    //清除所有的集合数据
                        comment.addAll(shangPingModel.getData().comment); //遍历商品评论集合
                        // With no comments the comment block is hidden; this handler does not make
                        // it visible again.
                        if (comment.size() == 0) {
                            pinglunzhanshi.setVisibility(View.GONE);
                        }
                        //是否是晒天数的商品
                        suantianshu = shangPingModel.getData().getIs_day();
                        //商品标题
                        int decoration = shangPingModel.getData().getDecoration();
                        Log.i(TAG, "decoration--//0-不限 1-家装 2-工装 3-办公------------- "+ decoration);   //0-不限 1-家装 2-工装 3-办公
                        // Maps decoration to a label put before the goods name: 0 adds nothing, 1,
                        // 2 and 3 each add their own bracketed label.
                        if (decoration == 0) {
                            decora = "";
                        } else if (decoration == 1) {
                            decora = "（家装）";
                        } else if (decoration == 2) {
                            decora = "（工装）";
                        } else if (decoration == 3) {
                            decora = "（办公）";
                        }
                        homeitem_text.setText(decora + shangPingModel.getData().getGoods_name());
                        //商品描述
                        String goods_spec = shangPingModel.getData().getGoods_spec();
                        if (!PublicUtils.isEmpty(goods_spec)) {
                            tv_explain.setText(goods_spec + "");
                        }
                        //首页规格弹出数量
                        int goods_tity = shangPingModel.getData().getGoods_tity();
                        Log.e(TAG, "最少购买数量--------------- " + goods_tity);
                        // The minimum-purchase hint appears only above 1; for example 3 shows
                        // "（最少购买3个）", and 0 or 1 leaves the view as it was.
                        if (goods_tity > 1) {
                            tv_nums.setText("（最少购买" + goods_tity + "个）");
                        }
                        //数据list初始化
                        ListInit();
                        //现价
                        thismoney.setText(shangPingModel.getData().getGoods_discount_price());
                        jiage = shangPingModel.getData().getGoods_discount_price();
                        if (comment.size() != 0) {

                            pinglunnum.setText("用户评价(" + comment.size() + ")");
                            // Only the first comment is previewed; pinglunnum shows the full
                            // count.
                            Glide.with(GoodsDetailsActivity.this).load(comment.get(0).getUser_head()).into(user_headimgs);
                            username.setText(comment.get(0).getUser_name());
                            usermsg.setText(comment.get(0).getContent());

                        } else {
                            pinglunnum.setText("用户评价(" + 0 + ")");
                        }
                        yuanjias.setText("门市价：" + shangPingModel.getData().getGoods_price()); //门市价
                        yunfei_text.setText(shangPingModel.getData().getGoods_freight());
                        tv_yishou.setText("已售" + shangPingModel.getData().getGoods_lj());
                        // The image loop below reads comments.get(i) for each index of getInfo(),
                        // so the two lists must line up.
                        comments.addAll(shangPingModel.getData().getInfo());
                        // When detail images exist, shangpingxiangqings is hidden and the images
                        // go into xiangqiline instead.
                        if (shangPingModel.getData().getInfo().size() > 0) {  //详情去掉图片
                            shangpingxiangqings.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < shangPingModel.getData().getInfo().size(); i++) {//产品详情遍历
                            // Declared final so the Glide target can size it later; each view is
                            // added right away, so the images stay in info order however the loads
                            // finish.
                            final ImageView imageView = new ImageView(GoodsDetailsActivity.this) ;  //图片多出使用for遍历加载出来
                            Glide.with(GoodsDetailsActivity.this).load(comments.get(i).getImg())
                                    .skipMemoryCache(false)  //使用内存缓存加载图片
                                    .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    int width = resource.getIntrinsicWidth();// 获取图片的原宽度

                                    // Drawable.getMinimumHeight returns the intrinsic height when
                                    // it is positive and 0 otherwise.
                                    int height = resource.getMinimumHeight();// 获取图片的原高度

                                    DisplayMetrics dm = new DisplayMetrics();

                                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                                    int screenWidth = dm.widthPixels;// 获取屏幕宽度

                                    // Scales the height to the screen width, multiplying before
                                    // dividing to keep integer precision: a 750×1500 image on a
                                    // 1080 px screen becomes 1080 × 1500 / 750 = 2160 px high. A
                                    // zero intrinsic width would throw on the division.
                                    height = screenWidth * height / width;// 利用屏幕宽度/原宽度的比例等于最后显示的宽度/最后的显示高度,最终得到最后的显示高度
                                    width = screenWidth;// 最后的显示宽度等于屏幕的宽度
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

                                    imageView.setLayoutParams(layoutParams);// 重新设置imageView布局宽高

                                    imageView.setImageDrawable(resource);// 设置截取后的图片


                                }
                            });
                            xiangqiline.addView(imageView);

                        }
                        // Appends each carousel image path to imagePath, which initViews hands to
                        // the banner.
                        for (int s = 0; s < shangPingModel.getData().getImg().size(); s++) {//产品首页轮播图遍历
                            String path = shangPingModel.getData().getImg().get(s).img;
                            imagePath.add(path);//放入banner数据源（轮播图）
                        }
                        // Runs last because it needs both imageTitle from ListInit and the paths
                        // added above.
                        initViews();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private ArrayList<String> imagePath = new ArrayList<>();//轮播图的数据源
    /**
     * banner工具类信息集合
     */
    private ArrayList<String> imageTitle;
    /**
     * Created with the activity; inti must call init before showCityPicker is used.
     */
    private CityPickerView mPicker=new CityPickerView();
    private int getValue = 0;

    /**
     * Runs on a new thread. Type 1 posts the cart form with a blocking execute and passes the body
     * to gethot1; any other type enqueues the detail GET, whose callback passes the body to
     * gethot2. A new OkHttpClient is created on each call.
     */
    private void getData(int getdataType) {
        new Thread(new Runnable() {  //新线程(子线程)
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    if (getdataType == 1) {  //添加购物车
                        FormBody requestBody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("num", (shangPingModel == null ? guigenum : Math.max(guigenum, shangPingModel.getData().getGoods_tity())) + "")
                                .add("goodsid", goodsid)
                                .build();
                        Request request = new Request.Builder().url(Url.GOUWUCHEUP)
                                .post(requestBody)
                                .build();
                        // A blocking call is allowed here because this runs off the main thread;
                        // string() reads the whole body.
                        Response response = okHttpClient.newCall(request).execute();
                        String responseData = response.body().string();
                        Log.e(TAG, "购物车增删改--------------- " + responseData);
                        Message message = new Message();
                        message.obj = responseData;
                        // If the request throws, the exception is printed and no Message is sent,
                        // so only the 10 s timer closes the waiting popup.
                        gethot1.sendMessage(message);
                    } else {
                        Request request = new Request.Builder()
                                .get()
                                .url(Url.SHANGPINGXIANGQING + goodsid)
                                .build();
                        Call call = okHttpClient.newCall(request);
                        // OkHttp runs these callbacks on its own thread, which is why results go
                        // through the handler instead of touching views.
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // An empty Message has a null obj, which gethot2 treats as a
                                // failed request.
                                gethot2.sendMessage(new Message());  //没有回复
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // If reading the body throws, nothing is sent, so no toast appears
                                // and the page stays empty.
                                try {
                                    String responseData = response.body().string();
                                    Log.e(TAG, "商品详情--------------- " + responseData);

                                    Message message = new Message();
                                    message.obj = responseData;
                                    gethot2.sendMessage(message);  //商品详情
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sends uid and token as query parameters; errors are ignored, leaving the address list and
     * adapter as they were.
     */
    private void getAddress() {
        OkHttpUtils
                .get()
                .url(Url.GETADDRESSLIST + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {   //获取地址
                        if (!PublicUtils.isEmpty(response)) {
                            Log.e(TAG, "获取地址--------------- "+ response);
                            Gson gson = new Gson();
                            getAddressModel = gson.fromJson(response, GetAddressModel.class);
                            if(getAddressModel!=null){
                                if (getAddressModel.getCode().equals("1")) {
                                    // Clearing the static list first keeps repeated loads from
                                    // adding each address twice; a new DiZhiAdapter is then built
                                    // over it.
                                    list_view.clear();    //静态集合，避免重复添加地址
                                    list_view.addAll(getAddressModel.getData());
                                    diZhiAdapter = new DiZhiAdapter(list_view, mContext);
                                }
                            }

                        }
                    }
                });

    }
}
