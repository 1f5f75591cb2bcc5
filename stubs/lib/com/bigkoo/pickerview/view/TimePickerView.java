// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), a small replacement
// written from the app's calls: a dialog at the bottom of the screen (built in code) with 取消/确定
// and one wheel for each field that setType shows (year, month, day, hours, minutes, seconds, each
// followed by its label). 确定 reports the date to onTimeSelect, then closes; every close calls the
// OnDismissListener. show() while showing does nothing.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

public class TimePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    // Calendar fields of the six wheels, in setType order
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private OnDismissListener onDismissListener;

    public TimePickerView(TimePickerBuilder builder) {
        options = builder;
        Calendar start = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(0xFFF5F5F5);
        Button cancel = textButton("取消", builder.cancelColor);
        final Button submit = textButton("确定", builder.submitColor);
        bar.addView(cancel);
        bar.addView(new View(builder.context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(builder.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = new NumberPicker(builder.context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i] = wheel;
            if (builder.type.length > i && builder.type[i]) {
                row.addView(wheel);
                TextView label = new TextView(builder.context);
                label.setText(builder.labels[i]);
                label.setPadding(4, 0, 12, 0);
                row.addView(label);
            }
        }
        wheels[0].setMinValue(START_YEAR);
        wheels[0].setMaxValue(END_YEAR);
        wheels[1].setMinValue(1);
        wheels[1].setMaxValue(12);
        wheels[3].setMaxValue(23);
        wheels[4].setMaxValue(59);
        wheels[5].setMaxValue(59);
        wheels[0].setValue(start.get(Calendar.YEAR));
        wheels[1].setValue(start.get(Calendar.MONTH) + 1);
        updateDays();
        wheels[2].setValue(start.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(start.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(start.get(Calendar.MINUTE));
        wheels[5].setValue(start.get(Calendar.SECOND));
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wheels[0].setOnValueChangedListener(monthChange);
        wheels[1].setOnValueChangedListener(monthChange);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The picker is always shown in a Dialog in this stub. Android-PickerView instead adds its
        // view to the activity's decor view by default, and uses a dialog only when the builder is
        // given isDialog(true).
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(TimePickerView.this);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.listener != null) {
                    // This stub passes the submit button as the view. Android-PickerView instead
                    // passes the view that was given to show(View), or null after a plain show().
                    options.listener.onTimeSelect(getTime().getTime(), submit);
                }
                dismiss();
            }
        });
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public TimePickerView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /** the date on the wheels; fields that are not shown stay as setDate gave them */
    private Calendar getTime() {
        Calendar c = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (options.type.length > i && options.type[i]) {
                c.set(FIELDS[i], i == 1 ? wheels[i].getValue() - 1 : wheels[i].getValue());
            }
        }
        if (!(options.type.length > 2 && options.type[2])) {
            int day = options.date != null ? options.date.get(Calendar.DAY_OF_MONTH) : 1;
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return c;
    }

    /** the day wheel goes to the last day of the chosen month */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMinValue(1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Button textButton(String text, Integer color) {
        Button b = new Button(options.context);
        b.setText(text);
        b.setBackgroundColor(Color.TRANSPARENT);
        if (color != null) {
            b.setTextColor(color);
        }
        return b;
    }
}
