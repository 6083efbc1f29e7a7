// Stand-in for the banner image loader: shows one banner image (path or URL) in the view the banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, View imageView);
}
