// Stand-in for SlimChart (com.mancj.slimchart), which no registry serves: a small replacement
// written from the app's calls. The app only declares a field of this type and gives it no data,
// so, like the real chart without stats, it is a view that draws nothing.
package com.mancj.slimchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SlimChart extends View {

    public SlimChart(Context context) {
        super(context);
    }

    public SlimChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlimChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
