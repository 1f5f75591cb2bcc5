/*
 * Reuses PM25Activity's page and replaces only the body text with the NO2 description.
 */
package com.work.formaldehyde.activity_jianceshuju;

import com.work.formaldehyde.R;

/**
 * NO2 二氧化氮说明页面
 */
public class No2Activity extends PM25Activity {

    @Override
    protected int getTextId() {
        return R.string.no2_text;
    }
}
