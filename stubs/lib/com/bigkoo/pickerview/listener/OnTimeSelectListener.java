// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview.listener), a small
// replacement written from the app's calls: told the chosen date when 确定 is pressed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
