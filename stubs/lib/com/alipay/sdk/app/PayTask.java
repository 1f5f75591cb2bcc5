// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service, so a small
// replacement written from the app's calls that never pays. payV2(orderInfo, showLoading) answers
// as the SDK does, with a Map of "resultStatus", "result" and "memo": "6001" (the user cancelled)
// unless a test has called setPaidForTest(true), then "9000" (paid) with the order's out_trade_no
// in the result, after posting the paid notice to the order's notify_url as Alipay's server does.
// An empty order string answers "4000" (failed). Nothing in the app calls the hook.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** for tests only: true makes every later payV2 answer paid ("9000"), false unpaid */
    public static void setPaidForTest(boolean paid) {
        PayTask.paid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单支付失败");
        } else if (paid) {
            notifyPaid(orderInfo);
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                    + outTradeNo(orderInfo) + "\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    /** what Alipay's server does after a payment: posts the paid notice to the order's notify_url */
    private static void notifyPaid(String orderInfo) {
        Matcher m = Pattern.compile("(?:^|&)notify_url=([^&]*)").matcher(orderInfo);
        if (!m.find()) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URLDecoder.decode(m.group(1), "UTF-8")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(outTradeNo(orderInfo), "UTF-8"))
                        .getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        return "15.8.40";
    }

    /** the out_trade_no inside the order string's biz_content, or "" */
    private static String outTradeNo(String orderInfo) {
        String text = orderInfo;
        try {
            text = URLDecoder.decode(orderInfo, "UTF-8");
        } catch (Exception e) {
            // not url-encoded: search the string as it is
        }
        Matcher m = Pattern.compile("\"out_trade_no\"\\s*:\\s*\"([^\"]*)\"").matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
