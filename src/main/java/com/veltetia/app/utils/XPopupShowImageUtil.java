/*
 * Opens XPopup's full-screen image viewer over a list of image URLs or paths, starting at a given
 * index and animating out of and back into a thumbnail ImageView. Glide loads each page at its
 * original size and also supplies the downloaded file for the full image.
 */
package com.veltetia.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XPopupShowImageUtil {

    /**
     * 显示图片
     *
     * @param context
     * @param showImgeView
     * @param position
     * @param imgList
     */
    public static void showImage(Context context, final ImageView showImgeView, int position, List<String> imgList) {
        // 数据
        List<Object> dataImgList = new ArrayList<>();
        // Copied into a List<Object> to match the element type the viewer takes; imgList must be
        // non-null, or addAll throws.
        dataImgList.addAll(imgList);

        new XPopup.Builder(context)
                .asImageViewer(showImgeView, position, dataImgList, new OnSrcViewUpdateListener() {
                    // The same showImgeView is passed back for every page, so closing after
                    // swiping always returns to that one view, whatever page is showing.
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                        // 作用是当图片切换后，updateSrcView会被回调，更新原始图片的资源，这样当你在隐藏ImageViewerPopupView的时候，它会变换到正确的原始位置
                        popupView.updateSrcView(showImgeView);
                    }
                }, new ImageLoader())
                .show();
    }

    /**
     * 图片加载器, 这里使用Glide实现, 使用者可以使用自己的方式加载和显示图片和原图, 分别对应context.loadImage和context.getImageFile
     */
    public static class ImageLoader implements XPopupImageLoader {
        /**
         * uri is whatever element sits at that position in the list, so any model that Glide.load
         * accepts works.
         */
        @Override
        public void loadImage(int position, Object uri, ImageView imageView) {
            //必须指定Target.SIZE_ORIGINAL，否则无法拿到原图
            Glide.with(imageView).load(uri).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(imageView);
        }

        /**
         * Blocks the calling thread through submit().get() until Glide has the file on disk; any
         * failure is printed and null is returned.
         */
        @Override
        public File getImageFile(Context context, Object uri) {
            try {
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
