/*
 * Feedback screen: the user picks one gallery image, types an opinion and submits. Submitting
 * first checks for a login and a non-empty text. It then shows a popup and starts one worker
 * thread that makes the upload call and then the feedback call in sequence, blocking on each. url,
 * set in onActivityResult, and Edtextstr, set on submit, are the state the worker thread reads.
 * The reply reaches the main thread through gethot1, which closes the popup and leaves the screen
 * on success. A 10 s timer also closes the popup, so a failed request does not leave it showing.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.io.File;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * Feedback form. It uploads the picked image to Url.upimg, then posts the typed text, the user id
 * and the image's uploaded address to Url.SUBMITFANKUI.
 */
public class FanKuiActivity extends Activity implements View.OnClickListener {

    private ImageView comeback, addimg;
    //拍照
    private static final int TAKE_PICTURE = 0;
    //相册
    private static final int CHOOSE_PICTURE = 1;
    //裁剪
    private static final int CROP = 2;
    //图片路径
    private String url = "";
    private static final int SCALE = 5;
    private File fl;
    /**
     * Edtextstr is captured on submit before the worker starts, and the thread reads it into the
     * "opinion" field.
     */
    private String formString, Edtextstr;
    private EditText fankui_edittext;

    private static ProgressDialog mSaveDialog;
    private RelativeLayout dianji, fankui_tijiao;

    private int strlist = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_fankui);
        comeback = (ImageView) findViewById(R.id.jiance_comeback);
        comeback.setOnClickListener(this);
        // Without a network only the back arrow is wired, and the picker and submit button do
        // nothing.
        if (ApiUtils.isNetworkConnected(FanKuiActivity.this)) {
            init();
        }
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

    /**
     * Sends taps on addimg, fankui_tijiao and dianji to onClick. dianji has no case there, so
     * tapping it has no effect.
     */
    public void init() {
        dianji = (RelativeLayout) findViewById(R.id.dianji);
        dianji.setOnClickListener(this);
        fankui_tijiao = (RelativeLayout) findViewById(R.id.fankui_tijiao);
        fankui_tijiao.setOnClickListener(this);
        addimg = (ImageView) findViewById(R.id.addimg);
        addimg.setOnClickListener(this);
        fankui_edittext = (EditText) findViewById(R.id.fankui_edittext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiance_comeback:
                FanKuiActivity.this.onBackPressed();
                break;
            case R.id.addimg:
                // The picked image returns under request code CROP, the only code onActivityResult
                // handles.
                Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent2, CROP);
                break;
            case R.id.fankui_tijiao:
                Edtextstr = fankui_edittext.getText().toString();
                // A blank Url.USER_ID sends the user to LoginActivity instead of submitting. An
                // empty opinion only shows a toast, while the image is optional.
                if (!Url.USER_ID.equals("")) {
                    if (Edtextstr.equals("")) {
                        Toast.makeText(FanKuiActivity.this, R.string.edtext_null, Toast.LENGTH_SHORT).show();
                    } else {
                        ApiUtils.windows(FanKuiActivity.this, fankui_tijiao, "正在提交");
                        // This closes the popup after 10 s whether or not a reply arrived; a
                        // successful reply closes it sooner in gethot1.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ApiUtils.closepopup();
                            }
                        }, 10000);
                        okHttp_postFromParameters();
                    }
                } else {
                    Intent intent = new Intent(FanKuiActivity.this, LoginActivity.class);
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(FanKuiActivity.this);
                    startActivity(intent, options.toBundle());
                    ApiUtils.SetToast(FanKuiActivity.this, "请先登录");
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back-key release onBackPressed runs here, and the event is still passed to the
            // superclass.
            onBackPressed();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CROP:
                // data is null when the picker is cancelled, and url then keeps any earlier pick.
                if (data != null) {
                    Uri uri = data.getData();
                    addimg.setImageURI(uri);
                    // The image behind this URI is uploaded on submit, and its server address goes
                    // into the "images" form field.
                    url = uri.toString();
                }
                break;
        }
    }

    /**
     * Both network calls run on a new thread with blocking execute(), because Android does not
     * allow network access on the main thread. Any exception, such as I/O, bad JSON or a missing
     * "data", is only printed and no message is sent.
     */
    private void okHttp_postFromParameters() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建okhttp对象
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    // 先把选中的图片传到 Url.upimg，反馈里带它返回的地址
                    String images = url;
                    // With no pick, the upload is skipped and "images" is posted as an empty
                    // string.
                    if (!url.equals("")) {
                        Uri uri = Uri.parse(url);
                        BufferedSource source = Okio.buffer(Okio.source(getContentResolver().openInputStream(uri)));
                        // The whole image is read into memory before the upload body is built, and
                        // the source is closed right after.
                        RequestBody image = RequestBody.create(MediaType.parse("image/*"), source.readByteArray());
                        source.close();
                        Request upload = new Request.Builder().url(Url.upimg).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("images", uri.getLastPathSegment(), image).build()).build();
                        // The upload reply must be a JSON object with a "data" string, and that
                        // value replaces the local URI in the form.
                        images = new JSONObject(mOkHttpClient.newCall(upload).execute().body().string()).getString("data");
                    }
                    //创建一个Request
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("opinion", Edtextstr)
                            .add("images", images)
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.SUBMITFANKUI)
                            .post(formBody)
                            .build();
                    //new call
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    String getstr = response.body().string();
                    // The raw reply text goes to gethot1 so the view and toast work happens on the
                    // main thread.
                    Message msg = new Message();
                    msg.obj = getstr;
                    gethot1.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //通过handler，完成接收到网络数据后对UI的更新
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only code "1" counts as success: the screen goes back and a toast shows. Other
                // codes only close the popup, and a non-JSON reply is caught and printed.
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String rcode = jsonObject.getString("code");
                    if (rcode.equals("1")) {
                        FanKuiActivity.this.onBackPressed();
                        ApiUtils.SetToast(FanKuiActivity.this, "提交成功");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
