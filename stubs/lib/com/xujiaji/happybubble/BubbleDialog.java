// Stand-in for happy-bubble's BubbleDialog (com.xujiaji.happybubble), a small replacement written
// from the app's calls: a dialog whose window holds the BubbleLayout with the given content, placed
// above the clicked view (below it when there is no room above), centred on it and moved down by
// setOffsetY. calBar(true) takes the status bar height into account; a touch outside closes it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private boolean calBar;
    private int offsetY;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog addContentView(View view) {
        contentView = view;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    public BubbleDialog calBar(boolean cal) {
        calBar = cal;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BubbleDialog setTransParentBackground() {
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return this;
    }

    @Override
    public void show() {
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(getContext());
        }
        if (contentView != null && contentView.getParent() == null) {
            bubbleLayout.addView(contentView);
        }
        if (bubbleLayout.getParent() == null) {
            setContentView(bubbleLayout);
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            place(window);
        }
        super.show();
    }

    /**
     * This stub places the bubble only above or below the clicked view, centred on it and clamped
     * to the screen width. It centres the dialog when no view was given. Example: view top 300,
     * status bar 60, bubble height 200: 300 - 60 >= 200, so the bubble goes above, at y = 300 -
     * 200 - 60 + offsetY.
     */
    private void place(Window window) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        bubbleLayout.setArrow(true, -1);
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = bubbleLayout.getMeasuredWidth();
        int h = bubbleLayout.getMeasuredHeight();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (clickedView != null) {
            int[] loc = new int[2];
            clickedView.getLocationOnScreen(loc);
            int bar = calBar ? statusBarHeight() : 0;
            int centerX = loc[0] + clickedView.getWidth() / 2;
            int x = Math.max(0, Math.min(dm.widthPixels - w, centerX - w / 2));
            boolean above = loc[1] - bar >= h;
            lp.x = x;
            lp.y = (above ? loc[1] - h : loc[1] + clickedView.getHeight()) - bar + offsetY;
            bubbleLayout.setArrow(above, centerX - x);
        } else {
            lp.gravity = Gravity.CENTER;
        }
        window.setAttributes(lp);
    }

    private int statusBarHeight() {
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
    }
}
