// Stand-in for the Tiny image compression library: downsamples images with BitmapFactory, applies
// the EXIF rotation and re-encodes them as JPEG into the app cache dir, off the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tiny {
    private static volatile Tiny instance;
    private Application application;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Tiny getInstance() {
        if (instance == null) {
            synchronized (Tiny.class) {
                if (instance == null) instance = new Tiny();
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public BatchFileCompressor source(String[] filePaths) {
        return new BatchFileCompressor(filePaths);
    }

    /** Options for compressing to a file. */
    public static class FileCompressOptions {
        /** JPEG quality, 0..100. */
        public int quality = 76;
        /** Longest/shortest side limits in px; 0 picks 1920 x 1080 scaled to the image's orientation. */
        public int width;
        public int height;
        /** Folder for the output; null uses the app cache dir. */
        public String compressDirectory;
    }

    public final class BatchFileCompressor {
        private final String[] sources;
        private FileCompressOptions options = new FileCompressOptions();

        BatchFileCompressor(String[] sources) {
            this.sources = sources == null ? new String[0] : sources;
        }

        public BatchFileCompressor batchAsFile() {
            return this;
        }

        public BatchFileCompressor withOptions(FileCompressOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
            final FileCompressOptions opts = options;
            executor.execute(() -> {
                String[] out = new String[sources.length];
                Throwable error = null;
                try {
                    for (int i = 0; i < sources.length; i++) out[i] = compress(sources[i], opts);
                } catch (Throwable t) {
                    error = t;
                }
                final boolean ok = error == null;
                final String[] result = ok ? out : null;
                final Throwable t = error;
                if (callback != null) mainHandler.post(() -> callback.callback(ok, result, t));
            });
        }
    }

    private File outputDir(FileCompressOptions opts) {
        File dir;
        if (!TextUtils.isEmpty(opts.compressDirectory)) dir = new File(opts.compressDirectory);
        else if (application != null) dir = new File(application.getCacheDir(), "tiny");
        else dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    String compress(String path, FileCompressOptions opts) throws IOException {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) throw new IOException("no such image: " + path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + path);

        int rotation = 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
            else if (o == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
            else if (o == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;
        } catch (IOException ignored) {
        }

        boolean landscape = bounds.outWidth >= bounds.outHeight;
        int maxW = opts.width > 0 ? opts.width : (landscape ? 1920 : 1080);
        int maxH = opts.height > 0 ? opts.height : (landscape ? 1080 : 1920);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxW || bounds.outHeight / (sample * 2) >= maxH) sample *= 2;

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) throw new IOException("cannot decode: " + path);

        float scale = Math.min(1f, Math.min(maxW * 1f / bitmap.getWidth(), maxH * 1f / bitmap.getHeight()));
        if (scale < 1f || rotation != 0) {
            Matrix m = new Matrix();
            if (scale < 1f) m.postScale(scale, scale);
            if (rotation != 0) m.postRotate(rotation);
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (transformed != bitmap) bitmap.recycle();
            bitmap = transformed;
        }

        File out = new File(outputDir(opts), "tiny_" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
        int quality = Math.max(0, Math.min(100, opts.quality));
        // The Tiny library can encode through its bundled libjpeg-turbo. This stub only ever uses
        // Bitmap.compress, so output files can differ from the library's for the same quality.
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) throw new IOException("cannot encode: " + path);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
