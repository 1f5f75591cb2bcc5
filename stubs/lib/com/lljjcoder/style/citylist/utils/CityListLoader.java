// Stand-in for citypicker's CityListLoader (com.lljjcoder.style.citylist.utils), a small replacement
// written from the app's calls: loadCityData(context) reads the province/city/district list from the
// asset lljjcoder_city_data.json; CityListSelectActivity and CityPickerView show it.
package com.lljjcoder.style.citylist.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.bean.ProvinceBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CityListLoader {

    public static final String ASSET = "lljjcoder_city_data.json";

    private static CityListLoader instance;

    private List<ProvinceBean> provinces = new ArrayList<>();

    public static synchronized CityListLoader getInstance() {
        if (instance == null) {
            instance = new CityListLoader();
        }
        return instance;
    }

    public void loadCityData(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET), "UTF-8")) {
            List<ProvinceBean> list = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
            }.getType());
            provinces = list != null ? list : new ArrayList<ProvinceBean>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** the provinces loaded so far (loads them first if nothing is loaded yet) */
    public List<ProvinceBean> getProvinceList(Context context) {
        if (provinces.isEmpty()) {
            loadCityData(context);
        }
        return provinces;
    }
}
