// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif). The real library is
// served (pl.droidsonroids.gif:android-gif-drawable) but cannot run here: it decodes through its
// own native library (libpl_droidsonroids_gif.so, built for Android's libc), which the JVM that
// runs the app cannot load - inflating a GifImageView with an image, or setImageResource, fails
// with MissingLibraryException. This small replacement, written from the app's calls, is a plain
// ImageView: setImageResource(R.mipmap.x) shows the image (a GIF shows its first frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
