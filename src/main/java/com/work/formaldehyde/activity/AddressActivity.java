/*
 * Lets a logged-in user enter a delivery contact (name, phone, detailed address, city and a
 * default flag) and posts it to the address endpoint, either as a new entry or, with an address
 * id, as an edit. When it is opened for an order, it also posts the new contact to the
 * order-update endpoint. onCreate seeds the city from the stored location, init fills the fields
 * from the launching intent, and onActivityResult replaces the city from the city picker. onClick
 * validates the input and starts the requests; each runs on its own thread and hands the raw reply
 * to a Handler (gethot1 or gethot5), which parses the JSON on the main thread. The background
 * threads read the string fields that the click handler filled just before starting them.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lljjcoder.style.citylist.CityListSelectActivity;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.callback.ChangeAddressCallBack;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AddressActivity extends Activity implements View.OnClickListener {

    private static final String TAG = AddressActivity.class.getSimpleName();

    private Switch mraddress;
    private EditText name;
    private EditText phone;
    private EditText address;
    private TextView weizhi;
    private RelativeLayout submit;
    private LinearLayout check_city;
    private Request request;
    private String opentype;
    private String namestr;
    private String phonestr;
    private String addressstr;
    private String citys;
    private String namestrs;
    private String addrstr;
    private String phonestrs;
    private String defaultstr;
    private String addridstr;
    private TextView titile_name;
    /**
     * Holds "0" or "1" and is sent as the "default" form field. The switch listener sets it, and
     * in edit or order mode it is overwritten from the intent's "default" extra.
     */
    private String def = "0";//是否为默认地址
    private String dingdan;//是否为订单修改地址
    private String dingdan_id;//订单id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_address);
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(this,"user");
        String location_city_address = sharedPrefUtil.getString("location_city_address", null);
        Log.i(TAG, "location_city_address ------------ " + location_city_address);
        // Starts from the last stored location city. It stays null if none was stored, until a
        // city is picked from the list; an address is not submitted without one.
        citys = location_city_address;

        ((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);
        titile_name = (TextView) findViewById(R.id.tv_titile_name);
        titile_name.setText(R.string.new_pp);
        // Without a network connection init is skipped, so the submit button, switch and city
        // picker get no listeners and only the back button responds.
        if (ApiUtils.isNetworkConnected(this)) {
            init();
        }
    }

    /**
     * The "opentype" extra picks the mode: "1" prefills the form for editing and keeps the
     * "addrid" extra. A "dingdan" extra equal to "dingdan" marks order mode, which prefills the
     * same fields and keeps the order id.
     */
    public void init() {
        Intent openIntent = getIntent();
        opentype = openIntent.getStringExtra("opentype");
        weizhi = (TextView) findViewById(R.id.weizhi);
        mraddress = (Switch) findViewById(R.id.mraddress);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        //姓名
        name = (EditText) findViewById(R.id.name);
        //电话
        phone = (EditText) findViewById(R.id.phone);
        //详细地址
        address = (EditText) findViewById(R.id.address);
        //选择城市
        check_city = (LinearLayout) findViewById(R.id.check_city);
        check_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, CityListSelectActivity.class);
                // Request code 50 is the one onActivityResult checks before reading the picked
                // city.
                startActivityForResult(intent, 50);
            }
        });
        //是否设置为默认地址
        mraddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    def = "1";
                } else {
                    def = "0";
                }
            }
        });
        // Shows the stored location city; this can be null, which leaves the label empty until a
        // city is picked.
        weizhi.setText(citys);
        if (opentype.equals("1")) {
            titile_name.setText("编辑收货人");
            Intent intent = getIntent();
            namestrs = intent.getStringExtra("name");
            name.setText(namestrs);
            addrstr = intent.getStringExtra("addr");
            address.setText(addrstr);
            phonestrs = intent.getStringExtra("phone");
            phone.setText(phonestrs);
            // Setting the switch fires the listener above only when its state actually changes,
            // and that listener writes the same "0" or "1" back into def.
            def = intent.getStringExtra("default");
            if (def.equals("1")) {
                mraddress.setChecked(true);
            } else {
                mraddress.setChecked(false);
            }
            addridstr = intent.getStringExtra("addrid");
        }

        dingdan = openIntent.getStringExtra("dingdan");
        Log.i(TAG, "dingdan---------- " + dingdan);
        // Order mode does not touch the switch, so def comes straight from the extra. It also
        // skips the city check in onClick and later sends this order id to upOrder.
        if (!PublicUtils.isEmpty(dingdan) && "dingdan".equals(dingdan)) {
            namestrs = openIntent.getStringExtra("name");
            name.setText(namestrs);
            addrstr = openIntent.getStringExtra("addr");
            address.setText(addrstr);
            phonestrs = openIntent.getStringExtra("phone");
            phone.setText(phonestrs);
            def = openIntent.getStringExtra("default");
            dingdan_id = openIntent.getStringExtra("id");
            opentype = openIntent.getStringExtra("opentype");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or a missing "cityinfo" parcel all leave the current
        // city unchanged.
        if (requestCode == 50 && resultCode == RESULT_OK) {

            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            CityInfoBean cityInfoBean = bundle.getParcelable("cityinfo");
            if (cityInfoBean == null) {
                return;
            }
            citys = cityInfoBean.getName();
            weizhi.setText(citys);
        }

    }

    public void onResume() {
        super.onResume();
        // Reports the page's visible period to Umeng analytics; onPause below closes it.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                namestr = name.getText().toString();
                phonestr = phone.getText().toString();
                addressstr = address.getText().toString();
                // An empty user id sends the user to the login screen instead. Otherwise the
                // checks run in order (name, phone, address, city), and only the first empty field
                // gets a toast.
                if (!Url.USER_ID.equals("")) {
                    if (namestr.equals("")) {
                        ApiUtils.SetToast(this, "请输入收货人名称!");
                    } else if (phonestr.equals("")) {
                        ApiUtils.SetToast(this, "请输入收货人电话!");
                    } else if (addressstr.equals("")) {
                        ApiUtils.SetToast(this, "请输入详细地址!");
                    } else if (citys == null && !"dingdan".equals(dingdan)) {
                        ApiUtils.SetToast(this, "请选择城市!");
                    } else {

                        // The busy popup is closed by either reply handler or, failing that, by
                        // the runnable below after 10000 ms. A request thread that throws posts
                        // nothing, so in that case only the timer closes it.
                        ApiUtils.windows(AddressActivity.this, submit, "添加中~~");
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                ApiUtils.closepopup();
                            }
                        };
                        handler.postDelayed(runnable, 10000);
                        // "0" posts a new address; any other value takes the branch that also
                        // sends "addrid" from edit mode.
                        if (opentype.equals("0")) {
                            okHttp_postFromParameters(0);
                        } else {
                            okHttp_postFromParameters(1);
                        }
                        // In order mode the address save and the order update run on separate
                        // threads at the same time. Their replies can therefore reach gethot1 and
                        // gethot5 in either order.
                        if (!PublicUtils.isEmpty(dingdan) && "dingdan".equals(dingdan)) {
                            upOrder();
                        }
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // Builds a scene-transition bundle so the login screen opens with the activity
                    // transition animation.
                    ActivityOptions op = ActivityOptions.makeSceneTransitionAnimation(AddressActivity.this);
                    startActivity(intent, op.toBundle());
                    ApiUtils.SetToast(this, "请先登录");
                }
                break;
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }

    /**
     * With id 0 this posts uid, token, name, city, address, phone and default to Url.ADDADDRESS.
     * Any other id posts to the same URL with "addrid" added. The request is built and executed on
     * a new thread, and exceptions are only printed.
     */
    private void okHttp_postFromParameters(final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    if (id == 0) {
                        RequestBody formBody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("name", namestr)
                                .add("city", citys)
                                .add("addr", addressstr)
                                .add("phone", phonestr)
                                .add("default", def)
                                .build();
                        ApiUtils.SetLog("citys=" + citys);
                        request = new Request.Builder()
                                .url(Url.ADDADDRESS)
                                .post(formBody)
                                .build();
                    } else {
                        RequestBody formBody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("name", namestr)
                                .add("city", citys)
                                .add("addr", addressstr)
                                .add("phone", phonestr)
                                .add("default", def)
                                .add("addrid", addridstr)
                                .build();
                        request = new Request.Builder()
                                .url(Url.ADDADDRESS)
                                .post(formBody)
                                .build();
                    }

                    // execute() blocks this background thread until the server answers. The body
                    // is read once as a string and passed unparsed to gethot1.
                    Response response = mOkHttpClient.newCall(request).execute();
                    String info = response.body().string();
                    Message msg = new Message();
                    msg.obj = info;
                    gethot1.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created during activity construction, so messages are handled on the main thread where views
     * can be touched. A "code" of "1" goes back and sets SelectAddressActivity.isboole. Any other
     * code shows the server's "msg" text. A reply that is not valid JSON is only logged.
     */
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        onBackPressed();
                        SelectAddressActivity.isboole = true;
                        ApiUtils.SetToast(AddressActivity.this, "添加成功");
                    } else {
                        String msgs = jsonObject.getString("msg");
                        ApiUtils.SetToast(AddressActivity.this, msgs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 修改未支付订单的地址
     */

    private void upOrder() {
        // Posts the order id and the new name, phone and address to Url.upOrder under the "user_*"
        // keys, without a city. The reply goes to gethot5, and exceptions are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("id", dingdan_id)
                            .add("user_address", addressstr)
                            .add("user_phone", phonestr)
                            .add("user_name", namestr)
                            .build();
                    Log.e(TAG, "uid--------------- " + Url.USER_ID);
                    Log.e(TAG, "id--------------- " + dingdan_id);
                    Log.e(TAG, "user_address--------------- " + addressstr);
                    Log.e(TAG, "user_phone--------------- " + phonestr);
                    Log.e(TAG, "user_name--------------- " + namestr);
                    Request request = new Request.Builder()
                            .url(Url.upOrder)
                            .post(formBody)
                            .build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String info = response.body().string();
                    Log.e(TAG, "修改未支付订单的地址--------------- " + info);
                    Message msg = new Message();
                    msg.obj = info;
                    gethot5.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On code "1" this notifies ChangeAddressCallBack, returns the name, phone and address to the
     * caller and finishes the activity. Any other code shows the server's "msg", and a reply that
     * is not valid JSON is only printed.
     */
    public Handler gethot5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        //修改地址回调
                        ChangeAddressCallBack.showCallBack("修改地址成功");
                        Intent intent = new Intent();
                        intent.putExtra("user_name", namestr);
                        intent.putExtra("user_phone", phonestr);
                        intent.putExtra("user_address", addressstr);
                        // The result code is 110 rather than RESULT_OK, so the calling screen has
                        // to match 110 to read these extras.
                        setResult(110, intent);
                        finish();
                        ApiUtils.SetToast(AddressActivity.this, jsonObject.getString("msg"));
                    } else {
                        String msg1 = jsonObject.getString("msg");
                        ApiUtils.SetToast(AddressActivity.this, msg1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
