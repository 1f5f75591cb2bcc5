/*
 * Shows a weather screen for one city: current air quality, an hourly AQI chart and a multi-day
 * forecast chart. The user can change the city by swiping across the top area or by picking one in
 * CityManageActivity. Each refresh calls weatherData three times. Each call starts a thread that
 * enqueues an OkHttp GET and forwards the raw reply body as msg.obj to one Handler (gethot,
 * gethot1 or gethot2), which parses it with Gson and updates the views. The hourly and daily
 * replies append to the shared lists and list, so callers empty or recreate both before
 * refetching. A separate request, made only when a login token is set, fills cityary with the
 * user's saved cities through the gets Handler, and that array is the sequence the swipes walk
 * through.
 */
package com.work.formaldehyde.fragment;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mancj.slimchart.SlimChart;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.CityManageActivity;
import com.work.formaldehyde.activity.JianCeActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.MsgListActivity;
import com.work.formaldehyde.activity.SplashActivity;
import com.work.formaldehyde.model.AqiModel;
import com.work.formaldehyde.model.CityManageModel;
import com.work.formaldehyde.model.HourModel;
import com.work.formaldehyde.model.SixModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 天气界面
 */
public class TianqiFragment extends Fragment implements View.OnClickListener ,
        SwipeRefreshLayout.OnRefreshListener,View.OnTouchListener {
    private static final String TAG =TianqiFragment.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Static, so it holds the refresh layout of the most recently bound view; each response
     * Handler stops the spinner through it.
     */
    public static SwipeRefreshLayout swipeLayout;
    private TextView tv_aqi_num, tv_good, rc_time, rl_time;
    private GifImageView iv_weather_conditions;
    private TextView weather_wendu, weather_shidu, weather_fengsu, weather_qiya,today_weather,
            tianqizhuangkuang,contaminated_lvl_text, tomorrow_weather,contaminated_lvl_tomorrow_text,tianqizhuangkuang_tomorrow;
    private ImageView  today_weather_img, tomorrow_weather_img;
    private TextView location_text;
    private ZzWeatherView weatherView;
    private ssWeatherView weatherViews;
    private WeatherModel model;
    private WeatherModels models;
    /**
     * list feeds the daily forecast chart (weatherView) and lists feeds the hourly chart
     * (weatherViews); the handlers only append to them, so callers empty them before each refetch
     * to avoid duplicated points.
     */
    private List<WeatherModel> list;
    private List<WeatherModels> lists;
    private String date;
    private SlimChart slimChart;
    private String city;
    private String aqis;//空气质量指数
    private WeatherChartView chartView;
    private Random mRandom;
    /**
     * Filled by the gethot Handler and forwarded as extras to JianCeActivity in onClick; they stay
     * null until the first air-quality reply arrives.
     */
    private String zhibiao,quality,PM10, PM2,NO2, CO, SO2, o3,humidity, wind_speed,temperature;
    /**
     * Primary-pollutant line built by gethot, or the "no pollutant" text when the reply has none.
     */
    private String wuranwu;
    /**
     * Receives the swipe gestures and anchors the loading popups shown while a city switch or
     * reload is in progress.
     */
    private LinearLayout top_layout;
    private GestureDetector mGestureDetector;
    /**
     * Static flag read by onResume: when true, a loading popup is shown and the city list is
     * fetched again; the gets Handler sets it back to false when a reply with code "1" arrives.
     */
    public static boolean ischeck = false;
    private CityManageModel cityManageModel;
    /**
     * -1 means the city from location or preferences is shown; values 0 to cityary.size()-1 point
     * into cityary and are moved by the swipe gestures.
     */
    private int cityindex = -1;
    /**
     * 滑动开始和结束位置的 X 坐标
     */
    private float mPosX, mCurPosX;
    /**
     * 滑动开始和结束位置的 Y 坐标
     */
    private float mPosY, mCurPosY;
    /**
     * 手势滑动的最小距离
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * 手势滑动的最小速度
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Checked and requested with request code 300, which onRequestPermissionsResult matches before
     * acting.
     */
    String[] locationPermission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Requested through RxPermissions in getPermission.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,

    };
    /**
     * Receives the saved-city reply posted by getCity from OkHttp's callback thread. The
     * no-argument Handler is bound to the looper of the thread that constructs the fragment, and
     * the popup is closed from there. Only a reply with code "1" rebuilds cityary. A parse error
     * is printed and leaves cityary as it was.
     */
    public Handler gets = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // Runs before the code check, so the popup opened by onResume closes as soon
                    // as any reply arrives, whatever its code.
                    ApiUtils.closepopup();
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    if (code.equals("1")){
                        ischeck = false;
                        Gson gson = new Gson();
                        cityManageModel = gson.fromJson(msg.obj.toString(),CityManageModel.class);
                        // Cleared only after Gson has parsed the reply, so repeated fetches
                        // replace the names instead of appending duplicates, and a failed parse
                        // keeps the old array.
                        cityary.clear();
                        for (int i = 0; i < cityManageModel.getData().size(); i++){
                            cityary.add(cityManageModel.getData().get(i).getCity_name());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Saved city names in reply order; the swipe gestures step through this array using cityindex.
     */
    ArrayList<String> cityary = new ArrayList<>();
    /**
     * 空气质量数据
     */
    public Handler gethot = new Handler() {
        // Handles the air-quality reply from weatherData(0). It stores the pollutant values in
        // fields for JianCeActivity and fills the humidity, wind, pressure, temperature and
        // quality views. It does not check a code field, so any body that Gson maps to AqiModel is
        // used.
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // The spinner stops on any non-null reply, before parsing, so a malformed body
                    // still ends the refresh animation.
                    swipeLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    AqiModel data = gson.fromJson(msg.obj.toString(), AqiModel.class);
                    data.getData().getAqi();
                    data.getData().getPm25();
                     humidity = data.getData().getHumidity();
                     wind_speed = data.getData().getWind_speed();
                     temperature = data.getData().getTemperature();
                    String primary_pollutant = data.getData().getPrimary_pollutant();
                    quality = data.getData().getQuality();

                    PM10 = data.getData().getPm10();
                    PM2 = data.getData().getPm25();
                    NO2 = data.getData().getNo2();
                    CO = data.getData().getCo();
                    SO2 = data.getData().getSo2();
                    o3 = data.getData().getO3();
                    String pressure = data.getData().getPressure();
                    Log.i(TAG, "温度 ------------ " + temperature);
                    Log.i(TAG, "湿度 ------------ " + humidity);
                    Log.i(TAG, "风力 ------------ " + wind_speed + "km/h");

                    // Humidity, wind, temperature and quality only overwrite their views when
                    // non-empty, so an empty value keeps the previous text on screen.
                    if (!PublicUtils.isEmpty(humidity)) {
                        weather_shidu.setText(humidity + "%");
                    }

                    if (!PublicUtils.isEmpty(wind_speed)) {
                        weather_fengsu.setText(wind_speed + "km/h");
                    }

                    // Pressure is the one value cleared when empty, so a stale reading from
                    // another city is not left showing.
                    if (!PublicUtils.isEmpty(pressure)) {
                        weather_qiya.setText(pressure + "mb");
                    }else {
                        weather_qiya.setText("");
                    }

                    if (!PublicUtils.isEmpty(temperature)) {
                        weather_wendu.setText(temperature);
                    }

                    if (!PublicUtils.isEmpty(quality)) {
                        tv_good.setText(quality);
                    }
                    // Summary line for JianCeActivity. For example, temperature "20", humidity
                    // "50" and wind "10" give "温度：20℃", "湿度：50%" and "风力：10km/h", separated by
                    // three tabs each.
                    zhibiao = "温度：" + temperature + "℃\t\t\t" + "湿度：" + humidity + "%\t\t\t" + "风力：" + wind_speed + "km/h";

                    // Empty or missing pollutant gives the fixed "无污染物" text; otherwise the value
                    // is prefixed with "首要污染物：".
                    if (PublicUtils.isEmpty(primary_pollutant)) {
                        wuranwu = "无污染物";
                    } else {
                        wuranwu = "首要污染物：" + primary_pollutant;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Only read in gethot2 and never changed in the shown code, so each daily entry gets the label
     * "PM0".
     */
    private int pmIndex = 0;
    /**
     * 当天天气数据
     */
    public Handler gethot1 = new Handler() {
        // Handles the hourly reply from weatherData(1). It sets the sunrise and sunset texts,
        // turns each hour into a WeatherModels point appended to lists, and shows the first hour's
        // AQI. It then binds the hourly chart through login24hour.
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // Closes the switching popup opened by the swipe handlers once the hourly data
                    // is back.
                    ApiUtils.closepopup();
                    swipeLayout.setRefreshing(false);
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    // Any code other than "1" leaves the views and lists untouched, and the chart
                    // is not rebound.
                    if (code.equals("1")){
                        Gson gson = new Gson();
                        HourModel data = gson.fromJson(msg.obj.toString(), HourModel.class);

                        //日出日落时间
                        String sunrise = data.getData().getSun().getSunrise();
                        String sunset = data.getData().getSun().getSunset();
                        rc_time.setText(sunrise);
                        rl_time.setText(sunset);
                    /* 设置图表数值 */
                        for (int i = 0; i < data.getData().getHours().size(); i++) {
                            // dayTemp is the index for odd hours and 0 for even ones: hours
                            // 0,1,2,3 give 0,1,0,3.
                            dayTemp = i;
                            if (i % 2 == 0) {
                                dayTemp = 0;
                            }
                            models = new WeatherModels();
                            models.setDayTemp(dayTemp);
                            // The chart height comes from the hour's AQI parsed as an int. A
                            // non-integer value throws into the catch below, keeping the points
                            // added so far in lists but skipping the header AQI and the chart
                            // binding.
                            models.setNightTemp(Integer.parseInt(data.getData().getHours().get(i).getAqi()));
                            models.setNightWeather(data.getData().getHours().get(i).getText());
                            models.setTianqitext(data.getData().getHours().get(i).getTemperature() + "°");
                            // windOrientation carries the AQI text that the bubble in login24hour
                            // shows, and windLevel carries the hour's time label.
                            models.setWindOrientation(data.getData().getHours().get(i).getAqi());
                            models.setWindLevel(data.getData().getHours().get(i).getTime());
                            // Quality text picks the air level: 优, 良, 轻度, 中度 and 重度 map to
                            // EXCELLENT through HIGH, and any other text, including a severe
                            // label, falls to POISONOUS.
                            if (data.getData().getHours().get(i).getQuality().equals("优")) {
                                models.setAirLevel(AirLevel.EXCELLENT);
                            } else if (data.getData().getHours().get(i).getQuality().equals("良")) {
                                models.setAirLevel(AirLevel.GOOD);

                            } else if (data.getData().getHours().get(i).getQuality().equals("轻度")) {
                                models.setAirLevel(AirLevel.LIGHT);
                            } else if (data.getData().getHours().get(i).getQuality().equals("中度")) {
                                models.setAirLevel(AirLevel.MIDDLE);
                            } else if (data.getData().getHours().get(i).getQuality().equals("重度")) {
                                models.setAirLevel(AirLevel.HIGH);
                            } else {
                                models.setAirLevel(AirLevel.POISONOUS);
                            }
                            // Appends to the shared list; this handler never clears it, so the
                            // caller must empty lists before requesting again.
                            lists.add(models);
                        }

                        // The header AQI and the "aqi" extra sent to JianCeActivity come from the
                        // first hour only; an empty hours array throws here and the chart is left
                        // unbound.
                        aqis = data.getData().getHours().get(0).getAqi();
                        if (!PublicUtils.isEmpty(aqis)){
                            tv_aqi_num.setText(aqis);
                        }

                        login24hour();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Scratch value rewritten for every hour in gethot1; it carries nothing between replies.
     */
    private int dayTemp = 0;

    /**
     * 后几天天气数据
     */
    public Handler gethot2 = new Handler() {
        // Handles the daily reply from weatherData(2). Each entry becomes a WeatherModel appended
        // to list, and entries 1 and 2 also fill the today and tomorrow panels and their pollution
        // labels. It then binds the daily chart through weather().
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    swipeLayout.setRefreshing(false);
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        SixModel data = gson.fromJson(msg.obj.toString(), SixModel.class);
                        for (int i = 0; i < data.getData().size(); i++) {
                             // A new model per entry is needed because list keeps references;
                             // reusing one object would make every point show the last day.
                             model = new WeatherModel();
                            String time = data.getData().get(i).getDate();
                            // Drops the first five characters of the date, so a yyyy-MM-dd value
                            // is shown as MM-dd.
                            model.setDate(time.substring(5, time.length()));
                            // Labels go by position, not by the date: entry 0 is 昨天, 1 is 今天, 2 is
                            // 明天, and later entries get a weekday name from getweek.
                            if (i == 0) {
                                model.setWeek("昨天");
                            } else if (i == 1) {
                                model.setWeek("今天");
                            } else if (i == 2) {
                                model.setWeek("明天");
                            } else {
                                model.setWeek(getweek(ApiUtils.getDayofWeek(time)));
                            }
                            model.setDayWeather(data.getData().get(i).getHigh() + "℃");
                            // Concatenation, not addition: entry 3 gets the text "123".
                            model.setGetwendu("12" + i);
                            model.setLinecolor(R.color.back_view);

                            // High and low must be integer strings. Integer.parseInt throws
                            // NumberFormatException otherwise, which ends the handler in the catch
                            // below before the chart is bound.
                            model.setDayTemp(Integer.parseInt(data.getData().get(i).getHigh()));
                            model.setNightTemp(Integer.parseInt(data.getData().get(i).getLow()));
                            model.setNightWeather(data.getData().get(i).getText_day());
                            // The empty-string concatenation turns the minimum AQI into text, and
                            // the same text is stored in two fields.
                            model.setNightWeathers(data.getData().get(i).getAqi_min() + "");
                            model.setAqi_max(data.getData().get(i).getAqi_max() + "");
                            model.setAqi_min(data.getData().get(i).getAqi_min() + "");
                            model.setWindOrientation("PM" + pmIndex);
                            model.setWindLevel(data.getData().get(i).getText_day());

                            list.add(model);
                        }


                        // Entries 1 and 2 are read directly, so the reply needs at least three
                        // days. With fewer, IndexOutOfBoundsException is thrown, and the catch
                        // below handles it.
                        iv_weather_conditions.setImageResource(weatherConditions(data.getData().get(1).getText_day()));
                        // Today's range is shown as low then high, for example low 3 and high 10
                        // give "3℃~10℃".
                        today_weather.setText(data.getData().get(1).getLow() + "℃" + "~" + data.getData().get(1).getHigh() + "℃");
                        tianqizhuangkuang.setText(data.getData().get(1).getText_day());
                        today_weather_img.setImageResource(weatherConditions(data.getData().get(1).getText_day()));

                        tomorrow_weather.setText(data.getData().get(2).getLow() + "℃" + "~" + data.getData().get(2).getHigh() + "℃");
                        tianqizhuangkuang_tomorrow.setText(data.getData().get(2).getText_day());
                        tomorrow_weather_img.setImageResource(weatherConditions(data.getData().get(2).getText_day()));

                        // The today and tomorrow labels use aqi_max of entries 1 and 2.
                        int aqis1 = Integer.parseInt(data.getData().get(1).getAqi_max());
                        int aqis2 = Integer.parseInt(data.getData().get(2).getAqi_max());
                        //污染等级
                        if (aqis1 >= 0 && aqis1 <= 50) {//优
                            contaminated_lvl_text.setBackgroundResource(R.color.contaminated_green);
                            contaminated_lvl_text.setText("优");
                        } else if (aqis1 >= 51 && aqis1 <= 100) {//良
                            contaminated_lvl_text.setBackgroundResource(R.color.contaminated_yellow);
                            contaminated_lvl_text.setText("良");
                        } else if (aqis1 >= 101 && aqis1 <= 150) {//轻度
                            contaminated_lvl_text.setBackgroundResource(R.color.contaminated_orange);
                            contaminated_lvl_text.setText("轻度");
                        } else if (aqis1 >= 151 && aqis1 <= 200) {//中度
                            contaminated_lvl_text.setBackgroundResource(R.color.contaminated_red);
                            contaminated_lvl_text.setText("中度");
                        } else if (aqis1 >= 201 && aqis1 <= 300) {//重度
                            contaminated_lvl_text.setBackgroundResource(R.color.contaminated_violet);
                            contaminated_lvl_text.setText("重度");
                        } else {//严重
                            contaminated_lvl_text.setBackgroundResource(R.color.contaminated_vermilion);
                            contaminated_lvl_text.setText("严重");
                        }

                        // The same bands are applied to tomorrow's label from entry 2, with the
                        // same colours and texts.
                        if (aqis2 >= 0 && aqis2 <= 50) {//优
                            contaminated_lvl_tomorrow_text.setBackgroundResource(R.color.contaminated_green);
                            contaminated_lvl_tomorrow_text.setText("优");
                        } else if (aqis2 >= 51 && aqis2 <= 100) {//良
                            contaminated_lvl_tomorrow_text.setBackgroundResource(R.color.contaminated_yellow);
                            contaminated_lvl_tomorrow_text.setText("良");
                        } else if (aqis2 >= 101 && aqis2 <= 150) {//轻度
                            contaminated_lvl_tomorrow_text.setBackgroundResource(R.color.contaminated_orange);
                            contaminated_lvl_tomorrow_text.setText("轻度");
                        } else if (aqis2 >= 151 && aqis2 <= 200) {//中度
                            contaminated_lvl_tomorrow_text.setBackgroundResource(R.color.contaminated_red);
                            contaminated_lvl_tomorrow_text.setText("中度");
                        } else if (aqis2 >= 201 && aqis2 <= 300) {//重度
                            contaminated_lvl_tomorrow_text.setBackgroundResource(R.color.contaminated_violet);
                            contaminated_lvl_tomorrow_text.setText("重度");
                        } else {//严重
                            contaminated_lvl_tomorrow_text.setBackgroundResource(R.color.contaminated_vermilion);
                            contaminated_lvl_tomorrow_text.setText("严重");
                        }
                        // The daily chart is bound only after every entry is in list and both
                        // panels are filled.
                        weather();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Last located city read from the "user" preferences in onCreateView.
     */
    private String location_city;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Asks for fine location on API 23 and later when it is not yet granted. The answer
        // arrives in onRequestPermissionsResult with request code 300.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    locationPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(locationPermission, 300);
            }
        }

        // Reads the city and address saved under the "user" preferences; the address is only
        // logged.
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(getActivity(),"user");
         location_city = sharedPrefUtil.getString("location_city",null);
        String location_city_address = sharedPrefUtil.getString("location_city_address",null);
        Log.i(TAG, "location_city ------------ " + location_city);
        Log.i(TAG, "location_city_address ------------ " + location_city_address);
        // Falls back to the fixed 北京市 when no located city was saved, so the first requests always
        // have a city name.
        if (!PublicUtils.isEmpty(location_city)) {
            city = location_city;
        } else{
            city = "北京市";
        }
        // bindViews binds every view before InitView uses them, so this order must stay.
        View view = layoutInflater.inflate(R.layout.fragment_tianqi, viewGroup, false);
        bindViews(view);
        // When offline at creation InitView is skipped: no requests run, list and lists stay null,
        // and the refresh and swipe listeners are not attached.
        if (ApiUtils.isNetworkConnected(getActivity())) {
            InitView(view);
        }
        return view;
    }

    /**
     * 动态获取权限
     */
    public void getPermission() {
        // Requests PERMISSIONS through RxPermissions and reports the result with a toast; a denial
        // also stops the refresh spinner.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(PERMISSIONS).subscribe(new Consumer<Boolean>() {//动态申请
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {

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
        // Only acts when the network is up and ischeck has been set, showing a popup while the
        // city list is fetched again.
        if (ApiUtils.isNetworkConnected(getActivity())) {
            if (ischeck) {
                ApiUtils.windows(getActivity(), top_layout, "请稍后");
                // Closes the popup after ten seconds in case no city-list reply arrives to close
                // it first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 1000 * 10);
                // Fetching the city list needs a login token, so without one the popup simply
                // times out.
                if (!PublicUtils.isEmpty(Url.LOGIN_TOKEN)){
                    getCity();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the permission state again instead of reading grantResults, and acts only on
        // request code 300.
        if (requestCode == 300) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    locationPermission[0]) != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getActivity(), "定位服务被禁止，位保证软件正常运行。请手动开起！", Toast.LENGTH_LONG).show();
            } else {
                // Asks the "network" provider for updates with zero minimum time and distance, so
                // each fix reaches the shared listener.
                SplashActivity.locationManager.requestLocationUpdates(
                        "network", 0L, 0.0F, SplashActivity.myLocationListener);//更新定位
                // The fetch runs one second later on the thread that creates this Handler, for the
                // located city if the listener has reported one by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(true);
                        // Url.ADDRESSCITY replaces the city only when non-empty, otherwise the
                        // previous city is fetched again.
                        if (!PublicUtils.isEmpty(Url.ADDRESSCITY)) {
                            city = Url.ADDRESSCITY;
                        }
                        // list is null when InitView never ran because the device was offline at
                        // creation, so the clear is skipped then.
                        if (list != null) {
                            lists.clear();
                            list.clear();
                        }
                        weatherData(0);
                        weatherData(1);
                        weatherData(2);
                        if (!PublicUtils.isEmpty(Url.LOGIN_TOKEN)){
                            getCity();
                        }
                        location_text.setText(city);
                    }
                }, 1000 * 1);
            }

        }
    }


    /**
     * Starts the first load: shows the spinner, creates both chart lists, fires the three weather
     * requests and, with a login token, the city-list request. It then sets the city label and
     * attaches the refresh and swipe listeners. It must run after bindViews, since it uses the
     * bound views.
     */
    public void InitView(View view) {
        swipeLayout.setRefreshing(true);
        list = new ArrayList<>();
        lists = new ArrayList<>();
        weatherData(0);
        weatherData(1);
        weatherData(2);
        if (!PublicUtils.isEmpty(Url.LOGIN_TOKEN)){
            getCity();
        }

        if (!PublicUtils.isEmpty(city)) {
            location_text.setText(city);
        } else {
            location_text.setText("未能获取定位信息");
        }
        // Pull-to-refresh is enabled only here, so a fragment created offline has no refresh
        // action.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        top_layout.setOnTouchListener(this);
        // Being long-clickable makes the layout consume ACTION_DOWN itself, so the later move and
        // up events still reach onTouch and the detector can see the fling.
        top_layout.setLongClickable(true);
        // Records one analytics event named "weather" each time InitView runs.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("天气页面", "1");
        MobclickAgent.onEventObject(getActivity(), "weather", map);
    }


    /**
     * Looks up every view the handlers and listeners write to, and registers this fragment as
     * click listener for the location, message, share and AQI areas.
     */
    public void bindViews(View view) {
        top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        RelativeLayout rl_location = view.findViewById(R.id.rl_location);
        rl_location.setOnClickListener(this);
        location_text = (TextView) view.findViewById(R.id.location_text);
        rc_time = (TextView) view.findViewById(R.id.rc_time);
        rl_time = (TextView) view.findViewById(R.id.rl_time);

        ImageView home_title_remind = (ImageView) view.findViewById(R.id.home_title_remind);//推送消息点击
        ImageView home_title_share = (ImageView) view.findViewById(R.id.home_title_share);//分享
        home_title_remind.setOnClickListener(this);
        home_title_share.setOnClickListener(this);

        RelativeLayout rl_aqi_layout = view.findViewById(R.id.rl_aqi_layout);//空气质量指数
        rl_aqi_layout.setOnClickListener(this);
        iv_weather_conditions = (GifImageView) view.findViewById(R.id.iv_weather_conditions);
        weather_wendu = (TextView) view.findViewById(R.id.weather_wendu);
        tv_aqi_num = (TextView) view.findViewById(R.id.tv_aqi_num);
        tv_good = (TextView) view.findViewById(R.id.tv_good);
        weather_shidu = (TextView) view.findViewById(R.id.weather_shidu);
        weather_fengsu = (TextView) view.findViewById(R.id.weather_fengsu);
        weather_qiya = (TextView) view.findViewById(R.id.weather_qiya);

        today_weather = (TextView) view.findViewById(R.id.today_weather);
        today_weather_img = (ImageView) view.findViewById(R.id.today_weather_img);
        tianqizhuangkuang = (TextView) view.findViewById(R.id.tianqizhuangkuang);
        contaminated_lvl_text = (TextView) view.findViewById(R.id.contaminated_lvl_text);

        tomorrow_weather = (TextView) view.findViewById(R.id.tomorrow_weather);
        tomorrow_weather_img = (ImageView) view.findViewById(R.id.tomorrow_weather_img);
        tianqizhuangkuang_tomorrow = (TextView) view.findViewById(R.id.tianqizhuangkuang_tomorrow);
        contaminated_lvl_tomorrow_text = (TextView) view.findViewById(R.id.contaminated_lvl_tomorrow_text);
        weatherView = (ZzWeatherView) view.findViewById(R.id.weather_view);
        weatherViews = (ssWeatherView) view.findViewById(R.id.weather_views);
        // myGestureListener is a field initialised when the fragment is constructed, so it is
        // already set when the detector is created here.
        mGestureDetector = new GestureDetector(getActivity(), myGestureListener);
    }

    /**
     * 时间更新方法
     *
     * @param textView
     */
    public void gettime(TextView textView) {
        // Formats the current time as date and time, for example a value like "2000-01-01
        // 08:05:09" layout, prefixed with the update label.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));// 更新时间
        textView.setText("更新时间:" + date);
    }

    @Override
    public void onClick(View v) {
        // Routes the four registered clicks; other ids fall through to the empty default.
        switch (v.getId()) {
            case R.id.home_title_remind:
                startActivity(new Intent(getActivity(), MsgListActivity.class),
                        ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.home_title_share:
                fenxiang();
                break;
            case R.id.rl_aqi_layout:
                // The AQI details screen needs a user id; without one the login screen opens
                // instead.
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    Intent intent = new Intent(getActivity(), JianCeActivity.class);
                    // Sends whatever the handlers last stored; before the first replies these
                    // extras are null.
                    intent.putExtra("aqi", aqis);
                    intent.putExtra("wuranwu", wuranwu);
                    intent.putExtra("zhibiao", zhibiao);
                    intent.putExtra("pm10", PM10);
                    intent.putExtra("pm25", PM2);
                    intent.putExtra("no2", NO2);
                    intent.putExtra("so2", SO2);
                    intent.putExtra("co",  CO);
                    intent.putExtra("o3",  o3);
                    intent.putExtra("city",  city);
                    intent.putExtra("quality",  quality);
                    intent.putExtra("humidity",  humidity);
                    intent.putExtra("wind_speed",  wind_speed);
                    intent.putExtra("temperature",  temperature);

                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.rl_location:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    // Request code 10 is matched in onActivityResult to read the picked city.
                    startActivityForResult(new Intent(getActivity(), CityManageActivity.class), 10,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            default:
        }
    }

    /**
     * Binds list to the daily chart with line type 1 and width 4, and scrolls it back to the start
     * so a new city begins at the first day. Item clicks do nothing here.
     */
    public void weather() {
        weatherView.setList(list);
        weatherView.setLineType(1);
        weatherView.setLineWidth(4);
        weatherView.setOnWeatherItemClickListener(new ZzWeatherView.OnWeatherItemClickListener() {
            @Override
            public void onItemClick(WeatherItemView view, int position, WeatherModel weatherModel) {
            }
        });
        weatherView.smoothScrollTo(0, 0);
    }

    /**
     * Binds lists to the hourly chart. Tapping a point opens a bubble with that hour's AQI, placed
     * near the point's line height.
     */
    public void login24hour() {
        weatherViews.setList(lists);
        weatherViews.setLineType(1);
        weatherViews.setLineWidth(4);
        weatherViews.setOnWeatherItemClickListener(new ssWeatherView.OnWeatherItemClickListener() {
            @Override
            public void onItemClick(com.work.formaldehyde.zzweatherview.WeatherItemView view, int position, WeatherModels weatherModel) {
                // Maps the point's AQI to a vertical position between MIN_LINE and MAX_LINE. With
                // HEIGHT 100, MIN_LINE 0, MAX_LINE 200, TEXT_SIZE 10 and AQI 50, the result is 100
                // − 25 = 75, plus 20 gives 95. The offset passed on is then 95 / 2 − 17 = 30.
                int y = (int) (ApiUtils.HEIGHT - ApiUtils.HEIGHT * (weatherModel.getNightTemp() - ApiUtils.MIN_LINE) * 1.0f / (ApiUtils.MAX_LINE - ApiUtils.MIN_LINE)) + ApiUtils.TEXT_SIZE * 2;
                // The bubble text comes from windOrientation, which gethot1 filled with the hour's
                // AQI.
                windows(getActivity(), view, "AQI：" + lists.get(position).getWindOrientation(), y / 2 - 17);

            }
        });
        weatherViews.smoothScrollTo(0, 0);
    }

    @Override
    public void onRefresh() {
        // Without location permission a pull only requests it again. The reload then happens in
        // onRequestPermissionsResult once the permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                locationPermission[0]) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(locationPermission, 300);//---------------------------动态申请定位权限
        }
        else {
            // The reload runs three seconds later on this thread's looper. Both lists are emptied
            // first, then all three requests and the city list are fetched again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiUtils.getmoning();
                    lists.clear();
                    list.clear();
                    weatherData(0);
                    weatherData(1);
                    weatherData(2);
                    if (!PublicUtils.isEmpty(Url.LOGIN_TOKEN)){
                        getCity();
                    }
                    location_text.setText(city);
                    // The spinner is stopped here as soon as the requests start; the handlers stop
                    // it again when replies arrive.
                    swipeLayout.setRefreshing(false);
                    if (!PublicUtils.isEmpty(city)) {
                        location_text.setText(city);
                    }else {
                        location_text.setText("未能获取定位信息");
                    }
                }
            }, 1000 * 3);
        }
    }

    //获取城市列表
    private void getCity() {
         // Fetches the logged-in user's saved cities on a new thread with an asynchronous OkHttp
         // call. The body is passed to gets, which rebuilds cityary.
         new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request;
                    // Builds the URL from the city-list base, USER_ID and LOGIN_TOKEN, so both
                    // must be set before this runs.
                    request = new Request.Builder().get().url(Url.GETCITYLISTS + Url.USER_ID+"&logintoken="+Url.LOGIN_TOKEN).build();
                    Call call = okHttpClient.newCall(request);
                    // A failed request does nothing: cityary keeps its old names, and any open
                    // popup waits for its ten-second timeout.
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The body can be read only once, so it is kept as a string and
                                // forwarded as the message object.
                                String string = response.body().string();
                                Log.i(TAG, "获取城市列表 ------------ " + string);
                                Message message = new Message();
                                message.obj = string;
                                gets.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 点击气泡弹框显示
     * @param context
     * @param view
     * @param value
     * @param px
     */
    public void windows(Context context, View view, String value,int px) {
        // Shows a bubble dialog anchored to view with text value. Its vertical offset is px,
        // passed to setOffsetY.
        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setBubbleColor(getResources().getColor(R.color.bubble_color));
        View item = LayoutInflater.from(context).inflate(R.layout.window_bubble, null);
        TextView item_bubble = (TextView) item.findViewById(R.id.item_bubble);
        item_bubble.setText(value);
        BubbleDialog mBubbleDialog = new BubbleDialog(context).addContentView(item).setClickedView(view).calBar(true).setOffsetY(px).setTransParentBackground().setBubbleLayout(bubbleLayout);
        mBubbleDialog.show();
    }

    /**
     * Swipes across top_layout step through cityary: left moves to the next saved city, right to
     * the previous one. Each step clears both chart lists and fetches all three data sets for the
     * new city.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // 手势向左滑动，切换到下一个城市
            if ((e1.getX() - e2.getX()) >   FLING_MIN_DISTANCE
                    && Math.abs(velocityX) >  FLING_MIN_VELOCITY) {
                if (cityary.size() > 0) {
                    // At the last saved city the swipe does nothing, so the index never passes
                    // cityary.size() − 1; offline swipes are ignored too.
                    if (cityindex < cityary.size()-1) {
                        if (ApiUtils.isNetworkConnected(getActivity())) {
                            cityindex++;
                            lists.clear();
                            list.clear();
                            city = cityary.get(cityindex);
                            location_text.setText(city);
                            ApiUtils.windows(getActivity(), top_layout, "切换中");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ApiUtils.closepopup();
                                }
                            }, 1000 * 10);
                            weatherData(0);
                            weatherData(1);
                            weatherData(2);
                            if (!Url.LOGIN_TOKEN.equals("")){
                                getCity();
                            }
                        }
                    }
                }
            }
            // 手势向右滑动
            else if ((e2.getX() - e1.getX()) >   FLING_MIN_DISTANCE
                    && Math.abs(velocityX) >  FLING_MIN_VELOCITY) {
                // Right flings work only while an index is selected, so from -1 they do nothing.
                if (cityindex > -1 && cityary.size() > 0) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        cityindex--;
                        lists.clear();
                        list.clear();
                        // Stepping back to -1 leaves city unchanged, so the first saved city's
                        // data is fetched again under that name.
                        if (cityindex != -1) {
                            city = cityary.get(cityindex);
                        }
                        location_text.setText(city);
                        ApiUtils.windows(getActivity(), top_layout, "切换中");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ApiUtils.closepopup();
                            }
                        }, 1000 * 10);
                        weatherData(0);
                        weatherData(1);
                        weatherData(2);
                        if (!PublicUtils.isEmpty(Url.LOGIN_TOKEN)){
                            getCity();
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so onTouch returns false for flings.
            return false;
        }
    };

    /**
     * 打开网络链接请求相应天气数据type 0 获取空气质量数据  1 获取当天天气数据  2 获取未来几天天气数据
     */
    private void weatherData(int type){
        // The thread reads city when it runs, not when this is called, so a city change made
        // before the thread starts affects this request.
        Log.i(TAG, "当地城市 ------------ " + city);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request;
                    // Type 0 fetches air quality for gethot, type 1 hourly data for gethot1, and
                    // any other value the daily forecast for gethot2. The three requests run in
                    // parallel and their replies can arrive in any order.
                    if (type == 0) {
                        // The city name is appended to the base URL as is.
                        request = new Request.Builder().get().url(Url.KONGQIZHILIANG + city).build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    String s = response.body().string();
                                    Log.i(TAG, "空气质量 ------------ " + s);
                                    Message message = new Message();
                                    message.obj = s;
                                    gethot.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (type == 1) {
                        request = new Request.Builder().get().url(Url.TODAYAQI + city).build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    String string = response.body().string();
                                    Log.i(TAG, "当天天气 ------------ " + string);
                                    Message message = new Message();
                                    message.obj = string;
                                    gethot1.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        request = new Request.Builder().get().url(Url.WEEKAQI + city).build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    String string = response.body().string();
                                    Log.i(TAG, "未来几天天气 ------------ " + string);
                                    Message message = new Message();
                                    message.obj = string;
                                    gethot2.sendMessage(message);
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


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hands every touch on top_layout to the gesture detector, which calls myGestureListener
        // on a fling.
        return mGestureDetector.onTouchEvent(event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 10 from the city picker together with result code 100; other
        // results are ignored.
        if (requestCode == 10 && resultCode == 100){
            // The picked city replaces the current one but cityindex is left as it was, so a later
            // swipe moves from the previous index.
            city = data.getStringExtra("city_name");
            int city_id = data.getIntExtra("city_id",0);
            Log.i(TAG, "city ------------ " + city);
            Log.i(TAG, "city_id ------------ " + city_id);
            // An empty name changes the field but refetches nothing, and the label keeps the old
            // city.
            if (!PublicUtils.isEmpty(city)) {
                location_text.setText(city);
                lists.clear();
                list.clear();
                weatherData(0);
                weatherData(1);
                weatherData(2);
            }
        }
    }

    public int weatherConditions(String type) {
        // Maps condition text to an icon resource, with the clear-weather icon as the fallback.
        int conditions = R.mipmap.weather_qing;
        // Switching on a null String throws NullPointerException, which the calling handler's
        // catch absorbs.
        switch (type){
            case "晴":
                conditions = R.mipmap.weather_qing;
                break;
            case"多云":
                conditions = R.mipmap.weather_duoyun;
                break;
            case "阴":
                conditions = R.mipmap.weather_yin;
                break;
            case "雷阵雨":
                conditions = R.mipmap.weather_leizhenyu;
                break;
            case"雨夹雪":
                conditions = R.mipmap.weather_yujiaxue;
                break;
            // All four rain strengths share one icon.
            case "小雨":
            case "中雨":
            case "大雨":
            case "暴雨":
                conditions = R.mipmap.weather_xiaoyu;
                break;
            // Heavy snow, moderate snow and hail share one snow icon.
            case "大雪":
            case "中雪":
            case "冰雹":
                conditions = R.mipmap.weather_xue;
                break;
            // Any other text, including light snow or fog, gets the clear-weather icon.
            default:
                conditions = R.mipmap.weather_qing;
                break;
        }
        return conditions;
    }


    /**
     * 分享
     */
    public void fenxiang() {
        // Builds a link share with the configured image as thumbnail and the configured title, and
        // sends it to the WEIXIN platform.
        UMImage image = new UMImage(getActivity(), Url.FENXIANG_IMG);

        UMWeb web = new UMWeb("https://sj.qq.com/myapp/detail.htm?apkName=com.work.formaldehyde");
        web.setTitle(Url.FENXIANG_TITLE);
        web.setThumb(image);
        web.setDescription("优质生活，从甲醛测试开始");

        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withText(Url.FENXIANG_TITLE).withMedia(web).share();
    }



    /**
     * 获取星期几
     */
    public String getweek(int index){

        // Turns a weekday number into its label: 1 gives 周日, 2 to 7 give 周一 to 周六, and any other
        // value keeps the 周一 default.
        String temp = "周一";
            switch (index){
                case 1:
                    temp = "周日";
                    break;
                case 2:
                    temp = "周一";
                    break;
                case 3:
                    temp = "周二";
                    break;
                case 4:
                    temp = "周三";
                    break;
                case 5:
                    temp = "周四";
                    break;
                case 6:
                    temp = "周五";
                    break;
                case 7:
                    temp = "周六";
                    break;
            }
        return temp;

    }
}
