/*
 * Runs a detection screen: a list whose header holds an image carousel, a fixed twelve-month curve
 * that shows a bubble when tapped, fixed temperature and humidity bars, and a yearly chart of the
 * user's readings split by room. onCreateView logs an analytics event and inflates the header. It
 * then builds the curve and chart, and starts three background requests. Each request does a
 * blocking OkHttp POST on its own thread and hands the raw JSON to a Handler. The Handler parses
 * the JSON with Gson only when its "code" field is "1", then updates the list adapter, the
 * carousel or the chart arrays. The static fields list1, jcbner and getliebiao outlive one
 * fragment instance, and a set getliebiao makes onResume fetch the chart data again and re-add the
 * chart.
 */
package com.work.formaldehyde.homefragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.JianCeJiLuActivity;
import com.work.formaldehyde.activity.KePuXQActivity;
import com.work.formaldehyde.activity.ShangPingActivity;
import com.work.formaldehyde.activityadapter.JianCeListAdapter;
import com.work.formaldehyde.copyweatherview.WeatherItemView;
import com.work.formaldehyde.copyweatherview.WeatherModels1;
import com.work.formaldehyde.copyweatherview.sWeatherView;
import com.work.formaldehyde.model.JianCeBanner;
import com.work.formaldehyde.model.JianCeDateModel;
import com.work.formaldehyde.model.ShangPingModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.LineView;
import com.work.formaldehyde.view.LineViews;
import com.work.formaldehyde.view.TableView;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检测页面
 */

public class JianceFragment extends Fragment implements View.OnClickListener, OnBannerListener, AdapterView.OnItemClickListener {

    private View root;
    private ListView kepu_list;
    /**
     * Filled by the gethot handler and read by OnBannerClick, which looks up the clicked carousel
     * slot by index; being static, it is shared by every instance of this fragment.
     */
    public static JianCeBanner jcbner;
    /**
     * Scratch value that dateup overwrites once per month; after the loop it holds the December
     * value, 3.
     */
    public int sswudi=0;
    private RelativeLayout kp_title;
    private RelativeLayout wendu, shidu, year_jilu;
    private ImageView floatbutton;
    private Banner jiance_banner;   //轮播
    private ArrayList<String> imagePath;   //轮播url
    private ArrayList<String> imageTitle;    //轮播标题
    private ArrayList<String> msgtext;    //轮播标题
    private TextView location, location_qiwen;
    private ImageView qiwen_img;
    /**
     * Static, so it survives the fragment being recreated; gethot1 replaces its contents only when
     * a response carries more items than it already holds, and onItemClick reads it by list
     * position.
     */
    public static ArrayList<ShangPingModel.data> list1 = new ArrayList<>();
    private ShangPingModel shangPingModel;
    private sWeatherView weatherViews;
    /**
     * The twelve month points built by dateup and handed to the curve view in weather(); weather()
     * must run after dateup or the curve gets a null list.
     */
    private List<WeatherModels1> lists;
    private WeatherModels1 models;
    private TableView tableView;
    private LineView lineView;
    private LineViews lineViews;
    /**
     * 是否获取了新的列表
     */
    public static boolean getliebiao = false;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment; okHttp_postFromParameters posts the raw response here so the
     * adapter is set on that thread.
     */
    public Handler gethot1 = new Handler() {    //列表
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    org.json.JSONObject object = null;
                    object = new org.json.JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        shangPingModel = gson.fromJson(msg.obj.toString(), ShangPingModel.class);
                        // Example: with 5 items already in list1, a response of 5 items leaves
                        // list1 as it is, while a response of 6 clears it and copies in all 6.
                        if (shangPingModel.getData().size() > list1.size()) {
                            list1.clear();
                            list1.addAll(shangPingModel.getData());
                        }
                        // A new adapter is built and set on every successful response, even when
                        // list1 was not replaced.
                        JianCeListAdapter jianCeListAdapter = new JianCeListAdapter(list1, getActivity(), getActivity());
                        kepu_list.setAdapter(jianCeListAdapter);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the carousel response from okHttp_postFromParameters1; any parse or view error is
     * printed and the carousel is left as it was.
     */
    public Handler gethot = new Handler() {    //检测轮播图
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    org.json.JSONObject object = new org.json.JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        jcbner = gson.fromJson(msg.obj.toString(), JianCeBanner.class);
                        // ListInit must run first because it creates the imagePath list that the
                        // loop fills; each response therefore starts from empty lists instead of
                        // appending to the previous ones.
                        ListInit();

                        for (int i = 0; i < jcbner.data.size(); i++) {
                            imagePath.add(jcbner.data.get(i).getImg());
                        }
                        // The carousel is configured and started only after every image URL from
                        // the response is in imagePath.
                        initViews();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and requests are set up with or without a network; without one the requests
        // fail and the chart and list stay empty.
        root = inflater.inflate(R.layout.jiance_listhead, container, false);
        // The analytics event is sent before any view is built, so it fires on each view creation.
        Init();
        InitView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getliebiao is static and is cleared here once acted on, so a set flag triggers one
        // refresh per resume. tableView is built by weather() in onCreateView.
        if (getliebiao) {
            // The request finishes later on another thread, so the waves below take the arrays as
            // they are now; gethuatu later refills those same arrays in place through getlist and
            // invalidates the chart.
            okHttp_huatu();
            getliebiao = false;
            tableView.addWave(ContextCompat.getColor(getActivity(), R.color.home_bottom_text_color_ischeck), false, zhuwo);
            tableView.addWave(ContextCompat.getColor(getActivity(), R.color.red), false, ciwo);
            tableView.addWave(ContextCompat.getColor(getActivity(), R.color.contaminated_yellow), false, keting);
            tableView.addWave(ContextCompat.getColor(getActivity(), R.color.contaminated_green), false, 0.07f, 0.07f, 0.07f,
                    0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f);
            // 图表已挂在布局上时先移除，避免重复添加
            year_jilu.removeView(tableView);
            year_jilu.addView(tableView);
        }
    }

    /**
     * Reports one "testing" analytics event with a single key and the value "1".
     */
    public void Init() {
        Map<String, Object> map = new HashMap<>();
        map.put("检测页面", "1");
        MobclickAgent.onEventObject(getActivity(), "testing", map);
    }

    /**
     * 气温
     *
     * @param view
     */
    public void dateup(View view) {
        // Builds twelve points for months 1 to 12, each with a fixed value picked by the switch;
        // nothing here depends on network data.
        lists = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            models = new WeatherModels1();
            switch (i) {
                case 1:
                    sswudi = 3;
                    break;
                case 2:
                    sswudi = 2;
                    break;
                case 3:
                    sswudi = 4;
                    break;
                case 4:
                    sswudi = 5;
                    break;
                case 5:
                    sswudi = 6;
                    break;
                case 6:
                    sswudi = 8;
                    break;
                case 7:
                    sswudi = 10;
                    break;
                case 8:
                    sswudi = 11;
                    break;
                case 9:
                    sswudi = 10;
                    break;
                case 10:
                    sswudi = 8;
                    break;
                case 11:
                    sswudi = 5;
                    break;
                case 12:
                    sswudi = 3;
                    break;
            }
            // Example: for i = 8 the switch sets sswudi to 11, so the point gets night value 11
            // and the label "8月".
            models.setNightTemp(sswudi);
            models.setWindLevel(i + "月");
            lists.add(models);
        }
        weather(view);
    }

    public void weather(View view) {
        // Looks the curve view up in the header view passed in; InitView later uses this same
        // field to scroll it, so the lookup has to happen first.
        weatherViews = view.findViewById(R.id.weather_views);//气温线
        weatherViews.setList(lists);
        weatherViews.setLineType(1);
        weatherViews.setLineWidth(11);
        weatherViews.setOnWeatherItemClickListener(new sWeatherView.OnWeatherItemClickListener() {
            @Override
            public void onItemClick(WeatherItemView view, int pos, WeatherModels1 item) {

                // Maps the point's value linearly onto a pixel height: a value equal to MIN_LINE
                // gives HEIGHT plus twice TEXT_SIZE, a value equal to MAX_LINE gives twice
                // TEXT_SIZE, and the int cast truncates the fractional part.
                int position = (int) (ApiUtils.HEIGHT - ((ApiUtils.HEIGHT * (item.getNightTemp() - ApiUtils.MIN_LINE) * 1.0f) / ((ApiUtils.MAX_LINE - ApiUtils.MIN_LINE)))) + ApiUtils.TEXT_SIZE * 2;
                String num = GETSTRING(pos);
                // The bubble is anchored to the tapped item view and shows the fixed text for that
                // month index.
                windows(getActivity(), view, num, GETPOSITION(position, pos));
            }
        });

        shidu = view.findViewById(R.id.shidu);
        wendu = view.findViewById(R.id.wendu);
        year_jilu = view.findViewById(R.id.year_jilu);
        tableView = new TableView(getActivity());
        // The x axis carries twelve labels, 1 to 12, with the unit 月 and an empty y unit.
        tableView.setupCoordinator("月", "", 1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f, 11f, 12f);
        // The three room arrays are still all zeros here; gethuatu fills them once the chart data
        // arrives.
        tableView.addWave(ContextCompat.getColor(getActivity(), R.color.home_bottom_text_color_ischeck), false, zhuwo);
        tableView.addWave(ContextCompat.getColor(getActivity(), R.color.red), false, ciwo);
        tableView.addWave(ContextCompat.getColor(getActivity(), R.color.contaminated_yellow), false, keting);
        // The fourth wave is a flat line at 0.07 across all twelve months.
        tableView.addWave(ContextCompat.getColor(getActivity(), R.color.contaminated_green), false, 0.07f, 0.07f, 0.07f,
                0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f, 0.07f);
        // The chart is added to year_jilu only here; onResume removes it and adds it again when a
        // refresh is requested.
        year_jilu.addView(tableView);

        // The list click listener is set here, so kepu_list must already be found before InitView
        // calls dateup.
        kepu_list.setOnItemClickListener(this);
    }

    /**
     * Turns the pixel height from the click handler into a vertical bubble offset: half of
     * (position - 5), less a fixed amount that depends on the month index. Example: position 105
     * at index 7 gives 100 / 2 - (90 - 7) = 50 - 83 = -33. Index 1 has no subtraction, and an
     * index outside 0 to 11 returns 0.
     */
    public int GETPOSITION(int position, int pos) {
        int positin = 0;
        switch (pos) {
            case 0:
                positin = (position - 5) / 2 - (14 - pos);
                break;
            case 1:
                positin = (position - 5) / 2;
                break;
            case 2:
                positin = (position - 5) / 2 - (20 - pos);
                break;
            case 3:
                positin = (position - 5) / 2 - (40 - pos);
                break;
            case 4:
                positin = (position - 5) / 2 - (40 - pos);
                break;
            case 5:
                positin = (position - 5) / 2 - (60 - pos);
                break;
            case 6:
                positin = (position - 5) / 2 - (80 - pos);
                break;
            case 7:
                positin = (position - 5) / 2 - (90 - pos);
                break;
            case 8:
                positin = (position - 5) / 2 - (80 - pos);
                break;
            case 9:
                positin = (position - 5) / 2 - (60 - pos);
                break;
            case 10:
                positin = (position - 5) / 2 - (40 - pos);
                break;
            case 11:
                positin = (position - 5) / 2 - (18 - pos);
                break;

        }
        return positin;
    }

    /**
     * Returns the fixed bubble text for a month index from 0 to 11; any other index returns an
     * empty string.
     */
    public String GETSTRING(int pos) {
        String num = "";
        switch (pos) {
            case 0:
                num = "0.035mg/m³";
                break;
            case 1:
                num = "0.030mg/m³";
                break;
            case 2:
                num = "0.040mg/m³";
                break;
            case 3:
                num = "0.055mg/m³";
                break;
            case 4:
                num = "0.070mg/m³";
                break;
            case 5:
                num = "0.105mg/m³";
                break;
            case 6:
                num = "0.118mg/m³";
                break;
            case 7:
                num = "0.122mg/m³";
                break;
            case 8:
                num = "0.117mg/m³";
                break;
            case 9:
                num = "0.085mg/m³";
                break;
            case 10:
                num = "0.058mg/m³";
                break;
            case 11:
                num = "0.033mg/m³";
                break;
        }
        return num;
    }

    public void InitView(View v) {
        // The steps run in order: the list first, then the header, then the curve and chart
        // through dateup, and the requests last, so every view the handlers touch exists before a
        // response can arrive.
        floatbutton = v.findViewById(R.id.floatbutton);
        floatbutton.setOnClickListener(this);

        kepu_list = v.findViewById(R.id.jiance_list);

        View head = getActivity().getLayoutInflater().inflate(R.layout.fragment_jiance, kepu_list, false); //头部布局

        // The header sits at list position 0 and is added as not selectable, which is why
        // onItemClick subtracts one.
        kepu_list.addHeaderView(head, null, false);

        jiance_banner = head.findViewById(R.id.jiance_banner);
        // dateup reaches weather(), which assigns weatherViews and registers the list click
        // listener, so it must run before the scroll call below.
        dateup(head);

        qiwen_img = (ImageView) head.findViewById(R.id.qiwen_img);
        location_qiwen = head.findViewById(R.id.location_qiwen);
        location = head.findViewById(R.id.location);
        qiwen_img.setOnClickListener(this);
        weatherViews.smoothScrollTo(0, 0);

        kp_title = head.findViewById(R.id.kp_title);
        int height = ApiUtils.getStatusBarHeight(getActivity());
        // Top padding equal to the status bar height keeps the title row below the status bar.
        kp_title.setPadding(0, height, 0, 0);

        lineView = head.findViewById(R.id.lineView);
        // The same four fractions drive both bar views; only the labels differ, degrees for one
        // and percentages for the other.
        Float line1 = 0.23f;
        Float line2 = 0.31f;
        Float line3 = 0.4f;
        Float line4 = 0.55f;
        lineView.setData(Arrays.asList("12℃", "17℃", "22℃", "27℃"), Arrays.asList(line1, line2, line3, line4));
        lineViews = head.findViewById(R.id.lineViews);
        lineViews.setData(Arrays.asList("15%", "25%", "35%", "45%"), Arrays.asList(line1, line2, line3, line4));
        // The three requests run on separate threads with no set completion order; each handler
        // updates only its own part of the screen.
        okHttp_postFromParameters();
        okHttp_postFromParameters1();
        okHttp_huatu();
    }

    /**
     * Next free slot in each room array; getlist resets them to zero before each pass.
     */
    int zhuwoint = 0, ciwoint = 0, ketingint = 0;
    /**
     * Twelve slots per room, the same count as the chart's twelve x labels; getlist writes into
     * these arrays in place and never replaces them.
     */
    float[] zhuwo = new float[12];       //主卧
    float[] ciwo = new float[12];        //次卧
    float[] keting = new float[12];      //客厅

    public void getlist() {
        // Readings are sorted by room name: "主卧" and "次卧" fill their own arrays, and every other
        // room goes into keting. Each array fills in arrival order from its counter. Each call
        // starts the counters and arrays over.
        zhuwoint = ciwoint = ketingint = 0;
        Arrays.fill(zhuwo, 0f);
        Arrays.fill(ciwo, 0f);
        Arrays.fill(keting, 0f);
        if (jcdmodel.size() != 0) {
            for (int i = 0; i < jcdmodel.size(); i++) {
                if (jcdmodel.get(i).getRoom().equals("主卧")) {
                    // A value that Float.valueOf cannot parse, or a thirteenth reading for one
                    // room, throws here; the catch in gethuatu then logs it, keeps the slots
                    // already written and skips the chart invalidate.
                    zhuwo[zhuwoint] = Float.valueOf(jcdmodel.get(i).getHcho());
                    zhuwoint++;
                } else if (jcdmodel.get(i).getRoom().equals("次卧")) {
                    ciwo[ciwoint] = Float.valueOf(jcdmodel.get(i).getHcho());
                    ciwoint++;
                } else {
                    keting[ketingint] = Float.valueOf(jcdmodel.get(i).getHcho());
                    ketingint++;
                }
            }
        }
    }

    /**
     * 显示提示框
     *
     * @param mContext
     * @param v
     * @param text
     */
    public void windows(Context mContext, View v, String text, int posit) {
        // Builds a bubble layout in the configured color and a content view with the given text,
        // then shows it as a dialog anchored on the view v.
        BubbleLayout bubbleLayout = new BubbleLayout(mContext);//气泡布局
        bubbleLayout.setBubbleColor(getResources().getColor(R.color.bubble_color));//气泡颜色
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.window_bubble, null);
        TextView textView = inflate.findViewById(R.id.item_bubble);
        textView.setText(text);
        BubbleDialog bubbleDialog = new BubbleDialog(mContext).addContentView(inflate)
                .setClickedView(v)//气泡显示在哪个控件上
                .calBar(true)
                .setOffsetY(posit)
                .setTransParentBackground()
                .setBubbleLayout(bubbleLayout);
        bubbleDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is handled; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.floatbutton:
                Intent intent = new Intent(getActivity(), JianCeJiLuActivity.class);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity());
                startActivity(intent, options.toBundle());
                Map<String, Object> map = new HashMap<>();
                map.put("添加记录按钮", "1");
                // The analytics event is sent after the activity start has been requested.
                MobclickAgent.onEventObject(getActivity(), "addjilu", map);
                break;
        }
    }

    /**
     * 轮播
     */
    private class MyImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide is given the application context, so the image load follows the application's
            // lifecycle rather than the activity's.
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }

    /**
     * 轮播图加载
     */
    private void initViews() {
        MyImageLoader myImageLoader = new MyImageLoader();
        // The style, 3-second delay, auto-play, indicator gravity and animation are all set before
        // setImages and start, which begin the playback.
        jiance_banner.setBannerStyle(1);
        jiance_banner.setImageLoader(myImageLoader);    //加载器
        jiance_banner.setBannerAnimation(Transformer.DepthPage);    //动画
        jiance_banner.setBannerTitles(imageTitle);    //标题
        jiance_banner.setDelayTime(3000);    //延迟3秒刷新
        jiance_banner.isAutoPlay(true);
        jiance_banner.setIndicatorGravity(6);
        // Example: a response with four image URLs gives a four-page carousel, while imageTitle
        // still holds only the three fixed titles.
        jiance_banner.setImages(imagePath).setOnBannerListener(this).start();
    }

    /**
     * Creates fresh lists on every call, so a second carousel response does not add to the first
     * one's URLs.
     */
    public void ListInit() {
        imagePath = new ArrayList<>();
        imageTitle = new ArrayList<>();
        msgtext = new ArrayList<>();
        imageTitle.add("我是海鸟一号");
        imageTitle.add("我是海鸟二号");
        imageTitle.add("我是海鸟三号");
        msgtext.add("恭喜【简单爱】完成每日任务，获得0.10元奖");
        msgtext.add("恭喜【简单爱】完成每日任务，获得0.20元奖");
        msgtext.add("恭喜【简单爱】完成每日任务，获得0.30元奖");
    }

    @Override
    public void OnBannerClick(int position) {
        // The position indexes jcbner's data list directly; the detail screen opens only when that
        // entry's image string is not empty.
        String img = jcbner.getData().get(position).getImg();
        if (!img.equals("")) {
            Intent intent = new Intent(getActivity(), KePuXQActivity.class);
            // The id sent is the carousel position as a string, and "num" is always "3".
            intent.putExtra("id", position + "");
            intent.putExtra("num", "3");
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity());
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ShangPingActivity.class);
        // The list has a header view at position 0 (not an item: it takes no clicks), so item i
        // maps to list1 index i - 1.
        intent.putExtra("id", list1.get(i - 1).getId());
        // The item's discount field travels under the key "manjian" alongside its id.
        intent.putExtra("manjian", list1.get(i - 1).getGoods_discount());
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity());
        startActivity(intent, options.toBundle());
    }

    /**
     * 列表
     */
    private void okHttp_postFromParameters() {
        // A plain thread runs the blocking call, since execute() waits for the full response; a
        // new OkHttpClient is created for each request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    //构建FormBody,传入要提交的参数
                    FormBody formBody = new FormBody.Builder().build();
                    //构建Request
                    Request request = new Request.Builder().url(Url.CELIANGLIST).post(formBody).build();
                    //将Request封装为Call
                    Call call = okHttpClient.newCall(request);
                    //执行Call
                    Response response = call.execute();
                    // The whole body is read as a string and posted to gethot1; if the call or
                    // read fails, the exception is printed and no message is sent, so the list
                    // stays as it was.
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    gethot1.sendMessage(message);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 轮播
     */
    private void okHttp_postFromParameters1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    //构建FormBody,传入要提交的参数
                    FormBody formBody = new FormBody.Builder()
                            .add("type", "jc")
                            .build();
                    //构建Request
                    Request request = new Request.Builder().url(Url.GETBANNER).post(formBody).build();
                    //将Request封装为Call
                    Call call = okHttpClient.newCall(request);
                    //执行Call
                    Response response = call.execute();
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    // The result is handled by gethot, which rebuilds the carousel lists and
                    // restarts the banner.
                    gethot.sendMessage(message);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 图表数据
     */
    private ArrayList<JianCeDateModel.data> jcdmodel = new ArrayList<>();
    JianCeDateModel jianCeDateModel;

    private void okHttp_huatu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    //构建FormBody,传入要提交的参数
                    FormBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .build();
                    //构建Request
                    Request request = new Request.Builder().url(Url.GETCELIANGDATE).post(formBody).build();
                    //将Request封装为Call
                    Call call = okHttpClient.newCall(request);
                    //执行Call
                    Response response = call.execute();
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    // Both onCreateView and onResume start this request; each response is handled
                    // by gethuatu.
                    gethuatu.sendMessage(message);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Parses the chart response, refills the room arrays through getlist and redraws the chart; a
     * response whose code is not "1" leaves the arrays and chart as they were.
     */
    public Handler gethuatu = new Handler() {    //检测图表数据
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    org.json.JSONObject object = new org.json.JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        jianCeDateModel = gson.fromJson(msg.obj.toString(), JianCeDateModel.class);
                        // jcdmodel holds this response's records only; the chart is redrawn with them.
                        jcdmodel.clear();
                        jcdmodel.addAll(jianCeDateModel.getData());
                        getlist();
                        // getlist has changed the same arrays the waves were built from, so
                        // invalidate forces a redraw rather than adding new waves.
                        tableView.invalidate();
                    }
                }

            } catch (Exception e) {
                // The error goes to the app log through ApiUtils.SetLog as well as the stack
                // trace, and the rest of the handler is skipped.
                ApiUtils.SetLog("异常:" + e.toString());
                e.printStackTrace();
            }
        }
    };
}
