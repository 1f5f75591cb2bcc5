/*
 * Builds a horizontally scrolling row of month cells from a list and joins their points with one
 * line. setList copies the list, finds its minimum and maximum, and gives every cell the same
 * range so all points share one vertical scale. pointOf turns each cell's inner TemperatureView
 * point into a point for the inherited drawLine. A click on a cell is passed to the listener with
 * the cell's index and model.
 */
package com.work.formaldehyde.copyweatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.work.formaldehyde.R;
import com.work.formaldehyde.view.LinkedItemsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 12个月曲线：每月一个 WeatherItemView，横向排列可滑动，
 * 再用折线（或曲线）把各月 TemperatureView 上的点连起来。
 */
public class sWeatherView extends LinkedItemsView {
    /**
     * Package-private so TemperatureView can use the same colour as its default point colour.
     */
    static final int LINE_COLOR = 0xFFFFBA21;

    private List<WeatherModels1> list = new ArrayList<>();
    private OnWeatherItemClickListener onWeatherItemClickListener;

    public sWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setList(List<WeatherModels1> list) {
        // Copying means later changes to the caller's list do not reach the chart until setList is
        // called again.
        this.list = new ArrayList<>(list);
        container.removeAllViews();
        // With no months the cells are already removed, so only a redraw is needed. This also
        // keeps the min/max scan below from leaving its sentinel start values in place.
        if (this.list.isEmpty()) {
            invalidate();
            return;
        }
        // Example: values 12, 30 and 18 give max 30 and min 12, so every cell plots within 12..30.
        // A single month gives max equal to min, which TemperatureView widens to a range of 1.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherModels1 m : this.list) {
            max = Math.max(max, m.getNightTemp());
            min = Math.min(min, m.getNightTemp());
        }
        for (int i = 0; i < this.list.size(); i++) {
            final WeatherModels1 model = this.list.get(i);
            // Captured copies so each click reports its own index and model.
            final int position = i;
            final WeatherItemView itemView = new WeatherItemView(getContext());
            itemView.setNightTemp(model.getNightTemp());
            itemView.setMaxTemp(max);
            itemView.setMinTemp(min);
            itemView.setWindLevel(model.getWindLevel());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onWeatherItemClickListener != null) {
                        onWeatherItemClickListener.onItemClick(itemView, position, model);
                    }
                }
            });
            // 每格宽度由 weather_items1 布局决定
            container.addView(itemView);
        }
        // The row's width changes with the number of cells, so layout is requested before the line
        // is redrawn.
        requestLayout();
        invalidate();
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener onWeatherItemClickListener) {
        this.onWeatherItemClickListener = onWeatherItemClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Line index 0, in LINE_COLOR, is the only line this chart draws.
        drawLine(canvas, 0, LINE_COLOR);
    }

    /** 各月 TemperatureView 上的点 */
    @Override
    protected PointF pointOf(View item, int line) {
        WeatherItemView itemView = (WeatherItemView) item;
        // Each cell must contain a TemperatureView with id ttv_days, or this lookup and cast fail.
        // The cell's getTempX and getTempY offsets are added to the inner view's own point
        // coordinates.
        TemperatureView ttv = (TemperatureView) item.findViewById(R.id.ttv_days);
        return new PointF(itemView.getTempX() + ttv.getPointX(), itemView.getTempY() + ttv.getPointY());
    }

    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModels1 weatherModel);
    }
}
