/*
 * Loads images into ImageViews through Glide, all with one Context read from GlobalConfig when the
 * class is first initialized. The URL loaders pass the address through format, which returns it
 * unchanged. They skip the memory cache and let Glide pick the disk caching strategy, and the
 * circle variants add a CircleCrop transform. The resource-id, file and GIF loaders use their own
 * option sets. A separate helper compresses a Bitmap to JPEG bytes.
 */
package com.veltetia.app.utils.glideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.veltetia.app.utils.GlobalConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;


public class GlideUtil {
    private static Context context;

    static {
        // Every request below goes through this one shared Context rather than the caller's, so
        // the caller's own lifecycle plays no part in the load.
        context = GlobalConfig.getAppContext();

    }

    public static void load(String url, ImageView img) {
        RequestOptions options = new RequestOptions();
        // skipMemoryCache forces each load to come from the disk cache or the source, while
        // AUTOMATIC lets Glide decide per source what to store on disk.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(format(url)).apply(options).into(img);
    }

    public static void load(String url, int defaultIcon, ImageView img) {

        RequestOptions options = new RequestOptions();
        // The placeholder resource stays in the view until the image arrives.
        options.skipMemoryCache(true).placeholder(defaultIcon).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(format(url)).apply(options).into(img);
    }

    public static void loadCircle(String url, ImageView img) {
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Merges the circle-crop transform into the same options, so caching and placeholder
        // settings are kept.
        options.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        Glide.with(context).load(format(url)).apply(options).into(img);
    }

    public static void loadCircle(String url, int defaultIcon, ImageView img) {

        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(true).placeholder(defaultIcon).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        Glide.with(context).load(format(url)).apply(options).into(img);
    }

    /**
     * Unlike the URL loaders, this one keeps the memory cache enabled, and any exception thrown
     * while building the request is printed and swallowed.
     */
    public static void load(Integer integerRes, ImageView img) {

        try {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(context).load(integerRes).apply(options).into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses Glide's default options, so memory and disk caching follow Glide's own settings.
     */
    public static void load(File file, ImageView img) {
        Glide.with(context).load(file).into(img);
    }

    public static void loadGif(int url, final ImageView imageView, final int number) {

        // A number of 0 takes the plain path. Any other value sets that loop count on the decoded
        // GIF.
        if (number == 0) {

            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false in both callbacks lets Glide go on to set the image or the
                    // error on the view as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(imageView);
        } else {

            Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The view is set only when the result is a GifDrawable. Any other drawable
                    // type is dropped and the view keeps what it showed before.
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifdra = (GifDrawable) resource;
                        gifdra.setLoopCount(number);
                        imageView.setImageDrawable(resource);
                        gifdra.start();
                    }
                }
            });
        }
    }

    /**
     * Compresses to JPEG at quality 80. A null bitmap returns null rather than an empty array.
     */
    public static byte[] parseBitmapToBytes(Bitmap bitmap) {
        byte[] bytes = null;
        if (bitmap != null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }


    /**
     * Returns the URL unchanged, and every URL-based loader above routes through it.
     */
    public static String format(String url) {
        return url;
    }
}
