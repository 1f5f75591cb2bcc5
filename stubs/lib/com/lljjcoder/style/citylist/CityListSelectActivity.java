// Stand-in for citypicker's CityListSelectActivity (com.lljjcoder.style.citylist), a small
// replacement written from the app's calls: lists the cities of CityListLoader (a list built in
// code, no layout resources); a tap returns RESULT_OK with the Parcelable CityInfoBean under
// "cityinfo" in the result's extras, as AddressActivity reads it.
package com.lljjcoder.style.citylist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub every city of every province is listed flat, in the loader's order, under a fixed
 * title, and only a tap returns a result. Positions in cities and names match, so a tapped row's
 * position selects its CityInfoBean.
 */
public class CityListSelectActivity extends Activity {

    public static final int CITY_SELECT_RESULT_FRAG = 50;

    private final List<CityInfoBean> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (ProvinceBean province : CityListLoader.getInstance().getProvinceList(this)) {
            for (CityBean city : province.getCityList()) {
                cities.add(new CityInfoBean(city.getId(), city.getName()));
                names.add(city.getName());
            }
        }

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        TextView title = new TextView(this);
        title.setText("选择城市");
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("cityinfo", cities.get(position));
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
