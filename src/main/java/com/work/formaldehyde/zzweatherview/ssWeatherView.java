/*
 * Builds the 24-hour air-quality strip. setList creates one fixed-width item per WeatherModels
 * entry and fills it with the hour's value, the shared max and min, an icon, text and a click
 * listener. onDraw draws one line through the points, and pointOf finds each point inside the
 * item's TemperatureView child. Items are rebuilt from scratch on every setList call.
 */
package com.work.formaldehyde.zzweatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.work.formaldehyde.R;
import com.work.formaldehyde.view.LinkedItemsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 24小时空气质量条：每小时一个 WeatherItemView，横向排列可滑动，
 * 再用折线（或曲线）把各小时 TemperatureView 上的点连起来。
 */
public class ssWeatherView extends LinkedItemsView {
    /**
     * Package-visible, so TemperatureView colours its points to match this line.
     */
    static final int LINE_COLOR = 0xFF5AB5F0;

    private List<WeatherModels> list = new ArrayList<>();
    private OnWeatherItemClickListener onWeatherItemClickListener;

    public ssWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<WeatherModels> list) {
        this.list = new ArrayList<>(list);
        container.removeAllViews();
        // An empty list only clears the row; drawLine then finds fewer than two items and draws
        // nothing.
        if (this.list.isEmpty()) {
            invalidate();
            return;
        }
        // The max and min of the hourly values give every item the same vertical scale.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherModels m : this.list) {
            max = Math.max(max, m.getNightTemp());
            min = Math.min(min, m.getNightTemp());
        }
        // Items have a fixed width of 56dp; their height comes from the item's own measuring
        // through WRAP_CONTENT.
        int itemWidth = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.list.size(); i++) {
            final WeatherModels model = this.list.get(i);
            // These are copied to finals so each listener reports its own item, position and
            // model.
            final int position = i;
            final WeatherItemView itemView = new WeatherItemView(getContext());
            itemView.setNightTemp(model.getNightTemp());
            itemView.setMaxTemp(max);
            itemView.setMinTemp(min);
            // The air level and icon are set only when present, leaving the item's own values
            // otherwise.
            if (model.getAirLevel() != null) {
                itemView.setAirLevel(model.getAirLevel());
            }
            if (model.getNightWeather() != null) {
                itemView.setNightImg(PicUtil.getNightWeatherPic(model.getNightWeather()));
            }
            itemView.setNightWeatherText(model.getTianqitext());
            itemView.setWindLevel(model.getWindLevel());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onWeatherItemClickListener != null) {
                        onWeatherItemClickListener.onItemClick(itemView, position, model);
                    }
                }
            });
            container.addView(itemView, new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener onWeatherItemClickListener) {
        this.onWeatherItemClickListener = onWeatherItemClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The single line uses index 0; pointOf here does not read the line argument.
        drawLine(canvas, 0, LINE_COLOR);
    }

    /** 各小时 TemperatureView 上的点 */
    @Override
    protected PointF pointOf(View item, int line) {
        WeatherItemView itemView = (WeatherItemView) item;
        // Each item must contain a TemperatureView with id ttv_days. The point is that view's
        // point plus the offsets returned by getTempX and getTempY.
        TemperatureView ttv = (TemperatureView) item.findViewById(R.id.ttv_days);
        return new PointF(itemView.getTempX() + ttv.getPointX(), itemView.getTempY() + ttv.getPointY());
    }

    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModels weatherModel);
    }
}
