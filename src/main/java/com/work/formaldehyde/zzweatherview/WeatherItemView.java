/*
 * A single weather column: it inflates the weather_items layout and exposes setters that fill its
 * text, icon and temperature views. Every setter checks its view for null before use, so a layout
 * missing an id leaves that setter doing nothing. Temperature values are passed to the inner
 * TemperatureView. getTempX and getTempY give that view's position, so callers can place things
 * against it.
 */
package com.work.formaldehyde.zzweatherview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;

public class WeatherItemView extends LinearLayout {

    private View rootView;
    private TextView tvNightWeather;
    private TemperatureView ttvTemp;
    private TextView tvWindLevel;
    private ImageView ivNightWeather;
    private TextView tvAirLevel;

    public WeatherItemView(Context context) {
        this(context, null);
    }

    public WeatherItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    /**
     * defStyleAttr is dropped; styling comes only from attrs.
     */
    public WeatherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
            // Inflated with no parent, so the layout's root parameters are lost; that is why they
            // are set again below before addView.
            rootView = LayoutInflater.from(context).inflate(R.layout.weather_items, null);
            tvNightWeather = (TextView) rootView.findViewById(R.id.tv_night_weathers);
            ttvTemp = (TemperatureView) rootView.findViewById(R.id.ttv_days);
            tvWindLevel = (TextView) rootView.findViewById(R.id.tv_wind_levels);
            ivNightWeather = (ImageView) rootView.findViewById(R.id.iv_night_weathers);
            tvAirLevel = (TextView) rootView.findViewById(R.id.tv_air_levels);
            rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            addView(rootView);
    }

    /**
     * Left empty; the night text is set through setNightWeatherText instead.
     */
    public void setNightWeather(String nightWeather) {

    }

    /**
     * getX is relative to the inflated root, not this view, and is truncated to int; it returns 0
     * if the view is missing.
     */
    public int getTempX(){
        return ttvTemp!=null ? (int)ttvTemp.getX() : 0;
    }

    public int getTempY(){
        return ttvTemp!=null ? (int)ttvTemp.getY() : 0;
    }

    /**
     * Left empty; wind direction is never displayed.
     */
    public void setWindOri(String windOri) {

    }

    public void setNightWeatherText(String nightWeather) {
        if (tvNightWeather!=null) {
            tvNightWeather.setText(nightWeather);
        }
    }

    public void setWindLevel(String windLevel){
        if (tvWindLevel!=null) tvWindLevel.setText(windLevel);
    }

    /**
     * Each grade sets both a label and a matching colored background. A null airLevel throws
     * NullPointerException at the switch, even though tvAirLevel was checked.
     */
    public void setAirLevel(AirLevel airLevel){
        if (tvAirLevel!=null) {
            switch (airLevel){
                case EXCELLENT:
                    tvAirLevel.setBackgroundResource(R.drawable.contaminated_green);
                    tvAirLevel.setText("优");
                    break;
                case GOOD:
                    tvAirLevel.setBackgroundResource(R.drawable.contaminated_yellow);
                    tvAirLevel.setText("良");
                    break;
                case LIGHT:
                    tvAirLevel.setText("轻度");
                    tvAirLevel.setBackgroundResource(R.drawable.contaminated_orange);
                    break;
                case MIDDLE:
                    tvAirLevel.setBackgroundResource(R.drawable.contaminated_red);
                    tvAirLevel.setText("中度");
                    break;
                case HIGH:
                    tvAirLevel.setBackgroundResource(R.drawable.contaminated_violet);
                    tvAirLevel.setText("重度");
                    break;
                case POISONOUS:
                    tvAirLevel.setBackgroundResource(R.drawable.contaminated_vermilion);
                    tvAirLevel.setText("严重");
                    break;
            }
        }
    }

    public void setDayTemp(int dayTemp){
        if (ttvTemp!=null) ttvTemp.setTemperatureDay(dayTemp);
    }
    public void setNightTemp(int nightTemp){
        if (ttvTemp!=null) ttvTemp.setTemperatureNight(nightTemp);
    }
    public void setNightImg(int drawable) {
        if (ivNightWeather!=null) {
            ivNightWeather.setImageResource(drawable);
        }
    }
    /**
     * Max and min are forwarded separately from the day and night values, so callers must set all
     * four for the temperature view to have its full data.
     */
    public void setMaxTemp(int maxTemp){
        if (ttvTemp!=null) ttvTemp.setMaxTemp(maxTemp);
    }
    public void setMinTemp(int minTemp){
        if (ttvTemp!=null) ttvTemp.setMinTemp(minTemp);
    }

}
