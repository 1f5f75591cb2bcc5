/*
 * Receives WeChat Pay results through the WeChat open SDK and, when an order or cart payment
 * succeeds, reports it to the app's server. onCreate and onNewIntent pass each incoming intent to
 * the IWXAPI, which calls back onResp. A success starts getalipay, which posts on a worker thread
 * and hands the reply to the getalihots Handler. The Handler sets the static wxpay_s flag when the
 * server answers code "1".
 */
package com.work.formaldehyde.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.work.formaldehyde.R;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    /**
     * Static, so it outlives this activity instance; this code only ever sets it to true.
     */
    public  static  boolean wxpay_s=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // The API must be created before handleIntent, since onNewIntent reuses this same
        // instance.
        api = WXAPIFactory.createWXAPI(this, Url.WXAPPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls pointing at the newest payment
        // result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types, such as a share or login, are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Leaves the result screen before the outcome is handled; the toasts below still use
            // this activity as their context.
            onBackPressed();

            // Any errCode other than 0, -1 or -2 falls through with no toast.
            switch (resp.errCode){
                case 0://0	正常返回，即支付成功
                    // The server is told only when one of the order or cart flags is set, yet the
                    // success toast below shows either way.
                    if (Url.wxdingdan||Url.wxgwc){
                      getalipay();
                    }

                    ApiUtils.SetToast(this,"支付成功");
                    break;
                case -1://	一般错误
                    if (Url.wxdingdan||Url.wxgwc){
                        ApiUtils.SetToast(this,"支付失败");
                    }
                    break;
                case -2://用户取消
                    if (Url.wxdingdan||Url.wxgwc){
                        ApiUtils.SetToast(this,"用户已取消");
                    }
                    break;
            }
        }
    }
    /**
     * Created when the activity is built, so it binds to the main thread's looper and
     * handleMessage runs there, off the network thread.
     */
    public  Handler getalihots=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (msg.obj!=null){
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    // getString throws if "code" is absent; the catch below absorbs that, leaving
                    // wxpay_s unchanged.
                    String pushcode=jsonObject.getString("code");
                    if (pushcode.equals("1")){
                        wxpay_s=true;

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private void getalipay() {
        // OkHttp's execute blocks, so the request runs on its own thread instead of the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                          .add("paytype", "微信支付")
                         .add("order_number", Url.PAY_OREDNUM)
                            .build();
                    // Sends a form with the pay type and the order number kept in Url.PAY_OREDNUM.
                    Request request = new Request.Builder().url(Url.PAYCSECSS).post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    String json = response.body().string();
                    Message message = new Message();
                    message.obj = json;
                    getalihots.sendMessage(message);


                } catch (Exception e) {
                    e.printStackTrace();
                    ApiUtils.SetToast(WXPayEntryActivity.this,"支付失败");
                }
            }
        }).start();
    }
}
