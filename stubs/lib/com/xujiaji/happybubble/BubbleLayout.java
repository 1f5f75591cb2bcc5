// Stand-in for happy-bubble's BubbleLayout (com.xujiaji.happybubble), a small replacement written
// from the app's calls: a frame that draws a rounded bubble in the given colour, with a small arrow
// on the side of the view it points at (BubbleDialog picks the side), around its content.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private int bubbleColor = Color.WHITE;
    private boolean arrowDown = true;
    private float arrowX = -1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        updatePadding();
    }

    public void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        invalidate();
    }

    /** arrow at the bottom (bubble above the view) or at the top; x of its tip in this layout, -1 = centre */
    void setArrow(boolean down, float x) {
        arrowDown = down;
        arrowX = x;
        updatePadding();
        invalidate();
    }

    private int arrowSize() {
        return (int) (8 * density);
    }

    private void updatePadding() {
        int pad = (int) (8 * density);
        setPadding(pad, pad + (arrowDown ? 0 : arrowSize()), pad, pad + (arrowDown ? arrowSize() : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float a = arrowSize();
        float radius = 6 * density;
        RectF body = new RectF(0, arrowDown ? 0 : a, w, arrowDown ? h - a : h);
        float tip = arrowX < 0 ? w / 2 : Math.max(radius + a, Math.min(w - radius - a, arrowX));
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        if (arrowDown) {
            path.moveTo(tip - a, body.bottom);
            path.lineTo(tip, h);
            path.lineTo(tip + a, body.bottom);
        } else {
            path.moveTo(tip - a, body.top);
            path.lineTo(tip, 0);
            path.lineTo(tip + a, body.top);
        }
        path.close();
        paint.setColor(bubbleColor);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
