/*
 * Sets up device location once at launch, then goes straight to the main screen. onCreate stores a
 * LocationManager and a MyLocationListener in static fields for other pages. Only when fine
 * location is already granted does it feed the last known network fix to the listener and
 * subscribe it to network updates; no permission is requested here. The listener records latitude
 * and longitude and reverse-geocodes each fix into a city name and a longer address, which it
 * writes to the "user" preferences and to Url.ADDRESSCITY.
 */
package com.work.formaldehyde.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;

import java.io.IOException;
import java.util.List;

/**
 * 启动页：准备定位（定位管理器与监听器供天气页、客服页使用），然后进入主界面
 */
public class SplashActivity extends AppCompatActivity {
    public static LocationManager locationManager;
    /**
     * Static so other screens can reuse the manager and this same listener after the splash has
     * finished.
     */
    public static LocationListener myLocationListener;
    /** 最近一次定位的经纬度 */
    public static String latLongString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The application context is passed because the listener outlives this activity.
        myLocationListener = new MyLocationListener(getApplicationContext());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // Passing the cached fix through the listener yields a city right away, before any
                // update arrives.
                myLocationListener.onLocationChanged(location);
            }
            // A minimum time and distance of 0 ask for every update the network provider produces.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener);
        }
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the splash off the back stack, so pressing back on the main screen does not
        // return here.
        finish();
    }

    /**
     * 把定位结果转成城市名（如"北京市"），存入 "user" 的 location_city / location_city_address 和 Url.ADDRESSCITY
     */
    static class MyLocationListener implements LocationListener {
        private Context context;

        MyLocationListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            latLongString = location.getLatitude() + "," + location.getLongitude();
            try {
                // Geocoder.getFromLocation is a blocking lookup that may throw IOException; at
                // most one address is requested.
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }
                Address address = addresses.get(0);
                String province = address.getAdminArea();
                // When locality is missing the province stands in for the city, e.g. admin area
                // "北京市" with no locality gives city "北京市".
                String city = PublicUtils.isEmpty(address.getLocality()) ? province : address.getLocality();
                if (PublicUtils.isEmpty(city)) {
                    return;
                }
                // For example, province "广东省", city "深圳市" and sub-locality "南山区" give "广东省深圳市南山区";
                // when the province equals the city it is dropped, so "北京市" plus "海淀区" gives
                // "北京市海淀区".
                String cityAddress = (PublicUtils.isEmpty(province) || province.equals(city) ? "" : province) + city
                        + (PublicUtils.isEmpty(address.getSubLocality()) ? "" : address.getSubLocality());
                SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context, "user");
                sharedPrefUtil.putString("location_city", city);
                sharedPrefUtil.putString("location_city_address", cityAddress);
                sharedPrefUtil.commit();
                // The static URL field is set only after the preferences are saved, and only when
                // a city name was found.
                Url.ADDRESSCITY = city;
            } catch (IOException e) {
                ApiUtils.SetLog("定位解析失败：" + e);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
