package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 多日天气图：每天一个 WeatherItemView，横向排列可滑动，
 * 再画最高温和最低温两条折线（或曲线）穿过各天的点。
 */
public class ZzWeatherView extends LinkedItemsView {
    private List<WeatherModel> list = new ArrayList<>();
    private OnWeatherItemClickListener onWeatherItemClickListener;

    public ZzWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<WeatherModel> list) {
        // The list is copied, and the old items are removed before new ones are built.
        this.list = new ArrayList<>(list);
        container.removeAllViews();
        // The max and min across both temperatures of all days are passed to every item, so all
        // points share one vertical scale and the lines join them correctly. With an empty list no
        // item is created, so these starting values are not used.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherModel m : this.list) {
            max = Math.max(max, Math.max(m.getDayTemp(), m.getNightTemp()));
            min = Math.min(min, Math.min(m.getDayTemp(), m.getNightTemp()));
        }
        // Items have a fixed width of 64dp; their height comes from WeatherItemView.onMeasure
        // through WRAP_CONTENT.
        int itemWidth = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.list.size(); i++) {
            final WeatherModel model = this.list.get(i);
            // These are copied to finals so each listener reports its own item, position and
            // model.
            final int position = i;
            final WeatherItemView itemView = new WeatherItemView(getContext());
            itemView.setData(model, max, min);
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

    /** 两条温度线画在各天格子下面（子 View 之前绘制），点盖在线上 */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also ensures list is non-empty before list.get(0), since the children are built from
        // list.
        if (container.getChildCount() < 2) {
            return;
        }
        // 线色取数据里的颜色资源，没有时用点的颜色
        int colorRes = list.get(0).getLinecolor();
        if (colorRes != 0) {
            // linecolor is a colour resource id resolved here, and both lines then share it.
            int color = ContextCompat.getColor(getContext(), colorRes);
            drawLine(canvas, 0, color);
            drawLine(canvas, 1, color);
        } else {
            drawLine(canvas, 0, WeatherItemView.DAY_COLOR);
            drawLine(canvas, 1, WeatherItemView.NIGHT_COLOR);
        }
    }

    /** 第 0 条线是最高温，第 1 条是最低温 */
    @Override
    protected PointF pointOf(View item, int line) {
        WeatherItemView itemView = (WeatherItemView) item;
        // Item-relative point: the column centre, at the day or night height.
        return new PointF(itemView.getPointX(), line == 0 ? itemView.getDayY() : itemView.getNightY());
    }

    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModel weatherModel);
    }
}
