/*
 * Reuses the PM2.5 explanation screen unchanged and only swaps in the SO2 text resource through
 * getTextId.
 */
package com.work.formaldehyde.activity_jianceshuju;

import com.work.formaldehyde.R;

/**
 * SO2 二氧化硫说明页面
 */
public class So2Activity extends PM25Activity {

    @Override
    protected int getTextId() {
        return R.string.so2_text;
    }
}
