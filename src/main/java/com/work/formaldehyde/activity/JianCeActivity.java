/*
 * Shows the air-quality readings handed over in the launching Intent's string extras; nothing is
 * fetched here. onCreate calls inti once, and inti fills the screen. It turns the AQI into an
 * integer, picks a colour band from it for the quality label and the progress ring, and writes the
 * weather and six pollutant values into their text views. It also registers this activity as the
 * click listener for every tappable view. onClick then either opens a pollutant detail screen or
 * flips one of four expandable advice sections. Each section keeps its open/closed state in a
 * Boolean field.
 */
package com.work.formaldehyde.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity_jianceshuju.COActivity;
import com.work.formaldehyde.activity_jianceshuju.No2Activity;
import com.work.formaldehyde.activity_jianceshuju.O3Activity;
import com.work.formaldehyde.activity_jianceshuju.PM10Activity;
import com.work.formaldehyde.activity_jianceshuju.PM25Activity;
import com.work.formaldehyde.activity_jianceshuju.So2Activity;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.view.CircleProgress;

public class JianCeActivity extends Activity implements View.OnClickListener{

    private final static String TAG = JianCeActivity.class.getSimpleName();//工具类生成TAG

    /**
     * Arrow icons of the four advice sections; onClick turns each one half a turn when its section
     * opens or closes.
     */
    private ImageView loction_xia_img_one,loction_xia_img_two,loction_xia_img_the,loction_xia_img_four;
    /**
     * Advice texts that onClick shows or hides; they are bound in inti, so they are only usable
     * after onCreate has run.
     */
    private TextView kongqi_mas,huwai_mas,kaichuang_mas,kouzhao_mas;
    /**
     * AQI as a number, used both for the colour band and as the ring value; it stays 0 unless inti
     * parses a non-empty aqi extra.
     */
    private Integer aqis=0;
    /**
     * One flag per advice section, true while that section is collapsed; each tap on the section
     * reads the flag and then inverts it.
     */
    private Boolean kq=true,hw=true,kc=true,kz=true;

    /**
     * Set to this in onCreate; onClick uses it as the Context when building Intents for the detail
     * screens.
     */
    private Context mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiUtils.ActivityIsLogin(this,1);//是否登录跳转

        setContentView(R.layout.activity_zhiliang);

        mContext=this;
        // inti only reads the launching Intent, so it runs with or without a connection.
        inti();
    }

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

    public void inti(){

        // Every value is read as a String, so an extra the caller did not put in comes back as
        // null rather than causing an error.
        Intent intent = getIntent();
        String aqi=intent.getStringExtra("aqi");
        String zhibiao=intent.getStringExtra("zhibiao");
        String wuranwu=intent.getStringExtra("wuranwu");
        String pm10=intent.getStringExtra("pm10");
        String pm25=intent.getStringExtra("pm25");
        String no2=intent.getStringExtra("no2");
        String so2=intent.getStringExtra("so2");
        String co=intent.getStringExtra("co");
        String o3=intent.getStringExtra("o3");
        String city=intent.getStringExtra("city");
        String quality=intent.getStringExtra("quality");
        String temperature=intent.getStringExtra("temperature");
        String humidity=intent.getStringExtra("humidity");
        String wind_speed=intent.getStringExtra("wind_speed");
        // Each extra is logged as read, so a null here shows which key the caller left out.
        Log.i(TAG, "aqi ------------ "+aqi);
        Log.i(TAG, "zhibiao ------------ "+zhibiao);
        Log.i(TAG, "wuranwu ------------ "+wuranwu);
        Log.i(TAG, "pm10 ------------ "+pm10);
        Log.i(TAG, "pm25 ------------ "+pm25);
        Log.i(TAG, "no2 ------------ "+no2);
        Log.i(TAG, "so2 ------------ "+so2);
        Log.i(TAG, "co ------------ "+co);
        Log.i(TAG, "o3 ------------ "+o3);
        Log.i(TAG, "city ------------ "+city);
        Log.i(TAG, "quality ------------ "+quality);
        Log.i(TAG, "humidity ------------ "+humidity);
        Log.i(TAG, "wind_speed ------------ "+wind_speed);
        Log.i(TAG, "temperature ------------ "+temperature);

        //空气质量
        TextView dushu_text=findViewById(R.id.dushu_text);
        // aqis is assigned only inside this check; a missing or empty aqi keeps 0 for the colour
        // branches and the ring below.
        if(!PublicUtils.isEmpty(aqi)) {
            dushu_text.setText(aqi);
            // Integer.valueOf accepts only whole-number text, so an aqi such as "85.5" throws
            // NumberFormatException, and nothing in inti catches it.
            aqis=Integer.valueOf(aqi);
        }

        //获取各项天气参数
        TextView weather_wendu=findViewById(R.id.weather_wendu);
        TextView weather_shidu=findViewById(R.id.weather_shidu);
        TextView weather_fengsu=findViewById(R.id.weather_fengsu);
        // String concatenation turns a null extra into the text "null", so a missing temperature
        // shows as "温度：null℃".
        weather_wendu.setText("温度："+temperature+"℃");
        weather_shidu.setText("湿度："+humidity+"%");
        weather_fengsu.setText("风力："+wind_speed+"km/h");

        /**
         * 设置 Layout 的点击事件
         */
        //臭氧
        RelativeLayout re_o3=findViewById(R.id.reo3);
        //一氧化碳
        RelativeLayout re_co=findViewById(R.id.reco);
        //细颗粒物
        RelativeLayout re_pm25=findViewById(R.id.repm25);
        //颗粒物
        RelativeLayout re_pm10=findViewById(R.id.repm10);
        //二氧化氮
        RelativeLayout re_no2=findViewById(R.id.reno2);
        //二氧化硫
        RelativeLayout re_so2=findViewById(R.id.reso2);

        // All six pollutant rows share this activity as their listener, and onClick tells them
        // apart by view id.
        re_o3.setOnClickListener(this);
        re_co.setOnClickListener(this);
        re_pm25.setOnClickListener(this);
        re_pm10.setOnClickListener(this);
        re_no2.setOnClickListener(this);
        re_so2.setOnClickListener(this);

        //空气质量
        TextView air_quality=findViewById(R.id.air_quality);
        air_quality.setText(quality);
        // Tapping the quality label opens WuRanActivity through the R.id.air_quality case in
        // onClick.
        air_quality.setOnClickListener(this);
        int getcolors=0;
        // The ranges are inclusive and leave no gaps between 0 and 300. For example, aqi "120"
        // gives aqis 120, which skips the first two tests and lands in 101–150, so the label gets
        // the orange background and getcolors gets that band's value.
        if (aqis>=0 && aqis<=50){
            getcolors= -11743322;
            air_quality.setBackgroundResource(R.drawable.contaminated_green);
        }else if (aqis>=51 && aqis<=100){
            getcolors=-667074;
            air_quality.setBackgroundResource(R.drawable.contaminated_yellow);
        }else if (aqis>=101 && aqis<=150){
            getcolors=-17887;
            air_quality.setBackgroundResource(R.drawable.contaminated_orange);
        }else if (aqis>=151 && aqis<=200){
            getcolors=-31632;
            air_quality.setBackgroundResource(R.drawable.contaminated_red);
        }else if (aqis>=201 && aqis<=300){
            getcolors=-6059272;
            air_quality.setBackgroundResource(R.drawable.contaminated_violet);
        }else {
            getcolors=-1428409;
            air_quality.setBackgroundResource(R.drawable.contaminated_vermilion);
        }

        /**
         *
         * 监听器 返回，关闭当前页面
         */

        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.rl_back);
        fanhui.setOnClickListener(this);

        TextView titile_name=(TextView)findViewById(R.id.tv_titile_name);
        // The title shows the city name only when it is non-empty; otherwise it shows a fixed
        // message saying no location could be obtained.
        if(!PublicUtils.isEmpty(city)) {
            titile_name.setText(city);
        }else {
            titile_name.setText("未能获取定位信息");
        }

        /*
          当前页面的气泡图
         */
        CircleProgress circleProgress1=findViewById(R.id.circle_progress_bar1);
        // The ring gets the parsed number, not the text. A missing aqi therefore draws the ring at
        // 0, while the score text below stays empty or null.
        circleProgress1.setValue(aqis);//显示的图标 aqi的值
        //设置进度条的颜色
        int [] PROGRESS_COLOR=new int[]{getcolors,getcolors};
        circleProgress1.setGradientColors(PROGRESS_COLOR);

        //aqi 的值
        TextView score=findViewById(R.id.start_num_text);
        // Shows the raw extra, which can differ from the digits set on dushu_text only when aqi is
        // null or empty, since that view is then left as in the layout.
        score.setText(aqi);

        //条形图
        View bottom_color=findViewById(R.id.bottom_color);
        View bottom_color2=findViewById(R.id.bottom_color2);
        View bottom_color3=findViewById(R.id.bottom_color3);
        View bottom_color4=findViewById(R.id.bottom_color4);
        View bottom_color5=findViewById(R.id.bottom_color5);
        View bottom_color6=findViewById(R.id.bottom_color6);

        /*
           监测项目
         */
        TextView youliang1=findViewById(R.id.youliang);
        TextView youliang2=findViewById(R.id.youliang2);
        TextView youliang3=findViewById(R.id.youliang3);
        TextView youliang4=findViewById(R.id.youliang4);
        TextView youliang5=findViewById(R.id.youliang5);
        TextView youliang6=findViewById(R.id.youliang6);

        TextView youliang_textnum=findViewById(R.id.youliang_textnum);
        TextView youliang1_textnum=findViewById(R.id.youliang1_textnum);
        TextView youliang_textnum3=findViewById(R.id.youliang_textnum3);
        TextView youliang_textnum4=findViewById(R.id.youliang_textnum4);
        TextView youliang1_textnum5=findViewById(R.id.youliang1_textnum5);
        TextView youliang_textnum6=findViewById(R.id.youliang_textnum6);

        //今日口罩建议  把各个部分生成下拉列表
        LinearLayout kongqi=findViewById(R.id.kongqi);
        LinearLayout huwai=findViewById(R.id.huwai);
        LinearLayout kaichuang=findViewById(R.id.kaichuang);
        LinearLayout kouzhao=findViewById(R.id.kouzhao);

        // The four advice rows act as expandable headers: a tap is handled in onClick, which flips
        // the matching flag, arrow and text.
        kongqi.setOnClickListener(this);
        huwai.setOnClickListener(this);
        kaichuang.setOnClickListener(this);
        kouzhao.setOnClickListener(this);

        //左右两边的文字
        TextView kongqis=findViewById(R.id.kongqis);
        TextView huwais=findViewById(R.id.huwais);
        TextView kaichuangs=findViewById(R.id.kaichuangs);
        TextView kouzhaos=findViewById(R.id.kouzhaos);

        //三角图标
        loction_xia_img_one=findViewById(R.id.loction_xia_img_one);
        loction_xia_img_two=findViewById(R.id.loction_xia_img_two);
        loction_xia_img_the=findViewById(R.id.loction_xia_img_the);
        loction_xia_img_four=findViewById(R.id.loction_xia_img_four);

        //展开的文本控件
        kongqi_mas=findViewById(R.id.kongqi_mas);
        huwai_mas=findViewById(R.id.huwai_mas);
        kaichuang_mas=findViewById(R.id.kaichang_mas);
        kouzhao_mas=findViewById(R.id.kouzhao_mas);

        // The view ids do not follow the order of the values: pm10 goes to youliang_textnum, no2
        // to youliang1_textnum, so2 to youliang_textnum3, pm25 to youliang_textnum4, co to
        // youliang1_textnum5 and o3 to youliang_textnum6.
        youliang_textnum.setText(pm10);
        youliang1_textnum.setText(no2);
        youliang_textnum3.setText(so2);
        youliang_textnum4.setText(pm25);
        youliang1_textnum5.setText(co);
        youliang_textnum6.setText(o3);

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {

        // Views are matched by their layout id; a click from a view that has no case here does
        // nothing.
        switch (v.getId()){
            //关闭当前页面
            case R.id.rl_back:
                finish();
                break;
            //臭氧
            case R.id.reo3:
                // The detail screen only gets a title through the "titlename" extra; none of the
                // readings shown on this screen are passed along.
                Intent re_o3=new Intent(mContext, O3Activity.class);//初始化intent编辑器
                re_o3.putExtra("titlename", "O3");//存储键值对
                startActivity(re_o3, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.reco:
                //一氧化碳
                Intent re_co=new Intent(mContext, COActivity.class);//初始化intent编辑器
                re_co.putExtra("titlename", "CO");//存储键值对
                startActivity(re_co, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.repm25:
                //细颗粒物
                Intent re_pm25=new Intent(mContext, PM25Activity.class);//初始化intent编辑器
                re_pm25.putExtra("titlename", "PM2.5");//存储键值对
                startActivity(re_pm25, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.repm10:
                //颗粒物
                Intent re_pm10=new Intent(mContext, PM10Activity.class);//初始化intent编辑器
                re_pm10.putExtra("titlename", "PM10");//存储键值对
                startActivity(re_pm10, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.reno2:
                //二氧化氮
                Intent re_no2=new Intent(mContext, No2Activity.class);//初始化intent编辑器
                re_no2.putExtra("titlename", "NO2");//存储键值对
                startActivity(re_no2, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.reso2:
                //二氧化硫
                Intent re_so2=new Intent(mContext, So2Activity.class);//初始化intent编辑器
                re_so2.putExtra("titlename", "SO2");//存储键值对
                startActivity(re_so2, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.air_quality:
                //本次检测的空气资料

                Intent intentwuran=new Intent(mContext, WuRanActivity.class);//初始化intent编辑器
                startActivity(intentwuran, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.kongqi:
                //点击各个部分展开文本和设置三角动画
                loction_xia_img_one.setPivotX(loction_xia_img_one.getWidth() / 2);
                loction_xia_img_one.setPivotY(loction_xia_img_one.getHeight() / 2);
                // With kq true (collapsed), the arrow animates to 180° and the text appears. The
                // next tap takes the else branch.
                if(kq){
                    loction_xia_img_one.animate().rotation(180);
                    kongqi_mas.setVisibility(View.VISIBLE);
                    kq=false;
                }else{
                    // rotation() sets an absolute angle, so this goes on from 180 to 360, which
                    // looks the same as the resting position. The next rotation(180) then animates
                    // back by half a turn from 360.
                    loction_xia_img_one.animate().rotation(360);
                    kongqi_mas.setVisibility(View.GONE);
                    kq=true;
                }
                break;
            // Same toggle as the kongqi case, using the second arrow, huwai_mas and the hw flag.
            case R.id.huwai:
                //点击各个部分展开文本和设置三角动画
                loction_xia_img_two.setPivotX(loction_xia_img_two.getWidth() / 2);
                loction_xia_img_two.setPivotY(loction_xia_img_two.getHeight() / 2);

                if(hw){
                    loction_xia_img_two.animate().rotation(180);
                    huwai_mas.setVisibility(View.VISIBLE);
                    hw=false;
                }else{
                    loction_xia_img_two.animate().rotation(360);
                    huwai_mas.setVisibility(View.GONE);
                    hw=true;
                }
                break;
            // Same toggle as the kongqi case, using the third arrow, kaichuang_mas and the kc
            // flag.
            case R.id.kaichuang:
                //点击各个部分展开文本和设置三角动画
                loction_xia_img_the.setPivotX(loction_xia_img_the.getWidth() / 2);
                loction_xia_img_the.setPivotY(loction_xia_img_the.getHeight() / 2);

                if(kc){
                    loction_xia_img_the.animate().rotation(180);
                    kaichuang_mas.setVisibility(View.VISIBLE);
                    kc=false;
                }else{
                    loction_xia_img_the.animate().rotation(360);
                    kaichuang_mas.setVisibility(View.GONE);
                    kc=true;
                }
                break;
            // Same toggle as the kongqi case, using the fourth arrow, kouzhao_mas and the kz flag.
            case R.id.kouzhao:
                //点击各个部分展开文本和设置三角动画
                loction_xia_img_four.setPivotX(loction_xia_img_four.getWidth() / 2);
                loction_xia_img_four.setPivotY(loction_xia_img_four.getHeight() / 2);
                if(kz){
                    loction_xia_img_four.animate().rotation(180);
                    kouzhao_mas.setVisibility(View.VISIBLE);
                    kz=false;
                }else{
                    loction_xia_img_four.animate().rotation(360);
                    kouzhao_mas.setVisibility(View.GONE);
                    kz=true;
                }
                break;
        }

    }
}
