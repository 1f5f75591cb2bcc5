// Stand-in for citypicker's CityPickerView (com.lljjcoder.style.citypickerview), a small replacement
// written from the app's calls: init(context), setConfig, setOnCityItemClickListener, then
// showCityPicker() opens a dialog (built in code) with three wheels - province, city, district -
// filled from CityListLoader; 确定 reports the choice to onSelected, 取消 or back to onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the picker is an AlertDialog with three Android NumberPicker wheels, and it
     * uses only the title and the Hong Kong/Macau/Taiwan switch from CityConfig. Nothing is shown,
     * and no listener is called, when init was not called or no province is left after filtering.
     * Turning the province wheel resets the city and district wheels to their first entries.
     */
    public void showCityPicker() {
        if (context == null) {
            return;
        }
        final List<ProvinceBean> provinces = new ArrayList<>();
        for (ProvinceBean p : CityListLoader.getInstance().getProvinceList(context)) {
            if (config.isShowGAT() || !isGAT(p.getName())) {
                provinces.add(p);
            }
        }
        if (provinces.isEmpty()) {
            return;
        }
        final NumberPicker provinceWheel = newWheel();
        final NumberPicker cityWheel = newWheel();
        final NumberPicker districtWheel = newWheel();
        fill(provinceWheel, provinces);
        fill(cityWheel, provinces.get(0).getCityList());
        fill(districtWheel, provinces.get(0).getCityList().get(0).getCityList());
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityWheel, provinces.get(newVal).getCityList());
                fill(districtWheel, provinces.get(newVal).getCityList().get(0).getCityList());
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtWheel, provinces.get(provinceWheel.getValue()).getCityList().get(newVal).getCityList());
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(provinceWheel, lp);
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(lp));
        wheels.addView(districtWheel, new LinearLayout.LayoutParams(lp));

        new AlertDialog.Builder(context)
                .setTitle(config.getTitle())
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProvinceBean province = provinces.get(provinceWheel.getValue());
                        CityBean city = province.getCityList().get(cityWheel.getValue());
                        DistrictBean district = city.getCityList().get(districtWheel.getValue());
                        if (listener != null) {
                            listener.onSelected(province, city, district);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private static boolean isGAT(String name) {
        return name.contains("香港") || name.contains("澳门") || name.contains("台湾");
    }

    private NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        return wheel;
    }

    /** shows the names of items (their toString()) on the wheel, first one selected */
    private static void fill(NumberPicker wheel, List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).toString();
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }
}
