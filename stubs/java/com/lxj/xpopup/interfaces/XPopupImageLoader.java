// Stand-in for XPopup's image loader hook used by the image viewer.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    /** Blocking: returns the original image file, e.g. for saving. */
    File getImageFile(Context context, Object uri);
}
