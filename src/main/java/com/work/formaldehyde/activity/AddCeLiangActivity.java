/*
 * An Android screen for entering one indoor reading (temperature, humidity, a formaldehyde value,
 * a room and a date) and posting it to the server as either a new record or an update of an
 * existing one. onCreate calls init, which wires the views, builds the date picker and the room
 * list, and pre-fills the fields in edit mode. Submitting runs tijiaoshuju, which validates and
 * then starts okHttp_postFromParameters on a worker thread; the reply text comes back through
 * gethot1 on the main thread. The fields now_address, now_time, zhuangtai and updatestrid are
 * shared by the UI callbacks and the request thread.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.JianCeZuoAdapter;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AddCeLiangActivity extends Activity implements View.OnClickListener {

    private EditText wendu;
    private EditText shidu;
    private EditText shuju;
    /**
     * Room name sent as "room"; it keeps this default until a popup row or the custom-name dialog
     * replaces it.
     */
    private String now_address = "主卧";
    private TextView weizhi;
    /**
     * Replaced in init by the launching intent's "zhuangtai" extra, which must be present because
     * init calls equals on it directly; "0" sends a new record, any other value adds "recordid" to
     * the request.
     */
    private String zhuangtai="0";
    TimePickerView pvTime;
    private String wendus="";
    private String shidus="";
    private String jiaquans="";
    /**
     * Record id taken from the intent in edit mode and sent as "recordid".
     */
    private String updatestrid="";
    private RelativeLayout submit;
    private RelativeLayout kqr;
    private ImageView loction_xia_img_one;
    private PopupWindow popupWindows;
    /**
     * True while the room popup is closed; a click on kqr opens a popup only when this is true,
     * and the popup's dismiss listener sets it back.
     */
    private Boolean kq = true;
    /**
     * One flag per popup row, "2" for the highlighted row and "1" for the rest; the adapter reads
     * this same list.
     */
    private ArrayList<String> zhuwolist = new ArrayList<>();
    private JianCeZuoAdapter jianCeZuoAdapter;
    private TextView today_time;
    /**
     * Date sent as "times"; it starts as today in yyyy-MM-dd form, but the picker writes month and
     * day without zero padding, so the third month and fifth day give "-3-5" rather than "-03-05".
     */
    private String now_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this,0);
        setContentView(R.layout.activity_addceliang);
        // init() sets up the form with or without a network; only sending needs one.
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
        RelativeLayout backbtn = (RelativeLayout) findViewById(R.id.rl_back);
        backbtn.setOnClickListener(this);
        TextView name = (TextView) findViewById(R.id.tv_titile_name);
        name.setText(R.string.addceliang);
        Intent intent=getIntent();
        zhuangtai=intent.getStringExtra("zhuangtai");


        LinearLayout sjhm = (LinearLayout) findViewById(R.id.sjhm);
        sjhm.setOnClickListener(this);
        weizhi=(TextView)findViewById(R.id.weizhi);

        // Built here so pvTime already exists when the sjhm row is clicked.
        DateTimePpicke(this);
        wendu=(EditText)findViewById(R.id.wendu);
        wendu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Blocks only exact whole-number text from 41 to 99: "4" and "40" stay, "45" is
              // cleared, while "100", "045" or "41.5" match nothing and stay. Clearing the text
              // fires this watcher again, but "" matches no number, so it stops.
              for(int i=41;i<=99;i++){
                  if(wendu.getText().toString().equals(String.valueOf(i))){
                      wendu.setText("");
                      ApiUtils.SetToast(AddCeLiangActivity.this, "请输入0-40之间的数字");
                  }
              }
            }
        });
        shidu=(EditText)findViewById(R.id.shidu);
        shidu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same check for 101 to 999: "100" stays, "150" is cleared, and a four-digit value
                // such as "1000" is not matched.
                for(int i=101;i<=999;i++){
                    if(shidu.getText().toString().equals(String.valueOf(i))){
                        shidu.setText("");
                        ApiUtils.SetToast(AddCeLiangActivity.this, "请输入0-100之间的数字");
                    }
                }
            }
        });
        shuju=(EditText)findViewById(R.id.shuju);
        submit=(RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        kqr = (RelativeLayout) findViewById(R.id.kqr);
        kqr.setOnClickListener(this);
        loction_xia_img_one = (ImageView) findViewById(R.id.loction_xia_img_one);
        // Must run before any click on kqr, because windows hands this adapter to the list.
        Init();

        today_time = (TextView) findViewById(R.id.today_time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());
        now_time = sdf.format(curDate);//获取当前时间
        today_time.setText(sdf.format(curDate));
        weizhi.setText(now_address);



        shuju.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers an Enter key press; returning false for an empty value leaves
                // the event unconsumed. The network check happens only on this path, not when the
                // submit button is pressed.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    if (TextUtils.isEmpty(shuju.getText().toString().trim())) {
                        return false;
                    }
                    if (ApiUtils.isNetworkConnected(AddCeLiangActivity.this)) {
                        tijiaoshuju();
                    } else {
                        ApiUtils.SetToast(AddCeLiangActivity.this, R.string.wangluo);
                    }
                    return true;
                }
                return false;
            }
        });
        // Setting the text fires the watchers above, so a pre-filled value in a blocked range is
        // cleared as well. Room and date are not pre-filled, so they stay at the default room and
        // today unless changed.
        if(zhuangtai.equals("1")) {
            wendus = intent.getStringExtra("wendu");
            shidus = intent.getStringExtra("shidu");
            jiaquans = intent.getStringExtra("jiaquan");
            updatestrid = intent.getStringExtra("id");
            wendu.setText(wendus);
            shidu.setText(shidus);
            shuju.setText(jiaquans);
        }
    }

    /**
     * Trace: i=0 adds "2" then "1", i=1 adds "1", i=2 adds "1", giving four flags with row 0
     * highlighted to match the default room.
     */
    public void Init() {
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                zhuwolist.add("2");
            }
            zhuwolist.add("1");
        }
        jianCeZuoAdapter = new JianCeZuoAdapter(zhuwolist, this);
    }


    /**
     * Builds a new popup on every open, dims the activity window to 0.4 alpha and shows the popup
     * under kqr; the dismiss listener restores full alpha, turns the arrow back and sets kq to
     * true.
     */
    public void windows(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_zhuwo, null);

        ListView jianceLv = (ListView) view.findViewById(R.id.zhuwo_check_list);
        jianceLv.setAdapter(jianCeZuoAdapter);
        jianceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows 0 to 2 clear every other "2" flag and then highlight themselves below; row
                // 3 only opens the custom-name dialog, so the highlight stays on the previous row
                // even if the dialog changes now_address.
                if (i != 3) {
                    for (int m = 0; m < zhuwolist.size(); m++) {
                        if (zhuwolist.get(m).equals("2") && m != i) {
                            zhuwolist.set(m, "1");
                        }
                    }

                }
                switch (i) {
                    case 0:
                        now_address = "主卧";
                        popupWindows.dismiss();
                        break;
                    case 1:
                        now_address = "次卧";
                        popupWindows.dismiss();
                        break;
                    case 2:
                        now_address = "客厅";
                        popupWindows.dismiss();
                        break;
                    case 3:
                        zdy();
                        popupWindows.dismiss();
                        break;
                }
                if (i != 3) {
                    weizhi.setText(now_address);
                    zhuwolist.set(i, "2");
                    jianCeZuoAdapter.notifyDataSetChanged();
                }
            }
        });

        // Width is two fifths of the display width, for example 432 px on a 1080 px screen.
        popupWindows = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth() * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // Rotating to 360 turns the arrow back to its starting orientation after the 180
                // applied on open.
                loction_xia_img_one.animate().rotation(360f);
                kq = true;
            }
        });
        popupWindows.setFocusable(true);
        //设置点击popupwindow外屏幕其它地方消失
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindows.showAsDropDown(kqr, 0, 0, Gravity.LEFT);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.submit:
                tijiaoshuju();
                break;
            case R.id.sjhm:
            pvTime.show();
                break;
            case R.id.kqr:
                // Centring the pivot makes the arrow turn in place instead of around a corner.
                loction_xia_img_one.setPivotX(loction_xia_img_one.getWidth() / 2);
                loction_xia_img_one.setPivotY(loction_xia_img_one.getHeight() / 2);
                if(kq){
                loction_xia_img_one.animate().rotation(180f);
                kq=false;
                windows(this);
            }
                break;
        }
    }
    /**
     * Filled by tijiaoshuju on the main thread so the worker thread reads these strings instead of
     * the views.
     */
    private String wendustr;
    private String shidustr;
    private String shujustr;

    /**
     * Checks the fields in order and reports only the first empty one, focusing it with its own
     * toast; an empty Url.USER_ID opens the login screen instead. Text made only of spaces counts
     * as filled here.
     */
    public void tijiaoshuju(){
        wendustr=wendu.getText().toString();
        shidustr=shidu.getText().toString();
        shujustr=shuju.getText().toString();
        if (!wendustr.equals("")&&!shidustr.equals("")&&!shujustr.equals("")&& !Url.USER_ID.equals("")) {
            ApiUtils.windows(this,submit,"提交中...");//显示提交进习条
            // Closes the progress popup after ten seconds in every case, because a failed request
            // sends no message and gethot1 would never close it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiUtils.closepopup();
                }
            }, 10000);
            okHttp_postFromParameters();
        } else {
            if (wendustr.equals("")) {
                wendu.setFocusable(true);
                wendu.setFocusableInTouchMode(true);
                wendu.requestFocus();
                ApiUtils.SetToast(this, R.string.addceliangmsg);
            } else if (shidustr.equals("")) {
                shidu.setFocusable(true);
                shidu.setFocusableInTouchMode(true);
                shidu.requestFocus();
                ApiUtils.SetToast(this, R.string.addceliangmsg1);
            } else if (shujustr.equals("")) {
                shuju.setFocusable(true);
                shuju.setFocusableInTouchMode(true);
                shuju.requestFocus();
                ApiUtils.SetToast(this, R.string.addceliangmsg2);
            } else if (Url.USER_ID.equals("")) {
                startActivity(new Intent(AddCeLiangActivity.this, LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                ApiUtils.SetToast(this, "请先登录");
            }
        }
    }
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views. Any reply closes the popup, but only code "1" sets the record list's flag,
     * leaves the screen and shows the success toast; other codes leave the form open without a
     * message, and unparseable text is only printed.
     */
    public Handler gethot1 = new Handler(){
        @Override
        public void handleMessage(Message msg){
            try{
                if(msg.obj!=null){
                    ApiUtils.closepopup();//关闭提交进习条
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String status = jsonObject.getString("code");
                    if(status.equals("1")){
                        onBackPressed();
                        JianCeJiLuActivity.isboole=true;
                        ApiUtils.SetToast(AddCeLiangActivity.this, "操作成功");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs a blocking OkHttp call on a new thread with a fresh client each time; both branches
     * post to Url.ADDCELIANG and differ only by "recordid". Any exception is printed and nothing
     * is sent to gethot1.
     */
    private void okHttp_postFromParameters() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = null;
                    Request request=null;
                    //创建okHttpClient对象
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    if(zhuangtai.equals("0")) {
                        FormBody formbody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("times", now_time)
                                .add("temp", wendustr)
                                .add("humidity", shidustr)
                                .add("hcho", shujustr)
                                .add("room", now_address)
                                .build();
                       request = new Request.Builder().url(Url.ADDCELIANG).post(formbody).build();
                    }else{
                        FormBody formbody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("recordid",updatestrid)
                                .add("times", now_time)
                                .add("temp", wendustr)
                                .add("humidity", shidustr)
                                .add("hcho", shujustr)
                                .add("room", now_address)
                                .build();
                        request = new Request.Builder().url(Url.ADDCELIANG).post(formbody).build();
                    }
                    Call call = mOkHttpClient.newCall(request);
                    response = call.execute();
                    Message msg=new Message();
                    // Reads the whole body as text; gethot1 parses it as JSON.
                    msg.obj = response.body().string();
                    gethot1.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Lets the user type a custom room name; the confirmed text becomes now_address as entered,
     * with no check for empty input.
     */
    public void zdy() {
        final MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(this).builder().setTitle("请输入").setEditText("");
        myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                now_address = myAlertInputDialog.getResult();
                weizhi.setText(now_address);
                myAlertInputDialog.dismiss();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertInputDialog.dismiss();
            }
        });
        myAlertInputDialog.show();
    }
    int sid=0;
    String dangqiantime = "";
    String jieshutime = "";
    /**
     * Starts the picker on today's date: Time.month is zero-based like Calendar.MONTH, so it can
     * be passed to Calendar.set unchanged. The boolean array shows only year, month and day, and
     * outside taps do not close the picker.
     */
    public void DateTimePpicke(Context mContext){


        Calendar selectedDate = Calendar.getInstance();
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;
        int weekDay = selectedDate.get(Calendar.DAY_OF_WEEK);
        int hour = time.hour; //获取日时
        int minute = time.minute; //获取分钟
        //时间选择器
        selectedDate.set(year,month,day);
        //时间选择器

        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar 	selectedDate  = Calendar.getInstance();
                selectedDate.setTime(date);
                int year = selectedDate.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so one is added to get the calendar month number
                // shown and sent.
                int month = selectedDate.get(Calendar.MONTH)+1;
                int day = selectedDate.get(Calendar.DATE);
                int weekDay  = selectedDate.get(Calendar.DAY_OF_WEEK);
                int hour = selectedDate.get(Calendar.HOUR_OF_DAY); //获取日时
                // Kept in a field so the last picked date is still available after the callback
                // returns; it is also copied into now_time for sending.
                jieshutime= year +"-"+month+"-"+day;
                today_time.setText(jieshutime);
                now_time=jieshutime;
            }
        }).setDate(selectedDate).setSubmitColor(R.color.text_black40).setCancelColor(R.color.text_black40).setOutSideCancelable(false).setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setLabel("年","月","日","时","分","")
                .build();
    }
}
