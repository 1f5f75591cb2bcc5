// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request), a small replacement written
// from the app's calls. execute(callback) enqueues the request on okhttp3 and reports on the main
// thread: a 2xx reply's body goes to onResponse, a failure or a non-2xx reply goes to onError.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Call getCall() {
        return call;
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // The id passed to both callbacks is always 0 here; in okhttputils it is the value set
        // with the builder's id(), which this stub's builders do not offer.
        final int id = 0;
        call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                Exception error = null;
                String body = null;
                try {
                    if (call.isCanceled()) {
                        error = new IOException("Canceled!");
                    } else if (!response.isSuccessful()) {
                        error = new IOException("request failed , reponse's code is : " + response.code());
                    } else {
                        body = response.body().string();
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                final Exception e = error;
                final String result = body;
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            callback.onError(call, e, id);
                        } else {
                            callback.onResponse(result, id);
                        }
                    }
                });
            }
        });
    }
}
