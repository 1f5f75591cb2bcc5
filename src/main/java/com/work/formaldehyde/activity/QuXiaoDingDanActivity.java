/*
 * Lets the user cancel an order and ask for a refund. It shows the order's goods and amount from
 * the launching intent, lets the user pick a return reason from a dropdown popup, attach one
 * gallery image if they wish, and type a note. On submit, postfile sends all of these as a
 * multipart form from a background thread. The response comes back through the gethot handler on
 * the main thread, which closes the progress popup and then either finishes the activity or shows
 * the server's message. init must run first, since it binds the views and builds the reason
 * markers and adapter that windows() and postfile read.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.OrdersDetailsAdapter;
import com.work.formaldehyde.adapter.QuXiaoDingDanAdapter;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.AppManager;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.MyListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class QuXiaoDingDanActivity extends Activity implements View.OnClickListener {

    private static final String TAG = QuXiaoDingDanActivity.class.getSimpleName();
    private EditText beizhu;
    private Context mContext;
    private RelativeLayout dianji;
    private TextView TextView;
    private LinearLayout addimg;
    /**
     * Order amount from the intent; it is shown with a currency suffix and sent as return_money
     * through String.valueOf, e.g. 12.5f becomes "12.5".
     */
    private float order_money;
    private RelativeLayout one;
    private TextView fankui_tijiao, quxiaoyuanyin;
    /**
     * Image picked from the gallery, or null if none was picked or its path could not be resolved;
     * postfile reads it when the submit button is tapped.
     */
    public File filesa;
    private String url = "";
    private String order_number;
    /**
     * Counts the images picked so far; each pick that returns data adds one.
     */
    private int index = 0;
    private PopupWindow popupWindows;
    private ImageView loction_xia_img_one;
    /**
     * One marker per reason row: "2" marks the selected reason and "1" the others, kept in step
     * with the positions handled in windows().
     */
    private ArrayList<String> yuanyinlist = new ArrayList<>();
    private QuXiaoDingDanAdapter quXiaoDingDanAdapter;
    private ImageView comeback;
    /**
     * True while the reason popup is closed; it stops a second popup from opening before the first
     * is dismissed.
     */
    private Boolean kq = true;
    private File fl;
    /**
     * Selected return reason, sent as return_explain; it starts as the first option so that a
     * submit without choosing still carries a reason.
     */
    private String tuihuangliyou = "七天无理由退货";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(QuXiaoDingDanActivity.this, 1);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_quxiaodingdan);
        mContext = this;
        // Without a network connection init is skipped, so no views are bound and no click
        // listeners are set.
        if (ApiUtils.isNetworkConnected(mContext))
            init();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void init() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = (TextView) findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.cancel_order);
        MyListView listview = (MyListView) findViewById(R.id.listview);

        // The launching intent must carry the order under "orders_data"; its goods, number and
        // amount drive the whole screen.
        final OrdersModel.DataBean dataBean = (OrdersModel.DataBean) getIntent().getSerializableExtra("orders_data");
        Log.i(TAG, "dataBean--------" + dataBean);
        List<OrdersModel.DataBean.GoodsBean> goods = dataBean.getGoods();
        // The goods list gets an adapter only when it is non-empty; otherwise the list view stays
        // empty.
        if (goods != null && goods.size() > 0)
            listview.setAdapter(new OrdersDetailsAdapter(goods, mContext));
        order_number = dataBean.getOrder_number();
        order_money = dataBean.getOrder_money();
        quxiaoyuanyin = findViewById(R.id.quxiaoyuanyin);
        quxiaoyuanyin.setText(tuihuangliyou);
        beizhu = findViewById(R.id.beizhu);
        TextView gouwuche_money = findViewById(R.id.gouwuche_money);
        gouwuche_money.setText(order_money + "元");
        RelativeLayout kqr = findViewById(R.id.kqr);
        kqr.setOnClickListener(this);
        loction_xia_img_one = (ImageView) findViewById(R.id.loction_xia_img_one);
        addimg = (LinearLayout) findViewById(R.id.addimg);
        one = (RelativeLayout) findViewById(R.id.one);
        one.setOnClickListener(this);
        fankui_tijiao = (TextView) findViewById(R.id.fankui_tijiao);
        fankui_tijiao.setOnClickListener(this);
        // Must run before the reason popup opens, because windows() binds quXiaoDingDanAdapter
        // built here.
        Init();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.kqr:

                // The pivot is set to the arrow's centre so that the turn spins it in place rather
                // than around its corner.
                loction_xia_img_one.setPivotX(loction_xia_img_one.getWidth() / 2);
                loction_xia_img_one.setPivotY(loction_xia_img_one.getHeight() / 2);
                // Opens the popup only when none is showing; onDismiss later resets kq to true and
                // turns the arrow on to 360 degrees.
                if (kq) {
                    loction_xia_img_one.animate().rotation(180);
                    kq = false;


                    windows(QuXiaoDingDanActivity.this);
                }

                break;

            case R.id.one:
                // Opens the gallery with request code 2, which onActivityResult matches in order
                // to add the picked image.
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, 2);
                break;
            case R.id.fankui_tijiao:

                // Shows a progress popup that is closed either by gethot when the response arrives
                // or by this 10000 ms timer, whichever comes first; if the request throws, no
                // message is sent and the timer is the only thing that closes it.
                ApiUtils.windows(QuXiaoDingDanActivity.this, fankui_tijiao, "取消中");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                // filesa may be null, and postfile then sends an empty images field.
                postfile(filesa);

                break;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Once three images have been counted, the add-image tile stays hidden when the user comes
        // back to the screen.
        if (index == 3) {
            one.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:

                // A null result, e.g. when the picker is cancelled, adds nothing and leaves filesa
                // as it was.
                if (data != null) {

                    Uri uri = data.getData();
                    // The new thumbnail copies the measured size of the add tile, so it takes the
                    // same slot, with a 24 px left margin.
                    int width = one.getMeasuredWidth();
                    int height = one.getMeasuredHeight();

                    //發佈類型圖片
                    ImageView img1 = new ImageView(this);
                    LinearLayout.LayoutParams mParam1 = new LinearLayout.LayoutParams(width, height);
                    mParam1.setMargins(24, 0, 0, 0);
                    img1.setLayoutParams(mParam1);
                    img1.setImageURI(uri);
                    img1.setScaleType(ImageView.ScaleType.FIT_XY);
                    addimg.addView(img1);

                    url = uri.toString();
                    index++;


                    // The add tile is hidden after each pick, so the attached image takes its
                    // place in the row.
                    one.setVisibility(View.GONE);

                    // The file path comes from the media store DATA column, and the cursor below
                    // repeats the same lookup on the same URI.
                    filesa = uri2File(uri);
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null,
                            null, null);
                    actualimagecursor.moveToFirst();
                    int column = actualimagecursor.getColumnIndex(proj[0]);
                    // A missing column or a null value gives an empty path instead of an
                    // exception.
                    String img_path = column < 0 || actualimagecursor.isNull(column) ? ""
                            : actualimagecursor.getString(column);
                    try {
                        URLEncoder.encode(img_path, "utf-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    actualimagecursor.close();
                    if (img_path.equals("")) {
                    }
                }

                break;
            default:
                break;

        }
    }

    /**
     * Builds seven markers. The i == 0 pass adds "2" and then "1", and the other five passes add
     * "1" each, giving [2,1,1,1,1,1,1] to match the seven reasons at positions 0 to 6 in
     * windows(). Calling it again would append seven more.
     */
    public void Init() {
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                yuanyinlist.add("2");
            }
            yuanyinlist.add("1");
        }
        quXiaoDingDanAdapter = new QuXiaoDingDanAdapter(yuanyinlist, mContext);
    }

    /**
     * Builds the reason dropdown and shows it under the arrow, dimming the activity window to
     * alpha 0.4 until the popup is dismissed.
     */
    public void windows(Context mContext) {
        //引入窗口配置文件
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.popupwindow_quxiao, null);
        ListView slv = view.findViewById(R.id.zhuwo_check_list);
        slv.setAdapter(quXiaoDingDanAdapter);

        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every other selected marker is reset to "1" before the tapped row is marked, so
                // exactly one row holds "2"; e.g. tapping position 3 on [2,1,1,1,1,1,1] gives
                // [1,1,1,2,1,1,1].
                for (int i = 0; i < yuanyinlist.size(); i++) {
                    if (yuanyinlist.get(i).equals("2")) {
                        if (i != position) {
                            yuanyinlist.set(i, "1");
                        }
                    }
                }
                yuanyinlist.set(position, "2");
                quXiaoDingDanAdapter.notifyDataSetChanged();
                // Each position stores its reason text, shows it in quxiaoyuanyin and dismisses
                // the popup, which runs onDismiss.
                switch (position) {
                    case 0:
                        tuihuangliyou = "七天无理由退货";
                        quxiaoyuanyin.setText(tuihuangliyou);
                        popupWindows.dismiss();
                        break;
                    case 1:
                        tuihuangliyou = "收到商品破损";
                        quxiaoyuanyin.setText(tuihuangliyou);
                        popupWindows.dismiss();
                        break;
                    case 2:
                        tuihuangliyou = "商品错发/漏发";
                        quxiaoyuanyin.setText(tuihuangliyou);
                        popupWindows.dismiss();
                        break;
                    case 3:
                        tuihuangliyou = "未按约定时间发货";
                        quxiaoyuanyin.setText(tuihuangliyou);
                        popupWindows.dismiss();
                        break;
                    case 4:
                        tuihuangliyou = "商品质量有问题";
                        quxiaoyuanyin.setText(tuihuangliyou);
                        popupWindows.dismiss();
                        break;
                    case 5:
                        tuihuangliyou = "商品拍错了";
                        quxiaoyuanyin.setText(tuihuangliyou);
                        popupWindows.dismiss();
                        break;
                    case 6:
                        tuihuangliyou = "其他";
                        quxiaoyuanyin.setText(tuihuangliyou);
                        popupWindows.dismiss();
                        break;
                }
            }
        });

        // Width is two fifths of the display width, e.g. a 1080 px display gives 432 px; the last
        // argument makes the popup focusable.
        popupWindows = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth() * 2 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity, turns the arrow back and lets the popup open again
                // through kq.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                loction_xia_img_one.animate().rotation(360);
                kq = true;
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);

        //获取窗口的配置，设置透明度等参数
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;//透明度
        getWindow().setAttributes(lp);
        popupWindows.showAsDropDown(loction_xia_img_one, 0, 0, Gravity.LEFT);
    }

    /**
     * Turns a content URI into a File through the DATA column of a media store query.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        // When the query returns no cursor, the URI path itself is used as the file path. Without a
        // path column or value there is no file (null), and the request goes without an image.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actual_image_column_index < 0 ? null : actualimagecursor
                    .getString(actual_image_column_index);
        }
        return img_path == null ? null : new File(img_path);
    }

    /**
     * 提交数据
     */
    public void postfile(final File file) {

        // execute() blocks, so the request runs on a new thread, and the UI is touched only
        // through gethot.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();


                    MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
                    RequestBody requestBody;
                    // Both branches send the same six text fields. With a file, the images part
                    // carries its name and bytes; without one, images is an empty text field.
                    if (file != null) {
                        requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("uid", Url.USER_ID)
                                .addFormDataPart("logintoken", Url.LOGIN_TOKEN)
                                .addFormDataPart("order_number", order_number)
                                .addFormDataPart("return_money", String.valueOf(order_money))
                                .addFormDataPart("return_cause", beizhu.getText().toString())
                                .addFormDataPart("return_explain", tuihuangliyou)
                                .addFormDataPart("images", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                                .build();

                    } else {
                        requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("uid", Url.USER_ID)
                                .addFormDataPart("logintoken", Url.LOGIN_TOKEN)
                                .addFormDataPart("order_number", order_number)
                                .addFormDataPart("return_money", String.valueOf(order_money))
                                .addFormDataPart("return_cause", beizhu.getText().toString())
                                .addFormDataPart("return_explain", tuihuangliyou)
                                .addFormDataPart("images", "")
                                .build();
                    }


                    Request.Builder builder = new Request.Builder();
                    builder.url(com.work.formaldehyde.util.Url.TUIKUAN).post(requestBody).build();
                    Request request = builder.build();
                    Call call = client.newCall(request);
                    Response response = call.execute();
                    // The raw body string is handed to gethot; nothing is parsed on this thread.
                    String string = response.body().string();
                    Message message = new Message();
                    message.obj = string;
                    gethot.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there and
     * can update views and finish the activity.
     */
    public Handler gethot = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    String message = json.getString("msg");
                    // The code arrives as a string. "1" shows a success toast and finishes the
                    // screen, and any other code shows the server's msg. A body that is not JSON,
                    // or that lacks code or msg, throws and is only logged, after the popup has
                    // already closed.
                    if (code.equals("1")) {
                        ApiUtils.SetToast(mContext, "申请成功");
                        finish();
                    } else {
                        ApiUtils.SetToast(mContext, message);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
