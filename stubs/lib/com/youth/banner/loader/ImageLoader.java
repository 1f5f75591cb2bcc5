// Stand-in for youth banner's ImageLoader (com.youth.banner.loader), a small replacement written
// from the app's calls: the app subclasses it and loads each page's image in displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** the view of one page; displayImage then fills it */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
