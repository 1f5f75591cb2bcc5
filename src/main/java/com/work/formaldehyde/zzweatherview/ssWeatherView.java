package com.work.formaldehyde.zzweatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.work.formaldehyde.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 24小时空气质量条：每小时一个 WeatherItemView，横向排列可滑动，
 * 再用折线（或曲线）把各小时 TemperatureView 上的点连起来。
 */
public class ssWeatherView extends HorizontalScrollView {
    static final int LINE_COLOR = 0xFF5AB5F0;

    private LinearLayout container;
    private List<WeatherModels> list = new ArrayList<>();
    private int lineType = 1;       // 1 直线，其他 平滑曲线
    private Paint linePaint;
    private Path path = new Path();
    private OnWeatherItemClickListener onWeatherItemClickListener;

    public ssWeatherView(Context context) {
        this(context, null);
    }

    public ssWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ssWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(4);
    }

    public void setList(List<WeatherModels> list) {
        this.list = new ArrayList<>(list);
        container.removeAllViews();
        if (this.list.isEmpty()) {
            invalidate();
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherModels m : this.list) {
            max = Math.max(max, m.getNightTemp());
            min = Math.min(min, m.getNightTemp());
        }
        int itemWidth = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.list.size(); i++) {
            final WeatherModels model = this.list.get(i);
            final int position = i;
            final WeatherItemView itemView = new WeatherItemView(getContext());
            itemView.setNightTemp(model.getNightTemp());
            itemView.setMaxTemp(max);
            itemView.setMinTemp(min);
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

    /** 连线画在各小时格子下面（子 View 之前绘制），点盖在线上 */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = container.getChildCount();
        if (count < 2) {
            return;
        }
        path.reset();
        float lastX = 0, lastY = 0;
        for (int i = 0; i < count; i++) {
            WeatherItemView item = (WeatherItemView) container.getChildAt(i);
            TemperatureView ttv = (TemperatureView) item.findViewById(R.id.ttv_days);
            float x = container.getLeft() + item.getLeft() + item.getTempX() + ttv.getPointX();
            float y = container.getTop() + item.getTop() + item.getTempY() + ttv.getPointY();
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
        canvas.drawPath(path, linePaint);
    }

    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModels weatherModel);
    }
}
