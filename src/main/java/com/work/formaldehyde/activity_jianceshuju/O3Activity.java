/*
 * Reuses PM25Activity's page and replaces only the body text with the O3 description.
 */
package com.work.formaldehyde.activity_jianceshuju;

import com.work.formaldehyde.R;

/**
 * O3 臭氧说明页面
 */
public class O3Activity extends PM25Activity {

    @Override
    protected int getTextId() {
        return R.string.o3_text;
    }
}
