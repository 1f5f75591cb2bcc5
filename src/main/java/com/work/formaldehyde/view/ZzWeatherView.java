package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 多日天气图：每天一个 WeatherItemView，横向排列可滑动，
 * 再画最高温和最低温两条折线（或曲线）穿过各天的点。
 */
public class ZzWeatherView extends HorizontalScrollView {
    private LinearLayout container;
    private List<WeatherModel> list = new ArrayList<>();
    private int lineType = 1;       // 1 直线，其他 平滑曲线
    private Paint linePaint;
    private Path path = new Path();
    private OnWeatherItemClickListener onWeatherItemClickListener;

    public ZzWeatherView(Context context) {
        this(context, null);
    }

    public ZzWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    public void setList(List<WeatherModel> list) {
        this.list = new ArrayList<>(list);
        container.removeAllViews();
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherModel m : this.list) {
            max = Math.max(max, Math.max(m.getDayTemp(), m.getNightTemp()));
            min = Math.min(min, Math.min(m.getDayTemp(), m.getNightTemp()));
        }
        int itemWidth = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.list.size(); i++) {
            final WeatherModel model = this.list.get(i);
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

    public void setLineType(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        linePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener onWeatherItemClickListener) {
        this.onWeatherItemClickListener = onWeatherItemClickListener;
    }

    /** 两条温度线画在各天格子下面（子 View 之前绘制），点盖在线上 */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (container.getChildCount() < 2) {
            return;
        }
        // 线色取数据里的颜色资源，没有时用点的颜色
        int colorRes = list.get(0).getLinecolor();
        if (colorRes != 0) {
            int color = ContextCompat.getColor(getContext(), colorRes);
            drawLine(canvas, true, color);
            drawLine(canvas, false, color);
        } else {
            drawLine(canvas, true, WeatherItemView.DAY_COLOR);
            drawLine(canvas, false, WeatherItemView.NIGHT_COLOR);
        }
    }

    private void drawLine(Canvas canvas, boolean day, int color) {
        path.reset();
        float lastX = 0, lastY = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            WeatherItemView item = (WeatherItemView) container.getChildAt(i);
            float x = container.getLeft() + item.getLeft() + item.getPointX();
            float y = container.getTop() + item.getTop() + (day ? item.getDayY() : item.getNightY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (lineType == 1) {
                path.lineTo(x, y);
            } else {
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            }
            lastX = x;
            lastY = y;
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
    }

    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModel weatherModel);
    }
}
