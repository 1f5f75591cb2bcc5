// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), a small replacement written from
// the app's calls: an image given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String asUrlImage() {
        return url;
    }
}
