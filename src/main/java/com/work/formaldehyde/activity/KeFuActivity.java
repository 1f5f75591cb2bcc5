/*
 * Customer-service screen that loads a QR image from a server and lets the user save it to the
 * gallery. init binds the views and starts a GET request to Url.GETQR, and OkHttp delivers the
 * body on its own thread. The body is handed to the gethot1 Handler, which parses the JSON on the
 * main thread, loads the image into kefuimg, stores its address in imgurl and shows beizhu.
 * Tapping the image checks storage permission, asking for it with request code 100 if needed. Once
 * permission is held, a bottom popup appears whose save row downloads imgurl on a worker thread
 * and writes it to the gallery.
 */
package com.work.formaldehyde.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.io.IOException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class KeFuActivity extends Activity implements View.OnClickListener{
    private ImageView kefuimg;
    private TextView beizhu;
    /**
     * Written by gethot1 on the main thread and read by the worker thread in saveImage, so a save
     * only targets the server image after a successful response.
     */
    public String imgurl="";
    /**
     * Static, so it outlives this activity instance; windowiss replaces it each time the popup
     * opens, and the popup's listeners dismiss whatever it holds at that moment.
     */
    public static PopupWindow popupWindows;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiUtils.ActivityIsLogin(this,1);//是否登录跳转

        setContentView(R.layout.activity_kefu);

        /**
         *
         * 监听器 返回，关闭当前页面
         */

        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.rl_back);
        fanhui.setOnClickListener(this);

        TextView more_name=(TextView) findViewById(R.id.tv_titile_name);
        more_name.setText(R.string.customer_service_center);

        //检查是否有网络连接
        if(ApiUtils.isNetworkConnected(this)){
            // When there is no connection, init is skipped: kefuimg gets no click listener, beizhu
            // keeps its layout visibility and no request is made.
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

    public void init(){
         kefuimg=(ImageView)findViewById(R.id.kefuimg);
         kefuimg.setOnClickListener(this);

         beizhu=(TextView)findViewById(R.id.beizhu);
         // Kept hidden until gethot1 gets a response with code "1", so the note only appears
         // together with a loaded image.
         beizhu.setVisibility(View.GONE);

        // Runs after the views are bound, because the response handler writes into kefuimg and
        // beizhu.
        okHttp_postFromParameters();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back://页面返回
                // The back row and the hardware back key (see onKeyUp) both go through
                // onBackPressed.
                onBackPressed();
                break;
            case R.id.kefuimg://保存图片到相册
                requestPermission();
                break;
        }

    }

    //监听返回
    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The back key's release also calls onBackPressed before the event is passed on to
        // super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void okHttp_postFromParameters(){
        // The Runnable only builds the request and queues it; the network call itself runs on
        // OkHttp's threads through enqueue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // A plain GET with no parameters or headers; whatever the server returns is
                    // read as text in onResponse.
                    Request request = new Request.Builder().get().url(Url.GETQR).build();

                    Call call1 = client.newCall(request);
                    call1.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {

                                // This runs on an OkHttp thread, so the body is passed on as a
                                // Message and not applied to views here; reading or parsing errors
                                // are only printed.
                                String result=response.body().string();
                                Message message = new Message();
                                message.obj=result;
                                gethot1.sendMessage(message);
                            }catch (Exception e){
                                e.printStackTrace();

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch kefuimg and beizhu.
     */
    public Handler gethot1=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                // ApiUtils.closepopup runs before parsing, so it also runs when the body then
                // fails to parse.
                if (msg.obj!=null){

                    ApiUtils.closepopup();

                    JSONObject   jsob = new JSONObject(msg.obj.toString());

                    String  code=jsob.getString("code");//code 值
                    // Any code other than "1" is dropped without feedback. A missing key or
                    // invalid JSON throws and is caught below, so imgurl keeps its previous value.
                    if (code.equals("1")){
                        //返回数据
                        String  data=jsob.getString("data");
                        // getString returns the value as text, which is then parsed again, so
                        // "data" may arrive either as a nested object or as a string holding JSON.
                        JSONObject jsobdata=new JSONObject(data);

                        //加载图片
                        ApiUtils.GET_IMAGE(KeFuActivity.this,jsobdata.getString("images"),kefuimg);
                        // Saved so saveImage can download the same picture again as a Bitmap,
                        // since the ImageView itself is not read back.
                        imgurl=jsobdata.getString("images");
                        beizhu.setVisibility(View.VISIBLE);

                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /*
  *需要申请的权限，安卓6.0以上调用的权限申请
  */
    private void requestPermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 100 has to match the case in onRequestPermissionsResult, or a granted
        // permission would not open the popup.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED){

            //字符串数据为需要申请的权限列表，请求码可以随意指定，但必须满足其唯一性
            ActivityCompat.requestPermissions(KeFuActivity.this, permissions,100);

        }else {

            // After a permission request the popup opens once the user grants it.
            windowiss(KeFuActivity.this);
        }
    }
    public void windowiss(final  Context context){
        final View popu= LayoutInflater.from(context).inflate(R.layout.popup_qrsh,null);
        TextView qrsh=popu.findViewById(R.id.qrsh);
        qrsh.setText("保存二维码到相册");

        RelativeLayout dangqian=popu.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存图片到相册
                saveImage();

                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu=popu.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });
        // The final true makes the popup focusable, which together with setOutsideTouchable lets a
        // tap outside it dismiss it.
        popupWindows=new PopupWindow(popu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);// 创建PopupWindow实例
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        // Every way of closing the popup (save row, cancel row, outside tap) ends here, so the
        // window dimming set below is always restored to full opacity.
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp;
                lp=getWindow().getAttributes();
                lp.alpha= 1F;
                getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp;
        lp=getWindow().getAttributes();
        // The activity window is dimmed while the popup is open; the dismiss listener above undoes
        // this.
        lp.alpha= 0.4F;
        getWindow().setAttributes(lp);
        // kefuimg only supplies the window to attach to; its position has no effect with
        // Gravity.BOTTOM.
        popupWindows.showAtLocation(kefuimg,Gravity.BOTTOM, 0,0);
    }
    //保存图片到相册
    private void saveImage() {

        try {
            // The download is done on a new thread because URL.openStream does network I/O, which
            // Android rejects on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL picUrl = new URL(imgurl);
                        // decodeStream returns null when the data cannot be decoded as an image,
                        // and that null is passed on to saveImageToGallery unchanged.
                        Bitmap bitmap = BitmapFactory.decodeStream(picUrl.openStream());
                        boolean isok=ApiUtils.saveImageToGallery(KeFuActivity.this, bitmap);
                        if (isok==true){
                            ApiUtils.SetToast(KeFuActivity.this,"保存成功");
                        }else {
                            ApiUtils.SetToast(KeFuActivity.this,"保存图片失败，请稍后重试");
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }).start();

        }catch (Exception e){
            ApiUtils.SetLog("异常:"+e.toString());
            e.printStackTrace();
        }
    }

    /*
          开启权限保存二维码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 (requestPermission's) is handled. Storage access is checked again
        // with checkSelfPermission; grantResults is not read.
        switch (requestCode) {
            case 100:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请开起权限，否则无法保存二维码", Toast.LENGTH_LONG).show();
                } else {
                    windowiss(KeFuActivity.this);
                }
                break;
        }
    }

}
