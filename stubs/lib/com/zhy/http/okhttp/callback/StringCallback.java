// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback), a small replacement
// written from the app's calls. Both methods are called on the main thread by RequestCall.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
