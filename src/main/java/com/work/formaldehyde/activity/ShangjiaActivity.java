/*
 * Shows one merchant's detail page from a JSON list passed in the launching Intent, picking the
 * entry at the passed index. onCreate runs a login check, asks for permissions and, only when
 * online, calls inti, which parses the data and sizes the banner. inti then fills the text, goods
 * list, tabs and scroll listener, starts the banner and fetches comments. Tapping a goods row
 * stores its id, price and day flag in fields that the add-to-cart button and getData later read.
 * Network calls run on plain threads and post the raw response string to main-thread Handlers,
 * which update the views.
 */
package com.work.formaldehyde.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.ShangjiaAdapter;
import com.work.formaldehyde.adapter.ShangjiaCommentAdapter;
import com.work.formaldehyde.model.ServiceModel;
import com.work.formaldehyde.model.ShangJiaCommentModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能：商家
 */
public class ShangjiaActivity extends AppCompatActivity implements View.OnClickListener,OnBannerListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate before inti runs; the listeners and both Handlers use it for toasts,
	 * adapters and Intents.
	 */
	private Context mContext;
	private ScrollView shangping_scro;
	private RelativeLayout xqtitles,xqtitle;
	private Banner mBanner;
	private CheckBox isTimelineCb;
	private static final int THUMB_SIZE= 150;
	private ArrayList<String> imageTitle;
	private RelativeLayout addgwc;
	private static final String TAG = ShangjiaActivity.class.getSimpleName();
	public static boolean ischeckaddress = false;

	MyListView shangjia_list;
	int guigenum=1;

	/**
	 * Raw comment response body, written on the worker thread in getGoodsInfoPl and later passed
	 * unparsed to the full comment screen.
	 */
	private String goodsInfo;
	private RelativeLayout yonghupl;
	private TextView tv_comment_num;
	MyListView comment_list;
	/**
	 * Filled once in inti from the selected merchant's goods; onItemClick indexes it by the tapped
	 * row, so its order must match the adapter's rows.
	 */
	public List<ServiceModel.DataBean.GoodslistBean> shangjiaList = new ArrayList<>();
	/**
	 * Grows only in commentHandler; its size decides whether the more-comments button opens the
	 * comment screen or shows a toast.
	 */
	public List<ShangJiaCommentModel.DataBean> commentList = new ArrayList<>();

	/**
	 * Holds 0 until onItemClick copies the tapped goods id; getData sends whatever value is here.
	 */
	private int goodsid;	//商品id
	private String goods_discount_price;	//商品价格
	private ServiceModel.DataBean   select_data;

	/**
	 * Copied from the tapped item's is_day; onItemClick forwards "0" when it equals "0" and "1"
	 * for any other value.
	 */
	private String suantianshu = "0";	//是否算天数，0就是不算，默认不算

	/**
	 * Banner image URLs, split from the merchant's comma-separated photo field in inti before
	 * initViews hands the list to the banner.
	 */
	private ArrayList<String> imagePath = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiUtils.ActivityIsLogin(this,1);
		setContentView(R.layout.activity_shangjia);
		mContext=this;
		// Runtime permissions exist only from Android 6.0 (API 23). The result callback below is
		// empty, so the page continues whether or not they are granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(
					this,
					new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.READ_EXTERNAL_STORAGE},
					123);
		}
		// With no network, inti never runs, so no data is shown and no click or scroll listeners
		// are attached.
		if (ApiUtils.isNetworkConnected(mContext)) {
			 inti();
		}
	}


	public void inti(){

		//获取控件和数据
		Intent   intent = getIntent();
		// A string holding the index of the chosen merchant in the passed list; it is parsed with
		// Integer.parseInt below.
		String   positions = intent.getStringExtra("positions"); //接收位置
		String   response_data = intent.getStringExtra("response_data"); //接收返回的内容
        // select_data is assigned only inside this block, and the code after ListInit dereferences
        // it, so the launching Intent must carry both extras.
        if (!PublicUtils.isEmpty(response_data)) {
                ServiceModel   bean =  new Gson().fromJson(response_data, ServiceModel.class);
                if (bean == null )
                    return;
                List<ServiceModel.DataBean>  data_listdatas = bean.getData();
                if (data_listdatas == null )
                    return;

                // For example, positions "2" selects the third merchant; a non-numeric value
                // throws NumberFormatException, and an index past the list end throws
                // IndexOutOfBoundsException.
                int   select_position = Integer.parseInt(positions);
			select_data = data_listdatas.get(select_position);


			Log.e(TAG,"商家---select_data--------------- "+select_data);
		}

		// Must run before initViews, because it creates imageTitle, which the banner receives as
		// its title list.
		ListInit();


		final   int id = select_data.getId();
		Log.e(TAG,"商家id--------------- "+id);

		String   title = select_data.getTitle();
		String   opendoor = select_data.getOpendoor();
		String   place = select_data.getPlace();
		String   information = select_data.getInformation();


		shangping_scro = findViewById(R.id.shangping_scro);

		//思路：获取屏幕的宽高，然后根据图片显示比例设轮播图的宽高
		int   screeWidth   = ApiUtils.getScreenWidth(mContext);		//获取屏幕宽度(px)
		Log.e(TAG,"获取屏幕宽度(px)--------------- "+screeWidth);
		// Keeps a 3:2 ratio, e.g. a 1080 px wide screen gives a 720 px banner height.
		double   screeHeight   = screeWidth / 1.5;		//轮播图高度(px)，宽高比3:2
		Log.e(TAG,"获取屏幕高度(px)--------------- "+screeHeight);
		mBanner = findViewById(R.id.spen_banner);
		// The cast requires the banner's parent layout to be a LinearLayout; any other parent
		// gives a ClassCastException.
		LinearLayout.LayoutParams   linearParams = (LinearLayout.LayoutParams)mBanner.getLayoutParams();
		linearParams.width = screeWidth;
		linearParams.height = (int)screeHeight;
		mBanner.setLayoutParams(linearParams);


		//商家名字
		TextView  homeitem_text = findViewById(R.id.homeitem_text);
		//营业时间段
		TextView  tv_shijianduan = findViewById(R.id.tv_shijianduan);
		TextView  tv_address = findViewById(R.id.tv_address);

		if (!PublicUtils.isEmpty(title)){
			homeitem_text.setText(title);
		}
		if (!PublicUtils.isEmpty(opendoor)){
			tv_shijianduan.setText(opendoor);
		}
		if (!PublicUtils.isEmpty(place)){
			tv_address.setText(place);
		}


		//星星
		RatingBar   ratingBar = findViewById(R.id.ratingBar);
		//评分
		TextView   tv_fen = findViewById(R.id.tv_fen);
		String score = select_data.getScore();
		if (!PublicUtils.isEmpty(score)){
			// The score string is used both as the star rating and as the label, e.g. "4.5" shows
			// four and a half stars and "4.5分"; a non-numeric score throws NumberFormatException
			// here.
			ratingBar.setRating(Float.parseFloat(score));
			tv_fen.setText(score+"分");
		}



		//商家滑动列表
		shangjia_list = findViewById(R.id.shangjia_list);
		shangjia_list.setOnItemClickListener(this);
		//商品列表数据
		List<ServiceModel.DataBean.GoodslistBean> shop_goodslist = select_data.getGoodslist();
		Log.e(TAG,"商家---goodslist--------------- "+shop_goodslist);
		// The adapter is set only when the merchant has goods, so an empty goods list leaves the
		// list view without an adapter.
		if (shop_goodslist!=null && shop_goodslist.size()>0){
			shangjiaList.addAll(shop_goodslist);
			ShangjiaAdapter   shangjiaAdapter = new ShangjiaAdapter(shangjiaList,mContext);
			shangjia_list.setAdapter(shangjiaAdapter);
		}

		//滚动到最顶上
		shangping_scro.smoothScrollTo(0, 20);

		yonghupl = findViewById(R.id.yonghupl);

		//评论
		tv_comment_num = findViewById(R.id.tv_comment_num);
		LinearLayout check_gengduo = findViewById(R.id.check_gengduo);
		check_gengduo.setOnClickListener(this);

		comment_list = findViewById(R.id.comment_list);

		//商家information
		TextView  tv_infor = findViewById(R.id.tv_infor);

		if (!PublicUtils.isEmpty(information)){
			tv_infor.setText(information);
		}

		LinearLayout to_gouwuche = findViewById(R.id.to_gouwuche);
		LinearLayout to_kefu = findViewById(R.id.to_kefu);
		addgwc = findViewById(R.id.addgwc);

		RelativeLayout nowyuyue = findViewById(R.id.nowyuyue);
		nowyuyue.setOnClickListener(this);
		addgwc.setOnClickListener(this);
		to_gouwuche.setOnClickListener(this);
		to_kefu.setOnClickListener(this);

		xqtitles = findViewById(R.id.xqtitles);
		xqtitle = findViewById(R.id.xqtitle);

		ImageView jiance_comebacks = findViewById(R.id.jiance_comebacks);
		ImageView jiance_comeback = findViewById(R.id.jiance_comeback);
		ImageView home_title_share = findViewById(R.id.home_title_share);
		ImageView home_title_shares = findViewById(R.id.home_title_shares);

		home_title_share.setOnClickListener(this);
		home_title_shares.setOnClickListener(this);
		jiance_comebacks.setOnClickListener(this);
		jiance_comeback.setOnClickListener(this);

		// Tabs are matched by their display text in the listener. The "详情" tab has no branch, so
		// selecting it does not scroll.
		final TabLayout         mTabLayout  =  findViewById(R.id.head_tab);
		mTabLayout.addTab(mTabLayout.newTab().setText("商品"));
		mTabLayout.addTab(mTabLayout.newTab().setText("评价"));
		mTabLayout.addTab(mTabLayout.newTab().setText("详情"));

		//选项卡选中状态监听
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				//选中了tab的逻辑
				if (tab.getText().equals("商品")){
					shangping_scro.fullScroll(ScrollView.FOCUS_UP); //跳到顶部
				}
				if (tab.getText().equals("评价")){
					// Jumps the scroll view to the comment section's top position.
					shangping_scro.scrollTo(0, yonghupl.getTop());
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				//未选中tab的逻辑
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				//重复选中了tab的逻辑
			}

		});


		//屏幕滚动监听器
		shangping_scro.setOnScrollChangeListener(new View.OnScrollChangeListener(){

			@Override
			public void onScrollChange(View view, int i, int i1, int i2, int i3) {
				Log.i(TAG, "isVisibleLocal--------------- "+isVisibleLocal(mBanner,false));
				if ( isVisibleLocal(mBanner,false) ){
					xqtitles.setVisibility(View.GONE);
					xqtitle.setVisibility(View.VISIBLE);
				}else {
					xqtitles.setVisibility(View.VISIBLE);
					xqtitle.setVisibility(View.GONE);
				}
			}
		});

		//友盟统计
		Map<String, Object> map1 = new HashMap<>();
		map1.put("详情", "1");
		MobclickAgent.onEventObject(mContext,"details", map1);

		String all_photo = select_data.getPhoto();
		if( !PublicUtils.isEmpty(all_photo) ){
			// For example, "a.jpg,b.jpg" gives two banner images; String.split drops trailing
			// empty entries, so "a.jpg," gives one.
			String[]   split = all_photo.split("\\,");
			for (int i = 0; i < split.length; i++) {
				imagePath.add(split[i]);
			}
		}
		Log.i(TAG, "imagePath--------------- "+imagePath);

		// Must follow the photo split, because the banner reads imagePath when start() runs inside
		// initViews.
		initViews();

		// The merchant id, not a goods id, is sent as buid to fetch every comment for this
		// merchant.
		if (!PublicUtils.isEmpty(String.valueOf(id))) {
			getGoodsInfoPl(String.valueOf(id));
		}
	}

	/**
	 * 友盟统计
	 *
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 页面初始化
	 */
	public void ListInit(){
		/**注册APPID*/
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, Url.WXAPPID, true);
		msgApi.registerApp(Url.WXAPPID);
		//设置图片标题
		imageTitle = new ArrayList<>();
		ArrayList<String> tips=new ArrayList<>();
		imageTitle.add("我是海鸟一号");
		imageTitle.add("我是海鸟二号");
		imageTitle.add("我是海鸟三号");
		tips.add("恭喜【简单爱】完成每日任务，获得0.10元奖");
		tips.add("恭喜【简单爱】完成每日任务，获得0.20元奖");
		tips.add("恭喜【简单爱】完成每日任务，获得0.30元奖");
	}
	//设置Banner显示特性*
	private void initViews() {
		//设置banner样式
		MyImageLoader   myImageLoader = new MyImageLoader();
		mBanner.setBannerStyle(1);
		//设置图片加载器
		mBanner.setImageLoader(myImageLoader);
		//设置banner动画效果
		mBanner.setBannerAnimation(Transformer.DepthPage);
		//设置标题集合（当banner样式有显示title时）
		mBanner.setBannerTitles(imageTitle);
		//设置轮播间隔
		mBanner.setDelayTime(3000);
		//设置自动轮播
		mBanner.isAutoPlay(true);
		//设置指示器位置（当banner模式中有指示器时）
		mBanner.setIndicatorGravity(6);
		//设置图片加载地址和监听*
		mBanner.setImages(imagePath)
				.setOnBannerListener(this)
				.start();
	}

	/**
	 * A static nested class, so it keeps no reference to the activity; Glide loads each path with
	 * the application context.
	 */
	private static class MyImageLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			Glide.with(context.getApplicationContext())
					.load(path)
					.into(imageView);
		}
	}

	/**
	 * getLocalVisibleRect fills rect with the visible part of the view in its own coordinates.
	 * With all true, the top edge must be visible (top == 0); otherwise any top at or below zero
	 * counts. For example, a banner scrolled up by 100 px has rect.top 100, so it counts as
	 * visible only in the second mode.
	 */
	public static boolean isVisibleLocal(View view,boolean all){
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);
		if (all){
			//rect.top ==0 完全显示
			return rect.top == 0;
		}else {
			return rect.top >= 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.jiance_comeback:
			case R.id.jiance_comebacks:
				finish();
				break;

			// Add to cart has three checks in order: a logged-in user, a selected goods item with
			// a price, then network. Without login it opens the login screen instead.
			case R.id.addgwc:	//加入购物车
				if( !PublicUtils.isEmpty(Url.USER_ID) ){
					Log.e(TAG,"goodsid----加入购物车----------- "+goodsid);
					Log.e(TAG,"goods_discount_price----加入购物车----------- "+goods_discount_price);

					if (!PublicUtils.isEmpty(String.valueOf(goodsid)) && !PublicUtils.isEmpty(goods_discount_price)) {

						if (ApiUtils.isNetworkConnected(mContext)) {

							ApiUtils.windows(ShangjiaActivity.this,addgwc,"请稍后");
							// The 10000 ms timer closes the waiting popup even when getData posts
							// nothing back, because its exception path sends no message.
							new Handler().postDelayed(new Runnable(){
								public void run() {
									ApiUtils.closepopup();
								}
							}, 10000);
							getData();
						}
					}else {
						ApiUtils.SetToast(mContext,"请先选择商品");
					}
				}else {
					Intent   intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
				}
				break;

			case R.id.to_kefu:	//客服
				Intent   intent1 = new Intent(mContext, KeFuActivity.class);
				startActivity(intent1, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
				break;

			case R.id.to_gouwuche:	//购物车
				Intent   intent2 = new Intent(mContext, GouWuCheActivity.class);
				startActivity(intent2, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
				break;

			case R.id.home_title_share:
			case R.id.home_title_shares:	//分享
				fenxiang();
				break;

			// Opens the full list only after commentHandler has stored comments, passing the raw
			// response string rather than parsed models.
			case R.id.check_gengduo:	//查看更多评论
				if ( commentList.size()>0 ){
					Intent   intent3 = new Intent(mContext, ShangJiaCommentActivity.class);
					intent3.putExtra("goodsInfo",goodsInfo);
					startActivity(intent3, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
				}else {
					ApiUtils.SetToast(mContext,"暂无评论哦");
				}
				break;

		}
	}

	@Override
	public void OnBannerClick(int position) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//商品id
		goodsid = shangjiaList.get(position).getId();
		//商品价格
		goods_discount_price = shangjiaList.get(position).getGoods_discount_price();
		suantianshu = shangjiaList.get(position).getIs_day();

		Log.e(TAG,"goodsid----选择----------- "+goodsid);
		Log.e(TAG,"goods_discount_price----选择----------- "+goods_discount_price);
		Log.e(TAG,"suantianshu----选择----------- "+suantianshu);

		// The selection fields are saved before this login check, so a later add-to-cart tap still
		// sees them after the user returns from logging in.
		if( PublicUtils.isEmpty(Url.USER_ID) ){
			Intent   intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			return;
		}

		if (!PublicUtils.isEmpty(String.valueOf(goodsid)) && !PublicUtils.isEmpty(goods_discount_price)) {
			Intent   intent3 = new Intent(mContext, QueRenDingDanActivity.class);
			// Every extra is concatenated with "", so a null field arrives as the text "null"
			// rather than as a missing extra.
			intent3.putExtra("shangpingid",""+goodsid);
			intent3.putExtra("shangpingmoney",""+goods_discount_price);
			intent3.putExtra("shangpingimg",""+shangjiaList.get(position).getGoods_img());
			intent3.putExtra("goods_spec",""+shangjiaList.get(position).getGoods_spec());
			intent3.putExtra("goods_name",""+shangjiaList.get(position).getGoods_name());
			intent3.putExtra("goods_tity",""+shangjiaList.get(position).getGoods_tity());
			intent3.putExtra("type",""+shangjiaList.get(position).getType());
			intent3.putExtra("remarks",""+shangjiaList.get(position).getRemarks());
			intent3.putExtra("is_day",""+shangjiaList.get(position).getIs_day());

			if (suantianshu.equals("0")){
				intent3.putExtra("suantianshu", "0");
			}else {
				intent3.putExtra("suantianshu", "1");
			}

			startActivity(intent3, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
		}else {
			ApiUtils.SetToast(mContext, "获取商品信息中..");
		}
	}


	/*
	 * 返回结果
	 * */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	//分享
	public void fenxiang(){
		// Builds a web link card with the shared thumbnail, title and description, then opens
		// WeChat sharing through the share SDK.
		UMImage image = new UMImage(mContext, Url.FENXIANG_IMG);
		UMWeb web = new UMWeb("https://sj.qq.com/myapp/detail.htm?apkName=com.work.formaldehyde");
		web.setTitle(Url.FENXIANG_TITLE);//标题
		web.setThumb(image);  //缩略图
		web.setDescription("优质生活，从甲醛测试开始");//描述
		new ShareAction(ShangjiaActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText(Url.FENXIANG_TITLE).withMedia(web).share();
	}

	/**
	 * Returns the current millisecond count, prefixed with type when type is given, e.g. "img"
	 * followed by the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/*
	 * 弹窗显示时屏蔽触摸事件
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false while ApiUtils' popup shows drops every touch, so the page stays blocked
		// until gethot1 or the 10 s timer closes the popup.
		if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}


	//添加购物车请求
	private void getData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					// Always adds a quantity of 1 of the selected goodsid, authenticated by the
					// stored user id and login token.
					FormBody formBody = new FormBody.Builder()
							.add("uid", Url.USER_ID)
							.add("logintoken", Url.LOGIN_TOKEN)
							.add("num", "1")
							.add("goodsid", String.valueOf(goodsid))
							.build();
					Request request = new Request.Builder()
							.url(Url.GOUWUCHEUP)
							.post(formBody)
							.build();
					Response response = client.newCall(request).execute();

					String data = response.body().string();
					Log.e(TAG,"购物车增删改--------------- "+data);
					Message mes = new Message();
					mes.obj = data;
					gethot1.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created during field setup on the main thread, so handleMessage runs on the main looper. It
	 * closes the popup and shows the server's msg text as a toast; a body without "msg" throws
	 * JSONException, which is caught and printed.
	 */
	public Handler gethot1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				if (msg.obj != null) {
					ApiUtils.closepopup();
					JSONObject   object = new JSONObject(msg.obj.toString());
					//接收code参数，判断是否请求成功
					String   code = object.getString("code");
					ApiUtils.SetToast(mContext, object.getString("msg"));  //吐丝到页面
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 获取商家的所有的评论
	 *
	 */
	private void getGoodsInfoPl(final String shangjiaId) {
		// The response body is stored in goodsInfo on this worker thread and also posted to
		// commentHandler, which parses it on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					//获得Httpclient对象
					OkHttpClient client = new OkHttpClient();
					//新建一个RequstBody添加参数
					FormBody formBody = new FormBody.Builder()
							.add("buid", shangjiaId)
							.build();
					//发起post请求
					Request request = new Request.Builder()
							.url(Url.getGoodsInfoPl)
							.post(formBody)
							.build();
					Response response = client.newCall(request).execute();

					goodsInfo = response.body().string();
					Message mes = new Message();
					mes.obj = goodsInfo;
					commentHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Parses the comment response and fills the preview list. It acts only when the code field is
	 * 1 and the data list is non-empty.
	 */
	public Handler commentHandler = new Handler() {
		private ShangjiaCommentAdapter commentAdapter;

		@Override
		public void handleMessage(Message msg) {
			try {
				// A null msg.obj throws NullPointerException on this call, which is caught by the
				// catch below like a JSON parse error.
				if ( !PublicUtils.isEmpty(msg.obj.toString()) ) {
					Log.e(TAG, "获取商家的所有的评论--------------- "+msg);
					ShangJiaCommentModel   bean = new Gson().fromJson(msg.obj.toString(), ShangJiaCommentModel.class);
					if (bean!=null && bean.getCode()==1){
						List<ShangJiaCommentModel.DataBean>   data  =   bean.getData();
						if ( data!=null && data.size()>0 ) {
							// The header shows the full count even when only three rows are
							// listed.
							tv_comment_num.setText("用户评价（" + data.size() + "）");
							commentList.addAll(data);
							//只显示3条
							if (data.size()>3){
								// subList gives the first three comments, e.g. with 5 comments
								// rows 0 to 2 show and the header says 5; the full list is reached
								// through the more-comments button.
								commentAdapter = new ShangjiaCommentAdapter(commentList.subList(0,3), mContext,ShangjiaActivity.this);
								comment_list.setAdapter(commentAdapter);
							}else {
								Log.i(TAG, "shangjiaList.size()--------------- "+data.size());
								commentAdapter = new ShangjiaCommentAdapter(commentList, mContext,ShangjiaActivity.this);
								comment_list.setAdapter(commentAdapter);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};




}
