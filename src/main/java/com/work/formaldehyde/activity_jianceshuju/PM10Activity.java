/*
 * Reuses PM25Activity's page and replaces only the body text with the PM10 description.
 */
package com.work.formaldehyde.activity_jianceshuju;

import com.work.formaldehyde.R;

/**
 * PM10 可吸入颗粒物说明页面
 */
public class PM10Activity extends PM25Activity {

    @Override
    protected int getTextId() {
        return R.string.pm10_text;
    }
}
