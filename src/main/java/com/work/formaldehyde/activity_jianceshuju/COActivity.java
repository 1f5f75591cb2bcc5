/*
 * Reuses PM25Activity's page and replaces only the body text with the CO description.
 */
package com.work.formaldehyde.activity_jianceshuju;

import com.work.formaldehyde.R;

/**
 * CO 一氧化碳说明页面
 */
public class COActivity extends PM25Activity {

    @Override
    protected int getTextId() {
        return R.string.co_text;
    }
}
