/*
 * A weather and air-quality home screen that shows a city's current readings, a 24-hour AQI chart
 * and a multi-day forecast, and moves between the located city and a saved city list when the
 * header is flung left or right. Each load starts four background threads that POST to weather,
 * hourly, weekly and city-list endpoints. They reply through four Handlers, which parse the JSON
 * on the looper thread and fill views, chart lists and string fields. The hourly and daily chart
 * lists only ever grow in the handlers, so every reload must clear or recreate them before it
 * starts the threads. The shared `city` field picks the city each request asks for.
 */
package com.work.formaldehyde.homefragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mancj.slimchart.SlimChart;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.CityManageActivity;
import com.work.formaldehyde.activity.JianCeActivity;
import com.work.formaldehyde.activity.MsgListActivity;
import com.work.formaldehyde.activity.SplashActivity;
import com.work.formaldehyde.model.CityManageModel;
import com.work.formaldehyde.model.HourModel;
import com.work.formaldehyde.model.SixModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.CircleProgress;
import com.work.formaldehyde.view.WeatherChartView;
import com.work.formaldehyde.view.WeatherItemView;
import com.work.formaldehyde.view.WeatherModel;
import com.work.formaldehyde.view.ZzWeatherView;
import com.work.formaldehyde.zzweatherview.AirLevel;
import com.work.formaldehyde.zzweatherview.WeatherModels;
import com.work.formaldehyde.zzweatherview.ssWeatherView;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Handles its own view clicks, pull-to-refresh and header touches. Touches on the top layout go to
 * a GestureDetector whose fling callback switches cities.
 */
public class TianqiFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
    private static final int PERMISSION_REQUEST_CODE = 1;
    static private final int FLING_MIN_DISTANCE = 50;
    static private final int FLING_MIN_VELOCITY = 0;
    /**
     * Static, so each bindViews call replaces it with the latest inflated layout's refresh view.
     * The permission callback and other classes can reach it without a fragment reference.
     */
    public static SwipeRefreshLayout swipeLayout;
    private SlimChart slimChart;
    private TextView rc_time;
    private TextView rl_time;
    private TextView location_text;
    private TextView textlist_text;
    private float mCurPosX;
    private float mCurPosY;
    private float mPosX;
    private float mPosY;
    private RelativeLayout contaminated_lvl;
    private RelativeLayout contaminated_lvl_tomorrow;
    private TextView today_weather;
    private TextView home_time;
    private TextView tianqizhuangkuang;
    private TextView contaminated_lvl_text;
    private TextView contaminated_lvl_tomorrow_text;
    private TextView tianqi_good_text;
    private LinearLayout top_layout;
    private TextView tianqizhuangkuang_tomorrow;
    private TextView contaminated_text;
    private RelativeLayout today_weather_rela;
    private RelativeLayout tomorrow_weather_rela;
    private TextView tomorrow_weather;
    private RelativeLayout check_good_rela;
    private ImageView home_title_remind;
    private ImageView home_title_share;
    /*-----------------------------天气图--------------------------*/
    private ZzWeatherView weatherView;
    /**
     * Hourly chart. It is fed from `lists`, which gethot1 fills one WeatherModels per hour.
     */
    private ssWeatherView weatherViews;
    /**
     * Daily forecast rows that gethot2 appends, one per day, before weather() hands them to
     * weatherView. It must be cleared before a new fetch, or the chart shows the old days followed
     * by the new ones.
     */
    private List<WeatherModel> list;
    /**
     * Hourly rows that gethot1 appends and login24hour() shows. Item clicks in that chart read
     * them back by position.
     */
    private List<WeatherModels> lists;
    private WeatherModel model;
    private WeatherModels models;
    private WeatherChartView chartView;

    private TextView start_num_text;
    private TextView end_num_text;
    private CircleProgress mCircleProgress1;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    // 获取定位权限
    String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION};
    private CityManageModel cityManageModel;
    private HourModel Hourmodel;
    private SixModel sixModel;
    private Random mRandom;
    /**
     * Public and static so code outside this instance can set it. onResume refetches the city list
     * only while it is true, and a successful city-list reply in `gets` sets it back to false.
     */
    public static boolean ischeck = false;
    /**
     * Position in cityary of the city on screen. -1 means the located city (Url.ADDRESSCITY), and
     * 0 up to cityary.size()-1 are saved cities.
     */
    private int cityindex = -1;
    private int getend = 0;
    /**
     * City name sent in every request. Each background thread reads it when it builds its form
     * body, so it must be set before the okHttp_postFromParameters calls.
     */
    private String city = Url.ADDRESSCITY;

    private View root;
    private String pm25;
    private String aqi;
    private String humidity;
    private String wind_speed;
    private String temperature;
    private String primary_pollutant;
    private String dataJson;
    private String quality;
    private String PM2;
    private String PM10;
    private String NO2;
    private String CO;
    private String SO2;
    private String O3;
    private int pollutantIndex=0;
    private int dayTemp = 0;
    /**
     * Saved city names in the order the server returned them. The fling handler walks this list
     * with cityindex.
     */
    ArrayList<String> cityary = new ArrayList<String>();
    /**
     * Handles the city-list reply. Each success replaces cityary with the names from
     * CityManageModel.data, in the same order. A reply whose code is not "1" leaves the previous
     * names and ischeck as they were.
     */
    public Handler gets = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    // Any parse failure, such as a missing "code" key, lands in the catch below
                    // and leaves cityary untouched.
                    if (new JSONObject(msg.obj.toString()).getString("code").equals("1")) {
                        ischeck = false;
                        Gson gson = new Gson();
                        cityManageModel = gson.fromJson(msg.obj.toString(), CityManageModel.class);
                        cityary.clear();
                        for (int i = 0; i < cityManageModel.data.size(); i++) {
                            cityary.add(cityManageModel.data.get(i).getCity_name());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Handles the current-conditions reply. The background thread has already checked code == "1"
     * and passes only the inner data object, so no code check is made here.
     */
    public Handler gethot = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // The update time and refresh spinner are reset before parsing. They change
                    // even when a later getString throws.
                    gettime(home_time);
                    swipeLayout.setRefreshing(false);
                    // Every key is read with getString, so a missing key throws JSONException.
                    // Nothing after that point is shown, but the string fields already assigned
                    // keep their new values.
                    JSONObject responseObj = new JSONObject(msg.obj.toString());
                    aqi = responseObj.getString("aqi");
                    pm25 = responseObj.getString("pm25");
                    humidity = responseObj.getString("humidity");
                    wind_speed = responseObj.getString("wind_speed");
                    temperature = responseObj.getString("temperature");
                    primary_pollutant = responseObj.getString("primary_pollutant");
                    quality = responseObj.getString("quality");
                    PM10 = responseObj.getString("pm10");
                    PM2 = responseObj.getString("pm25");
                    NO2 = responseObj.getString("no2");
                    CO = responseObj.getString("co");
                    SO2 = responseObj.getString("so2");
                    O3 = responseObj.getString("o3");
                    start_num_text.setText(aqi + "");
                    // If aqi is not an integer, NumberFormatException is thrown here.
                    // start_num_text already shows the raw value, while the progress ring, the
                    // metrics line, the pollutant and the quality text keep their old content.
                    Integer.parseInt(aqi);
                    mCircleProgress1.setValue(Integer.parseInt(aqi));
                    textlist_text.setText("温度：" + temperature + "℃\t\t\t湿度：" + humidity + "%\t\t\t风力：" + wind_speed + "km/h");
                    // org.json returns the text "null" from getString for a JSON null, which is
                    // why a string compare detects "no primary pollutant".
                    if (primary_pollutant.equals("null")) {
                        contaminated_text.setText("无污染物");
                    } else {
                        contaminated_text.setText("首要污染物：" + primary_pollutant);
                    }
                    tianqi_good_text.setText(quality);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the hourly reply. It sets sunrise and sunset, appends one WeatherModels per hour to
     * `lists`, then draws the hourly chart. Nothing is drawn unless code is "1".
     */
    public Handler gethot1 = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // Dismisses any popup that ApiUtils.windows opened, such as the "切换中" one
                    // shown while switching cities.
                    ApiUtils.closepopup();
                    swipeLayout.setRefreshing(false);
                    if (new JSONObject(msg.obj.toString()).getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Hourmodel = gson.fromJson(msg.obj.toString(), HourModel.class);
                        rc_time.setText(Hourmodel.getData().getSun().getSunrise());//日出时刻
                        rl_time.setText(Hourmodel.getData().getSun().getSunset());//日落时刻
                        // Rows are appended, never replaced, so `lists` must already be empty for
                        // a single day of hours.
                        for (int i = 0; i < Hourmodel.getData().getHours().size(); i++) {
                            // dayTemp is shared scratch state. Odd indexes keep i and get "多云",
                            // and even indexes become 0 and get "小雨". For i = 3 the row has
                            // dayTemp 3 and "多云"; for i = 4 it has 0 and "小雨".
                            dayTemp = i;
                            String weather_name = "多云";
                            if (dayTemp % 2 == 0) {
                                weather_name = "小雨";
                                dayTemp = 0;
                            }
                            models = new WeatherModels();
                            models.setDayTemp(dayTemp);
                            // The chart's night-temperature slot holds the hour's AQI, parsed as
                            // an int. A non-numeric AQI throws, which stops the loop, and the
                            // chart is not redrawn.
                            models.setNightTemp(Integer.parseInt(Hourmodel.getData().getHours().get(i).getAqi()));
                            models.setNightWeather(weather_name);
                            // The hour's temperature becomes the label text. The AQI string goes
                            // into windOrientation, which the item-click bubble reads back, and
                            // the hour's time goes into windLevel.
                            models.setTianqitext(Hourmodel.getData().getHours().get(i).getTemperature() + "°");
                            models.setWindOrientation(Hourmodel.getData().getHours().get(i).getAqi());
                            models.setWindLevel(Hourmodel.getData().getHours().get(i).getTime());
                            // Maps the quality text to an AirLevel. Any text that is not one of
                            // the five listed, including an empty one, falls through to POISONOUS.
                            if (Hourmodel.getData().getHours().get(i).getQuality().equals("优")) {
                                models.setAirLevel(AirLevel.EXCELLENT);
                            } else if (Hourmodel.getData().getHours().get(i).getQuality().equals("良")) {
                                models.setAirLevel(AirLevel.GOOD);
                            } else if (Hourmodel.getData().getHours().get(i).getQuality().equals("轻度污染")) {
                                models.setAirLevel(AirLevel.LIGHT);
                            } else if (Hourmodel.getData().getHours().get(i).getQuality().equals("中度污染")) {
                                models.setAirLevel(AirLevel.MIDDLE);
                            } else if (Hourmodel.getData().getHours().get(i).getQuality().equals("重度污染")) {
                                models.setAirLevel(AirLevel.HIGH);
                            } else {
                                models.setAirLevel(AirLevel.POISONOUS);
                            }
                            lists.add(models);
                        }
                        //天气图
                        login24hour();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the multi-day reply. It builds one WeatherModel per day, fills the today and
     * tomorrow cards with their AQI colour bands, then draws the daily chart. The card code reads
     * entries 2 and 3, so a reply with fewer than four days throws after the rows are appended,
     * and weather() is not called.
     */
    public Handler gethot2 = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    swipeLayout.setRefreshing(false);
                    if (new JSONObject(msg.obj.toString()).getString("code").equals("1")) {
                        Gson gson = new Gson();
                        sixModel = gson.fromJson(msg.obj.toString(), SixModel.class);
                        // Row labels depend on position: entry 0 is "昨天", 1 "今天", 2 "明天", and
                        // later entries get a weekday name from getweek.
                        for (int i = 0; i < sixModel.getData().size(); i++) {
                            model = new WeatherModel();
                            String dates = sixModel.getData().get(i).getDate();
                            // substring(5) drops the first five characters, turning a yyyy-MM-dd
                            // value into MM-dd. A date shorter than five characters throws
                            // StringIndexOutOfBoundsException.
                            model.setDate(dates.substring(5, dates.length()));
                            if (i == 0) {
                                model.setWeek("昨天");
                            } else if (i == 1) {
                                model.setWeek("今天");
                            } else if (i == 2) {
                                model.setWeek("明天");
                            } else {
                                model.setWeek(getweek(ApiUtils.getDayofWeek(dates)));
                            }

                            // High goes to dayTemp and low to nightTemp as ints, so a non-integer
                            // high or low throws and aborts the whole reply.
                            model.setDayWeather(sixModel.getData().get(i).getHigh() + "°");
                            // String concatenation, not addition: entry 0 gets "120", entry 1
                            // "121", and so on.
                            model.setGetwendu("12" + i);
                            model.setLinecolor(R.color.back_view);
                            model.setDayTemp(Integer.parseInt(sixModel.getData().get(i).getHigh()));
                            model.setNightTemp(Integer.parseInt(sixModel.getData().get(i).getLow()));
                            model.setNightWeather(sixModel.getData().get(i).getText_day());
                            model.setNightWeathers(sixModel.getData().get(i).getAqi_max() + "");
                            // pollutantIndex is not changed anywhere in this class, so every row
                            // gets the same label, "PM0".
                            model.setWindOrientation("PM" + pollutantIndex);
                            model.setWindLevel(sixModel.getData().get(i).getText_day());
                            list.add(model);
                        }
                        //第三天的低温度和高温度
                        today_weather.setText(sixModel.getData().get(2).getLow() + "℃~" + sixModel.getData().get(2).getHigh() + "℃");
                        tomorrow_weather.setText(sixModel.getData().get(3).getLow() + "℃~" + sixModel.getData().get(3).getHigh() + "℃");
                        tianqizhuangkuang.setText(sixModel.getData().get(2).getText_day());
                        tianqizhuangkuang_tomorrow.setText(sixModel.getData().get(3).getText_day());
                        // The maximum AQI of each day selects a colour and a word from the bands
                        // 0–50, 51–100, 101–150, 151–200 and 201–300. For example, 120 gives
                        // orange and "轻度". Anything above 300 or below 0 falls to the last branch,
                        // and a non-integer value throws before any card is coloured.
                        int level = Integer.parseInt(sixModel.getData().get(2).getAqi_max());
                        int level3 = Integer.parseInt(sixModel.getData().get(3).getAqi_max());
                        if (level >= 0 && level <= 50) {
                            contaminated_lvl.setBackgroundResource(R.color.contaminated_green);
                            contaminated_lvl_text.setText("优");
                        } else if (level >= 51 && level <= 100) {
                            contaminated_lvl.setBackgroundResource(R.color.contaminated_yellow);
                            contaminated_lvl_text.setText("良");
                        } else if (level >= 101 && level <= 150) {
                            contaminated_lvl.setBackgroundResource(R.color.contaminated_orange);
                            contaminated_lvl_text.setText("轻度");
                        } else if (level >= 151 && level <= 200) {
                            contaminated_lvl.setBackgroundResource(R.color.contaminated_red);
                            contaminated_lvl_text.setText("中度");
                        } else if (level >= 201 && level <= 300) {
                            contaminated_lvl.setBackgroundResource(R.color.contaminated_violet);
                            contaminated_lvl_text.setText("重度");
                        } else {
                            contaminated_lvl.setBackgroundResource(R.color.contaminated_vermilion);
                            contaminated_lvl_text.setText("严重");
                        }

                        if (level3 >= 0 && level3 <= 50) {
                            contaminated_lvl_tomorrow.setBackgroundResource(R.color.contaminated_green);
                            contaminated_lvl_tomorrow_text.setText("优");
                        } else if (level3 >= 51 && level3 <= 100) {
                            contaminated_lvl_tomorrow.setBackgroundResource(R.color.contaminated_yellow);
                            contaminated_lvl_tomorrow_text.setText("良");
                        } else if (level3 >= 101 && level3 <= 150) {
                            contaminated_lvl_tomorrow.setBackgroundResource(R.color.contaminated_orange);
                            contaminated_lvl_tomorrow_text.setText("轻度");
                        } else if (level3 >= 151 && level3 <= 200) {
                            contaminated_lvl_tomorrow.setBackgroundResource(R.color.contaminated_red);
                            contaminated_lvl_tomorrow_text.setText("中度");
                        } else if (level3 >= 201 && level3 <= 300) {
                            contaminated_lvl_tomorrow.setBackgroundResource(R.color.contaminated_violet);
                            contaminated_lvl_tomorrow_text.setText("重度");
                        } else {
                            contaminated_lvl_tomorrow.setBackgroundResource(R.color.contaminated_vermilion);
                            contaminated_lvl_tomorrow_text.setText("严重");
                        }
                        weather();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * A leftward fling moves to the next saved city, and a rightward fling moves back, down to the
     * located city at index -1. Each switch clears both chart lists, shows a "切换中" popup with a
     * 10-second dismiss fallback, and reruns all four requests for the new city.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            float threshold = FLING_MIN_DISTANCE;
            float minVelocity = FLING_MIN_VELOCITY;

            // A fling counts when the finger moves more than FLING_MIN_DISTANCE (50 px)
            // horizontally. Because FLING_MIN_VELOCITY is 0, any nonzero horizontal speed passes.
            if (e1.getX() - e2.getX() > threshold && Math.abs(velocityX) > minVelocity) {
                // 向左快速滑动了
                if (cityary.size() > 0 && cityindex < cityary.size() - 1 && ApiUtils.isNetworkConnected(getActivity())) {
                    // The guard allows moving forward only while cityindex is below the last
                    // index. With 3 saved cities, index 2 stops further left flings, and no switch
                    // happens offline or with an empty list.
                    cityindex++;
                    lists.clear();
                    list.clear();
                    // 添加滑动属性的处理
                    city = cityary.get(cityindex);
                    location_text.setText(city);
                    ApiUtils.windows(getActivity(), top_layout, "切换中");
                    // Backup dismissal: the popup closes after 10 seconds even if no reply arrives
                    // to close it through ApiUtils.closepopup.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    // The four threads run at the same time, so the handlers can fire in any
                    // order. Each reads `city` as assigned just above.
                    okHttp_postFromParameters(0);//天气
                    okHttp_postFromParameters(1);//24小时
                    okHttp_postFromParameters(2);//一周
                    okHttp_postFromParametersa();
                }

            } else if (e2.getX() - e1.getX() > threshold && Math.abs(velocityX) > minVelocity) {
                // 向右快速滑动了
                if (cityindex > -1 && cityary.size() > 0 && ApiUtils.isNetworkConnected(getActivity())) {
                    // A right fling is accepted from any index of 0 or more. Stepping back from 0
                    // lands on -1, which restores the located city instead of reading cityary.
                    cityindex--;
                    lists.clear();
                    list.clear();
                    // Index -1 has no cityary entry and stands for the located city, so it must be
                    // handled before cityary.get.
                    if (cityindex == -1) {
                        city = Url.ADDRESSCITY;
                    } else {
                        city = cityary.get(cityindex);
                    }
                    location_text.setText(city);
                    ApiUtils.windows(getActivity(), top_layout, "切换中");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    okHttp_postFromParameters(0);//天气
                    okHttp_postFromParameters(1);//24小时
                    okHttp_postFromParameters(2);//一周
                    okHttp_postFromParametersa();
                }
            }

            // Returning false lets the fling go on to other handling after the switch.
            return false;
        }
    };
    private GestureDetector mGestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runtime permission checks exist only from API 23. Request code 300 is the value
        // onRequestPermissionsResult switches on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), locationPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(locationPermission, 300);
            }
        }
        // Views are bound even when offline, but listeners, chart lists and requests are set up
        // only when a network is present at creation.
        root = inflater.inflate(R.layout.fragment_tianqi, container, false);
        bindViews(root);
        if (ApiUtils.isNetworkConnected(getActivity())) {
            InitView(root);
        }
        return root;
    }

    //检查定位权限
    public void getPermission() {
        // Used only from onRefresh when fine location is missing. A denial stops the refresh
        // spinner and asks the user to enable location, while a grant only shows a toast and loads
        // nothing.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Toast.makeText(getActivity(), "成功", Toast.LENGTH_LONG).show();
                } else {
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), "请开起定位服务后，再次刷新", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the city list is refetched on resume, and only when ischeck has been set. The
        // weather data for the current city is left as it is.
        if (ApiUtils.isNetworkConnected(getActivity()) && ischeck == true) {
            ApiUtils.windows(getActivity(), top_layout, "请稍后");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiUtils.closepopup();
                }
            }, 10000);
            okHttp_postFromParametersa();
        }
    }

    /**
     * 响应授权
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /**
         * 第一步：判断requestCode
         */
        switch (requestCode){
            // Handles only the request code used in onCreateView. The grant is read again from
            // ContextCompat instead of from grantResults.
            case 300:
                // On a grant, network-provider location updates start through the static
                // SplashActivity listener with no minimum time or distance. One second later the
                // located city is loaded from scratch.
                if(ContextCompat.checkSelfPermission(getActivity(),locationPermission[0]) != PackageManager
                        .PERMISSION_GRANTED){
                    Toast.makeText(getActivity(),"定位服务被禁止，位保证软件正常运行。请手动开起！",Toast.LENGTH_LONG).show();
                }else{
                    // 时间 ： 最小时间间隔   距离 ： 最小位置变化
                    SplashActivity.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, SplashActivity.myLocationListener);
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiUtils.SetLog("Url.ADDRESSCITY="+SplashActivity.latLongString);
                            swipeLayout.setRefreshing(true);
                            city = Url.ADDRESSCITY;
                            // Fresh lists: the handlers append, and offline at creation InitView
                            // made none.
                            list = new ArrayList<WeatherModel>();
                            lists = new ArrayList<WeatherModels>();
                            okHttp_postFromParameters(0);//天气
                            okHttp_postFromParameters(1);//24小时
                            okHttp_postFromParameters(2);//一周
                            okHttp_postFromParametersa();
                            location_text.setText(city);
                        }
                    }, 1000);
                }
                break;
        }
    }

    /**
     * Starts the first load with the spinner showing, then wires click, refresh and touch
     * listeners. Recreating both chart lists here gives the handlers empty lists to append to.
     */
    public void InitView(View view) {
        swipeLayout.setRefreshing(true);
        list = new ArrayList<WeatherModel>();
        lists = new ArrayList<WeatherModels>();
        okHttp_postFromParameters(0);//天气
        okHttp_postFromParameters(1);//24小时
        okHttp_postFromParameters(2);//一周
        okHttp_postFromParametersa();
        // The label shows `city`, but the emptiness test is on Url.ADDRESSCITY, which `city` was
        // initialised from.
        if (!Url.ADDRESSCITY.equals("")) {
            location_text.setText(city);
        } else {
            location_text.setText("未能获取定位信息");
        }
        location_text.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        check_good_rela.setOnClickListener(this);
        home_title_remind.setOnClickListener(this);
        home_title_share.setOnClickListener(this);
        tomorrow_weather_rela.setOnClickListener(this);
        mCircleProgress1.setOnClickListener(this);
        today_weather_rela.setOnClickListener(this);
        // ApiUtils.getmoning() returning 0 selects the daytime background, and any other value
        // selects the night one. onRefresh repeats this check on every refresh.
        if (ApiUtils.getmoning() == 0) {
            top_layout.setBackground(getActivity().getDrawable(R.drawable.baitian));
        } else {
            top_layout.setBackground(getActivity().getDrawable(R.drawable.yewan));
        }
        // Header touches go to the GestureDetector through onTouch. Making the layout
        // long-clickable keeps it receiving the whole gesture, so fling detection can see the move
        // and up events.
        top_layout.setOnTouchListener(this);
        //设置长按事件监听
        top_layout.setLongClickable(true);
        // Sends an analytics event each time this setup runs, with a single key/value attribute.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("天气页面", "1");
        MobclickAgent.onEventObject(getActivity(), "weather", map);
    }

    /**
     * Looks up every view from the inflated root and builds the GestureDetector. It must run
     * before InitView or any handler, since they all write to these fields.
     */
    public void bindViews(View view) {
        top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
        home_time = (TextView) view.findViewById(R.id.home_time);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        location_text = (TextView) view.findViewById(R.id.location_text);
        rc_time = (TextView) view.findViewById(R.id.rc_time);
        rl_time = (TextView) view.findViewById(R.id.rl_time);
        mCircleProgress1 = (CircleProgress) view.findViewById(R.id.circle_progress_bar1);
        start_num_text = (TextView) view.findViewById(R.id.start_num_text);
        end_num_text = (TextView) view.findViewById(R.id.end_num_text);
        check_good_rela = (RelativeLayout) view.findViewById(R.id.check_good_rela);
        home_title_remind = (ImageView) view.findViewById(R.id.home_title_remind);
        home_title_share = (ImageView) view.findViewById(R.id.home_title_share);
        contaminated_text = (TextView) view.findViewById(R.id.contaminated_text);
        textlist_text = (TextView) view.findViewById(R.id.textlist_text);
        today_weather_rela = (RelativeLayout) view.findViewById(R.id.today_weather_rela);
        contaminated_lvl = (RelativeLayout) view.findViewById(R.id.contaminated_lvl);
        today_weather = (TextView) view.findViewById(R.id.today_weather);
        tianqizhuangkuang = (TextView) view.findViewById(R.id.tianqizhuangkuang);
        contaminated_lvl_text = (TextView) view.findViewById(R.id.contaminated_lvl_text);
        tianqi_good_text = (TextView) view.findViewById(R.id.tianqi_good_text);
        tomorrow_weather_rela = (RelativeLayout) view.findViewById(R.id.tomorrow_weather_rela);
        contaminated_lvl_tomorrow = (RelativeLayout) view.findViewById(R.id.contaminated_lvl_tomorrow);
        tomorrow_weather = (TextView) view.findViewById(R.id.tomorrow_weather);
        tianqizhuangkuang_tomorrow = (TextView) view.findViewById(R.id.tianqizhuangkuang_tomorrow);
        contaminated_lvl_tomorrow_text = (TextView) view.findViewById(R.id.contaminated_lvl_tomorrow_text);
        weatherView = (ZzWeatherView) view.findViewById(R.id.weather_view);
        weatherViews = (ssWeatherView)view.findViewById(R.id.weather_views);
        // The detector calls myGestureListener, so that listener must already be initialised as a
        // field, which it is, being declared above.
        mGestureDetector = new GestureDetector(getActivity(), myGestureListener);
        gettime(home_time);

    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss behind a fixed prefix. A new
     * SimpleDateFormat is created per call.
     */
    public void gettime(TextView time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time.setText("更新时间:" + sdf.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void onClick(View v) {
        // Only the city label, the remind icon and the AQI ring do anything. The other listed ids
        // are accepted and ignored.
        switch (v.getId()) {
            case R.id.location_text:
                startActivity(new Intent(getActivity(), CityManageActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.home_title_remind:
                startActivity(new Intent(getActivity(), MsgListActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.home_title_share:
                break;
            case R.id.circle_progress_bar1:
                // Passes the latest parsed readings to the detail screen. Before the first
                // current-weather reply, aqi is null and aqi + "" sends the text "null".
                Intent myintent = new Intent(getActivity(), JianCeActivity.class);
                myintent.putExtra("value", aqi + "");
                myintent.putExtra("wuranwu", contaminated_text.getText());
                myintent.putExtra("zhibiao", textlist_text.getText());
                myintent.putExtra("pm10", PM10);
                myintent.putExtra("pm25", PM2);
                myintent.putExtra("no2", NO2);
                myintent.putExtra("so2", SO2);
                myintent.putExtra("co", CO);
                myintent.putExtra("o3", O3);
                startActivity(myintent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.check_good_rela:
                break;
            case R.id.tianqizhuangkuang:
                break;
            case R.id.tomorrow_weather_rela:
                break;
            case R.id.today_weather_rela:
                break;
        }
    }

    /**
     * Maps 1 through 7 to Sunday through Saturday. Any other value, including 0, returns "周一".
     */
    public String getweek(int week) {
        switch (week) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
        }
        return "周一";
    }

    /**
     * Hands the daily rows to the chart. setList receives the same `list` object, so later clears
     * and appends act on the list the view was given.
     */
    public void weather() {
        weatherView.setList(list);//增加数据源
        weatherView.setLineType(1);//直线
        weatherView.setLineWidth(4);  //设置线条宽度px

        /**
         * 设置item item点击时间
         */
        weatherView.setOnWeatherItemClickListener(new ZzWeatherView.OnWeatherItemClickListener() {
            @Override
            public void onItemClick(WeatherItemView itemView, int i, WeatherModel model) {
            }
        });
        // Scrolls back to the first column, so a reload starts at yesterday's entry.
        weatherView.smoothScrollTo(0, 0);
    }

    /**
     * Shows the hourly rows. Tapping a column opens a bubble with that hour's AQI, placed
     * vertically near the point drawn for it.
     */
    public void login24hour() {
        weatherViews.setList(lists);//增加数据源
        weatherViews.setLineType(1);//直线
        weatherViews.setLineWidth(4);  //设置线条宽度px
        /**
         * 设置item item点击时间
         */
        weatherViews.setOnWeatherItemClickListener(new ssWeatherView.OnWeatherItemClickListener() {
            @Override
            public void onItemClick(com.work.formaldehyde.zzweatherview.WeatherItemView itemView, int i, WeatherModels model) {
                // The point height is scaled linearly between ApiUtils.MIN_LINE and MAX_LINE.
                // With, say, HEIGHT 200, MIN 0, MAX 500 and an AQI of 100, pointY is 200 -
                // 200*100/500 = 160.
                int airLevelHeight = ApiUtils.HEIGHT;
                int pointY = (int) (airLevelHeight - (airLevelHeight * (model.getNightTemp() - ApiUtils.MIN_LINE) * 1.0f /
                        (ApiUtils.MAX_LINE - ApiUtils.MIN_LINE)));
                // Two text heights are added below the point. With TEXT_SIZE 20, y = 200, and the
                // bubble offset is 200/2 - 17 = 83.
                int y = pointY + ApiUtils.TEXT_SIZE * 2;
                // The text comes from lists at the clicked position, which is the AQI string that
                // gethot1 stored in windOrientation.
                windows(getActivity(), itemView, "AQI:" + lists.get(i).getWindOrientation(), y / 2 - 17);
            }
        });
        weatherViews.smoothScrollTo(0, 0);
    }

    @Override
    public void onRefresh() {
        // Without fine location the refresh only requests the permission, and that path stops the
        // spinner only on denial.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //进行权限请求
            getPermission();
        } else {
            // The reload waits 3 seconds. After that it refreshes the background, clears both
            // chart lists so the handlers start empty, reruns all four requests and stamps the
            // time.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ApiUtils.getmoning() == 0) {
                        top_layout.setBackground(getActivity().getDrawable(R.drawable.baitian));
                    } else {
                        top_layout.setBackground(getActivity().getDrawable(R.drawable.yewan));
                    }
                    lists.clear();
                    list.clear();
                    okHttp_postFromParameters(0);
                    okHttp_postFromParameters(1);
                    okHttp_postFromParameters(2);
                    okHttp_postFromParametersa();
                    // The spinner is turned off right after the threads start, without waiting for
                    // any reply.
                    swipeLayout.setRefreshing(false);
                    if (!Url.ADDRESSCITY.equals("")) {
                        location_text.setText(city);
                    } else {
                        location_text.setText("未能获取定位信息");
                    }
                    gettime(home_time);
                }
            }, 3000);
        }
    }

    //城市
    private void okHttp_postFromParametersa() {
        // Fetches the saved city list for Url.USER_ID on a new thread. The raw body goes to `gets`
        // whatever its code, and a network or IO failure is only printed, with no message sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .build();
                    okhttp3.Request request = new okhttp3.Request.Builder()
                            .url(Url.GETCITYLIST)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    Message msg = new Message();
                    msg.obj = responseData;
                    // Handler.sendMessage moves parsing and view updates onto the looper the
                    // handler was built on, not this worker thread.
                    gets.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows a bubble dialog next to `view`, with the given text and vertical offset. The bubble
     * uses the colour from R.color.bubble_color and a transparent background.
     */
    public void windows(Context mContext, View view, String text, int offsetY) {
        //自定义气泡形状
        BubbleLayout bubbleLayout = new BubbleLayout(mContext);
        bubbleLayout.setBubbleColor(getResources().getColor(R.color.bubble_color));

        //自定义 addContentView
        View content = LayoutInflater.from(mContext).inflate(R.layout.window_bubble, null);
        TextView textView = content.findViewById(R.id.item_bubble);
        textView.setText(text);
        // calBar(true) is passed to the dialog builder together with the offset that login24hour
        // works out from the point height.
        BubbleDialog bubbleDialog = new BubbleDialog(mContext)
                .addContentView(content)
                .setClickedView(view)
                .calBar(true)
                .setOffsetY(offsetY)
                .setTransParentBackground()
                .setBubbleLayout(bubbleLayout);
        bubbleDialog.show();
    }

    //0：当前天气 1：24小时 其他：一周
    private void okHttp_postFromParameters(int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Type 0 is current weather, 1 is hourly, and anything else is the weekly
                    // forecast. Only type 0 checks the code before posting a message; the other
                    // two post the raw body, and their handlers check it.
                    if (type == 0) {
                        RequestBody requestBody = new FormBody.Builder()
                                .add("city", city)
                                .build();
                        okhttp3.Request request = new okhttp3.Request.Builder()
                                .url(Url.ADDRESSTIANQI)
                                .post(requestBody)
                                .build();
                        Response response = client.newCall(request).execute();
                        String responseData = response.body().string();
                        JSONObject responseObj = new JSONObject(responseData);
                        String code = responseObj.getString("code");
                        // Reading "data" happens before the code check, so a reply without a data
                        // key throws and no message is posted, and gethot never stops the spinner.
                        dataJson = responseObj.getString("data");
                        if (code.equals("1")) {
                            // Parsing data as an object here means a data value that is not a JSON
                            // object throws, and gethot is not called.
                            JSONObject data = new JSONObject(dataJson);
                            Message msg = new Message();
                            msg.obj = dataJson;
                            gethot.sendMessage(msg);
                        }
                    } else if (type == 1) {
                        RequestBody requestBody = new FormBody.Builder()
                                .add("city", city)
                                .build();
                        okhttp3.Request request = new okhttp3.Request.Builder()
                                .url(Url.MEIXIAOSHITIANQI)
                                .post(requestBody)
                                .build();
                        Response response = client.newCall(request).execute();
                        String responseData = response.body().string();
                        Message msg = new Message();
                        msg.obj = responseData;
                        // The full body, including code, goes to gethot1, which checks code
                        // itself.
                        gethot1.sendMessage(msg);
                    } else {
                        RequestBody requestBody = new FormBody.Builder()
                                .add("city", city)
                                .build();
                        okhttp3.Request request = new okhttp3.Request.Builder()
                                .url(Url.YIZHOUTIANQI)
                                .post(requestBody)
                                .build();
                        Response response = client.newCall(request).execute();
                        String responseData = response.body().string();
                        Message msg = new Message();
                        msg.obj = responseData;
                        gethot2.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Passes every touch on the top layout to the detector and returns its result as the consumed
     * flag.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
