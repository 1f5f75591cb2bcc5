/*
 * Shows an air-detection screen with a fixed twelve-month curve of hard-coded values, two fixed
 * four-point line charts, and a yearly table of per-room readings fetched from the server.
 * InitView wires the buttons and the refresh listener, then calls dateup, which fills lists and
 * hands it to weather, where the curve and the year table are set up; it starts okHttp_huatu last.
 * okHttp_huatu enqueues a GET and passes the reply body to the gethuatu handler. On the main
 * thread, gethuatu parses the body into jcdmodel, zeroes the four room arrays and their counters,
 * runs getlist to fill them by month, and invalidates the table. Tapping a curve point or either
 * line chart opens a bubble through one of the windows overloads, and pull-to-refresh refetches
 * the data and rebuilds the table after a delay.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.copyweatherview.WeatherItemView;
import com.work.formaldehyde.copyweatherview.WeatherModels1;
import com.work.formaldehyde.copyweatherview.sWeatherView;
import com.work.formaldehyde.model.JianCeDateModel;
import com.work.formaldehyde.model.ShangPingModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.LineView;
import com.work.formaldehyde.view.LineViews;
import com.work.formaldehyde.view.TableView;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as the click listener for the float button and the back row, and as the refresh listener
 * for the swipe layout; InitView registers all three.
 */
public class MonitorActivity extends Activity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = MonitorActivity.class.getSimpleName();
    public static ArrayList<ShangPingModel.data> list1 = new ArrayList<ShangPingModel.data>();
    private Context mContext;

    private ArrayList<String> new_list_views;
    private sWeatherView weatherViews;
    /**
     * Built by dateup with one entry per month and given to the curve view in weather.
     */
    private List<WeatherModels1> lists;
    private LineView headView;
    private LineViews lineViews;
    /**
     * Holds the last reply parsed by gethuatu; only its data list is used, and that list is copied
     * into jcdmodel.
     */
    JianCeDateModel jianCeDateModel;


    /**
     * Set in weather; onRefresh uses it to swap the old table for a new one.
     */
    private RelativeLayout year_jilu;
    /**
     * Points to the current year table, which each refresh replaces with a new instance, so
     * gethuatu invalidates whichever table is current when its reply arrives.
     */
    private TableView mts;
    private SwipeRefreshLayout swipeLayout;
    public static boolean getliebiao = false;
    /**
     * Scratch value that each case of dateup's switch writes and the next statement reads as that
     * month's point value.
     */
    public int sswudi = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            //没有登录，跳到登录界面
            ApiUtils.ActivityIsLogin(MonitorActivity.this, 1);
            setContentView(R.layout.activity_monitor);
            mContext = this;

        // Init and InitView run after mContext is assigned, because both pass it on, to the
        // analytics call, the table and the bubble dialogs; run earlier, they would get null.
        Init();
            // The views are set up with or without a connection; without one the readings
            // request fails and the table stays empty.
            InitView();
    }
    /**
     * Records one analytics event for opening this screen, with a single key/value attribute.
     */
    public void Init(){
        Map<String,Object> map=new HashMap<>();
        map.put("检测页面","1");
        MobclickAgent.onEventObject(mContext,"testing",map);

    }
    /**
     * Builds twelve fixed points for g = 1..12, each with a value from the switch and the label g
     * plus "月", then calls weather to show them. Each case subtracts a constant, so g = 1 gives 10
     * - 7 = 3 and g = 8 gives 21 - 10 = 11. Every g in the loop hits a case, so sswudi never
     * carries a value over from the previous month.
     */
    public void dateup(){

        lists = new ArrayList<>();
        for(int g=1;g<13;g++){

            WeatherModels1 models1 = new WeatherModels1();
                switch (g) {
                    case 1:
                        sswudi=10-7;
                        break;
                    case 2:
                        sswudi=12-10;
                        break;
                    case 3:
                        sswudi=14-10;
                        break;
                    case 4:
                        sswudi=15-10;
                        break;
                    case 5:
                        sswudi=16-10;
                        break;
                    case 6:
                        sswudi=18-10;
                        break;
                    case 7:
                        sswudi=20-10;
                        break;
                    case 8:
                        sswudi=21-10;
                        break;
                    case 9:
                        sswudi=20-10;
                        break;
                    case 10:
                        sswudi=18-10;
                        break;
                    case 11:
                        sswudi=15-10;
                        break;
                    case 12:
                        sswudi=13-10;
                        break;
                }

            models1.setNightTemp(sswudi);
            models1.setWindLevel(g+"月");
            lists.add(models1);
        }
        weather();
    }




    /**
     * Finds the curve view and gives it the points, line settings and a tap handler. It then
     * builds the year table with five series (the four room arrays and a flat line) and adds it to
     * year_jilu. It must run after dateup has filled lists.
     */
    public void weather(){
        weatherViews = (sWeatherView) findViewById(R.id.weather_views);
        weatherViews.setList(lists);
        weatherViews.setLineType(1);
        weatherViews.setLineWidth(11);
        weatherViews.setOnWeatherItemClickListener(new sWeatherView.OnWeatherItemClickListener() {
            @Override
            public void onItemClick(WeatherItemView view, int position, WeatherModels1 itemBean) {
                // Converts the tapped point's value to a vertical pixel position. The value's
                // share of the MIN_LINE..MAX_LINE range is taken off HEIGHT, and two text heights
                // are added.
                int pointY=(int)(ApiUtils.HEIGHT - ApiUtils.HEIGHT * (itemBean.getNightTemp() - ApiUtils.MIN_LINE) * 1.0f / (ApiUtils.MAX_LINE - ApiUtils.MIN_LINE))+ApiUtils.TEXT_SIZE*2;
                // The bubble text comes from GETSTRING and its vertical offset from GETPOSITION,
                // both keyed by the tapped position, so a position outside 0–11 gets empty text
                // and offset 0.
                windows(mContext,view,GETSTRING(position),GETPOSITION(pointY,position));
            }
        });

        final RelativeLayout  shidu = (RelativeLayout)findViewById(R.id.shidu);
        final RelativeLayout wendu = (RelativeLayout)findViewById(R.id.wendu);
        year_jilu = (RelativeLayout)findViewById(R.id.year_jilu);
        //年图形数据表
        mts = new TableView(mContext);
        // Twelve x-axis ticks, 1 to 12, one per month, matching the twelve slots of each room
        // array.
        mts.setupCoordinator("月", "", 1f, 2f, 3f,4f, 5f,
                6f, 7f, 8f, 9f, 10f, 11f, 12f);
        // Series are added in the order beizhu, zhuwo, ciwo, keting, then the constant line. On
        // the first display the arrays are still all zeros, because InitView starts the fetch only
        // after dateup returns.
        mts.addWave(ContextCompat.getColor(mContext,R.color.contaminated_violet),false,beizhu);
        mts.addWave(ContextCompat.getColor(mContext,R.color.home_bottom_text_color_ischeck),false,zhuwo);
        mts.addWave(ContextCompat.getColor(mContext,R.color.red),false,ciwo);
        mts.addWave(ContextCompat.getColor(mContext,R.color.contaminated_yellow),false,keting);
        // Twelve equal values draw a flat line at 0.07 across all months.
        mts.addWave(ContextCompat.getColor(mContext,R.color.contaminated_green),false,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f);
        year_jilu.addView(mts);
        year_jilu.setVisibility(View.VISIBLE);

    }


    /**
     * Turns the pixel position from the click handler into a bubble offset: (pointY - 5) / 2, minus
     * a constant that depends on the position. Integer division truncates toward zero. Example:
     * pointY = 105 and pos = 3 give 50 - 37 = 13. Any position outside 0–11 gives 0.
     */
    public int GETPOSITION(int pointY,int pos){
        switch (pos){
            case 0:
                // Each case subtracts a constant minus pos from (pointY - 5) / 2; for example,
                // case 7 with pointY = 205 gives 100 - (90 - 7) = 17.
                pointY=(pointY-5)/2-(14-pos);
                break;
            case 1:
                pointY=(pointY-5)/2;
                break;
            case 2:
                pointY=(pointY-5)/2-(20-pos);
                break;
            case 3:
                pointY=(pointY-5)/2-(40-pos);
                break;
            case 4:
                pointY=(pointY-5)/2-(40-pos);
                break;
            case 5:
                pointY=(pointY-5)/2-(60-pos);
                break;
            case 6:
                pointY=(pointY-5)/2-(80-pos);
                break;
            case 7:
                pointY=(pointY-5)/2-(90-pos);
                break;
            case 8:
                pointY=(pointY-5)/2-(80-pos);
                break;
            case 9:
                pointY=(pointY-5)/2-(60-pos);
                break;
            case 10:
                pointY=(pointY-5)/2-(40-pos);
                break;
            case 11:
                pointY=(pointY-5)/2-(18-pos);
                break;
            default:
                pointY=0;
                break;
        }
        return pointY;
    }

    /**
     * Wires the title row, float button and refresh listener, draws the fixed charts, and starts
     * the first fetch last. It needs setContentView to have run, because every view here is looked
     * up by id.
     */
    public void InitView(){
        ImageView floatbutton=(ImageView)findViewById(R.id.floatbutton);
        floatbutton.setOnClickListener(this);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.air_detection);
        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);


        dateup();
        // dateup runs weather, which assigns weatherViews, so this call must follow it or it would
        // hit a null field.
        weatherViews.smoothScrollTo(0, 0);
        //温度图形



            // 温度
            headView = (LineView) findViewById(R.id.lineView);
            // Four labels and four values, paired by index; a tap shows the same values again as
            // bubble text.
            headView.setData(Arrays.asList("12℃","17℃", "22℃", "27℃"), Arrays.asList(0.23f,0.31f,0.4f,0.55f));
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the three-argument windows, so this bubble gets no setOffsetY call.
                    windows(mContext,headView,"0.23℃  0.31℃  0.4℃  0.55℃");
                }
            });
            //湿度
            lineViews = (LineViews) findViewById(R.id.lineViews);
            // Uses the same four values as the temperature chart, with percentage labels.
            lineViews.setData(Arrays.asList("15%", "25%", "35%", "45%"), Arrays.asList(0.23f,0.31f,0.4f,0.55f));
            lineViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windows(mContext,lineViews,"0.23%  0.31%  0.4%  0.55%");
                }
            });
            // Started last; the reply fills the room arrays the year table holds and redraws it.
            okHttp_huatu();
    }
    /**
     * Records from the latest reply whose code was "1"; gethuatu clears the list before adding, so
     * records never pile up across refreshes.
     */
    private ArrayList<JianCeDateModel.data> jcdmodel = new ArrayList<JianCeDateModel.data>();
    /**
     * Spreads the fetched records into one 12-slot array per room, indexed by month. gethuatu
     * zeroes the arrays before each pass, so months missing from this response show no value.
     */
    public void getlist() {
            // An empty list leaves all four arrays as gethuatu zeroed them.
            if (jcdmodel.size() != 0) {

                // Each record is routed by exact room string: "主卧" goes to zhuwo, "次卧" to ciwo,
                // "客厅" to keting, and any other room to beizhu.
                for (int i = 0; i < jcdmodel.size(); i++) {

                    // getRoom and getTimes are called on every record, so a null room or times
                    // throws; the exception ends the pass in gethuatu's catch, which leaves the
                    // later records unplaced and skips the invalidate.
                    if (jcdmodel.get(i).getRoom().equals("主卧")) {
                        // The month is the two characters at indexes 5 and 6 of times, and "01" to
                        // "12" map to slots 0 to 11, so "03" writes slot 2. A times string shorter
                        // than seven characters throws in substring, and Float.valueOf throws on
                        // non-numeric hcho. A later record for the same room and month overwrites
                        // the earlier value.
                        if (jcdmodel.get(i).getTimes().substring(5, 7).equals("01")) {
                            zhuwo[0] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("02")) {
                            zhuwo[1] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("03")) {
                            zhuwo[2] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("04")) {
                            zhuwo[3] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("05")) {
                            zhuwo[4] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("06")) {
                            zhuwo[5] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("07")) {
                            zhuwo[6] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("08")) {
                            zhuwo[7] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("09")) {
                            zhuwo[8] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("10")) {
                            zhuwo[9] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("11")) {
                            zhuwo[10] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("12")) {
                            zhuwo[11] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else {
                            // When those characters are no month from "01" to "12", the slot
                            // zeroed is the room's running record count; for example, a third 主卧
                            // record landing here zeroes zhuwo[2]. A count past 11 throws and ends
                            // the pass in gethuatu's catch.
                            zhuwo[zhuwoint] = 0.00f;
                        }
                        // Counts every record of this room, whether its month matched or not, so
                        // it holds the index the next unmatched record would use.
                        zhuwoint++;
                    } else if (jcdmodel.get(i).getRoom().equals("次卧")) {
                        if (jcdmodel.get(i).getTimes().substring(5, 7).equals("01")) {
                            ciwo[0] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("02")) {
                            ciwo[1] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("03")) {
                            ciwo[2] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("04")) {
                            ciwo[3] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("05")) {
                            ciwo[4] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("06")) {
                            ciwo[5] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("07")) {
                            ciwo[6] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("08")) {
                            ciwo[7] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("09")) {
                            ciwo[8] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("10")) {
                            ciwo[9] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("11")) {
                            ciwo[10] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("12")) {
                            ciwo[11] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else {
                            ciwo[ciwoint] = 0.00f;
                        }
                        ciwoint++;
                    } else if (jcdmodel.get(i).getRoom().equals("客厅")) {
                        if (jcdmodel.get(i).getTimes().substring(5, 7).equals("01")) {
                            keting[0] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("02")) {
                            keting[1] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("03")) {
                            keting[2] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("04")) {
                            keting[3] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("05")) {
                            keting[4] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("06")) {
                            keting[5] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("07")) {
                            keting[6] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("08")) {
                            keting[7] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("09")) {
                            keting[8] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("10")) {
                            keting[9] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("11")) {
                            keting[10] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("12")) {
                            keting[11] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else {
                            keting[ketingint] = 0.00f;
                        }
                        ketingint++;
                    } else {
                        if (jcdmodel.get(i).getTimes().substring(5, 7).equals("01")) {
                            beizhu[0] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("02")) {
                            beizhu[1] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("03")) {
                            beizhu[2] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("04")) {
                            beizhu[3] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("05")) {
                            beizhu[4] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("06")) {
                            beizhu[5] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("07")) {
                            beizhu[6] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("08")) {
                            beizhu[7] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("09")) {
                            beizhu[8] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("10")) {
                            beizhu[9] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("11")) {
                            beizhu[10] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else if (jcdmodel.get(i).getTimes().substring(5, 7).equals("12")) {
                            beizhu[11] = Float.valueOf(jcdmodel.get(i).getHcho());
                        } else {
                            beizhu[beizhuint] = 0.00f;
                        }
                        beizhuint++;
                    }
                }
            }
    }
    /**
     * Each room bucket has one slot per month, index 0 for "01", plus a counter beside it that
     * only getlist's unmatched-month case reads. gethuatu resets both before every fill, and until
     * the first reply all slots are 0.
     */
    float beizhu[]=new float[12];
    int beizhuint=0;
    float zhuwo[]=new float[12];
    int zhuwoint=0;
    float ciwo[]=new float[12];
    int ciwoint=0;
    float keting[]=new float[12];
    int ketingint=0;


    /**
     * Shows a bubble dialog that points at view and shows windows_txt, shifted vertically by
     * height; curve taps pass the GETPOSITION result here. Each call builds a new BubbleLayout and
     * content view, so no two bubbles share any view.
     */
    public void windows(Context mContext, View view, String windows_txt,int height) {
        BubbleLayout bubbleLayout = new BubbleLayout(mContext);
        bubbleLayout.setBubbleColor(getResources().getColor(R.color.bubble_color));
        View window_bubble = LayoutInflater.from(mContext).inflate(R.layout.window_bubble, null);
        TextView bubble = (TextView) window_bubble.findViewById(R.id.item_bubble);
        bubble.setText(windows_txt);
        new BubbleDialog(mContext)
                .addContentView(window_bubble)
                .setClickedView(view)
                .calBar(true)
                .setOffsetY(height)
                .setTransParentBackground()
                .setBubbleLayout(bubbleLayout)
                .show();


    }

    /**
     * Builds the same bubble as the four-argument version but makes no setOffsetY call, so only
     * the clicked view decides where the bubble sits.
     */
    public void windows(Context mContext, View view, String windows_txt) {
        BubbleLayout bubbleLayout = new BubbleLayout(mContext);
        bubbleLayout.setBubbleColor(getResources().getColor(R.color.bubble_color));
        View window_bubble = LayoutInflater.from(mContext).inflate(R.layout.window_bubble, null);
        TextView bubble = (TextView) window_bubble.findViewById(R.id.item_bubble);
        bubble.setText(windows_txt);
        new BubbleDialog(mContext)
                .addContentView(window_bubble)
                .setClickedView(view)
                .calBar(true)
                .setTransParentBackground()
                .setBubbleLayout(bubbleLayout)
                .show();


    }
    /**
     * Maps a curve position 0–11 to a fixed concentration label. It does not read the tapped
     * point's value, so the bubble text and the plotted value come from separate tables. Any other
     * position returns an empty string.
     */
    public String GETSTRING(int pos){
        switch (pos){
            case 0:
                return "0.035mg/m³";
            case 1:
                return "0.030mg/m³";
            case 2:
                return "0.040mg/m³";
            case 3:
                return "0.055mg/m³";
            case 4:
                return "0.070mg/m³";
            case 5:
                return "0.105mg/m³";
            case 6:
                return "0.118mg/m³";
            case 7:
                return "0.122mg/m³";
            case 8:
                return "0.117mg/m³";
            case 9:
                return "0.085mg/m³";
            case 10:
                return "0.058mg/m³";
            case 11:
                return "0.033mg/m³";
        }
    return "";
    }


    @Override
    public void onClick(View v) {
        // floatbutton opens JianCeJiLuActivity with a scene-transition animation and logs an
        // analytics event; rl_back closes this screen. Any other id does nothing.
        switch (v.getId()) {
            case R.id.floatbutton:
                startActivity(new Intent(mContext, JianCeJiLuActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                Map<String, Object> map=new HashMap<>();
                map.put("添加记录按钮", "1");
                MobclickAgent.onEventObject(mContext, "addjilu",map);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // new Handler() binds to the thread calling onRefresh, which is the main thread for a
        // swipe listener, so run executes on the UI thread 3000 ms later and ends by hiding the
        // refresh spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fetch is only started here. Its reply is handled on the main thread, which
                // is busy with this run, so the table rebuilt below first shows the arrays from
                // before this request, until the reply redraws it.
                okHttp_huatu();
                // The old table is removed before a new one is built and added, so year_jilu never
                // holds two tables; mts is reassigned because gethuatu invalidates whatever it
                // points to.
                year_jilu.removeView(mts);
                mts=null;
                mts = new TableView(mContext);
                mts.setupCoordinator("月", "", 1f, 2f, 3f,4f, 5f,
                        6f, 7f, 8f, 9f, 10f, 11f, 12f);
                // This rebuild adds four series (zhuwo, ciwo, keting and the flat 0.07 line);
                // beizhu, which weather adds first, is not among them.
                mts.addWave(ContextCompat.getColor(mContext,R.color.home_bottom_text_color_ischeck),false,zhuwo);
                mts.addWave(ContextCompat.getColor(mContext,R.color.red),false,ciwo);
                mts.addWave(ContextCompat.getColor(mContext,R.color.contaminated_yellow),false,keting);
                mts.addWave(ContextCompat.getColor(mContext,R.color.contaminated_green),false,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f,0.07f);
                year_jilu.addView(mts);
                swipeLayout.setRefreshing(false);
            }
        }, 3000);
    }


    /**
     * Created while the activity is constructed on the main thread, so with no looper passed it
     * handles messages there. This lets the network callback hand over the body while the arrays
     * and the table are touched only on the UI thread.
     */
    public Handler gethuatu = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // A reply whose code field is not "1" leaves jcdmodel, the arrays and the
                    // table as they were. A body that is not JSON, or that lacks code, throws into
                    // the catch below.
                    if (msg.obj != null) {
                        JSONObject jsonobj = new JSONObject(msg.obj.toString());
                        String stateString = jsonobj.getString("code");
                        if (stateString.equals("1")) {
                            Gson gson = new Gson();
                            jcdmodel.clear();
                            // The body is parsed twice, once as a JSONObject to read code and then
                            // by Gson into JianCeDateModel. If data is null, addAll throws after
                            // the clear, which leaves jcdmodel empty and the arrays unchanged.
                            jianCeDateModel = gson.fromJson(msg.obj.toString(), JianCeDateModel.class);
                            jcdmodel.addAll(jianCeDateModel.getData());
                            // The counters index the room arrays inside getlist, so they must be
                            // zeroed before each pass, and so must the arrays: a month with no
                            // reading left in this reply shows none.
                            zhuwoint=0;
                            ciwoint=0;
                            ketingint=0;
                            beizhuint=0;
                            Arrays.fill(zhuwo, 0f);
                            Arrays.fill(ciwo, 0f);
                            Arrays.fill(keting, 0f);
                            Arrays.fill(beizhu, 0f);
                            getlist();
                            // Redraws whichever table mts points to at this moment, which may be a
                            // table onRefresh built after this request was sent.
                            mts.invalidate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    /**
     * Builds a GET with uid and logintoken taken from Url's static fields and enqueues it. Because
     * enqueue already runs the call off the caller's thread, the extra Thread only builds and
     * enqueues the request.
     */
    private void okHttp_huatu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().get().url(Url.GETCELIANGS+"?uid="+Url.USER_ID + "&logintoken="+Url.LOGIN_TOKEN).build();
                    Call call = client.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                            try {
                                // Runs on OkHttp's callback thread, so the string goes through a
                                // Message and gethuatu does all array and view work on the main
                                // thread. The body is sent whatever the HTTP status, and
                                // gethuatu's code check decides whether it is used.
                                String s = response.body().string();
                                Message msgg = new Message();
                                msgg.obj = s;
                                gethuatu.sendMessage(msgg);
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

}
