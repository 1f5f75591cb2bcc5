// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp.builder), a small replacement
// written from the app's calls: OkHttpUtils.post().url(..).build() (an empty form body; the app
// puts its parameters in the url).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private String url;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(new FormBody.Builder().build()).build());
    }
}
