// Stand-in for OkGo's FileCallback: streams a successful response into destFileDir/destFileName,
// reporting downloadProgress on the main thread, and hands back the File.
package com.lzy.okgo.callback;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        String url = response.request().url().toString();
        File dir = new File(TextUtils.isEmpty(destFileDir) ? defaultDir() : destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create folder " + dir);
        }
        String name = destFileName;
        // When no file name is given, this stub takes only the last segment of the URL path,
        // falling back to "download_" plus the current time; OkGo's own FileCallback first looks
        // for a file name in the response's Content-Disposition header.
        if (TextUtils.isEmpty(name)) {
            name = response.request().url().pathSegments().isEmpty() ? "" :
                    response.request().url().pathSegments().get(response.request().url().pathSegments().size() - 1);
            if (TextUtils.isEmpty(name)) name = "download_" + System.currentTimeMillis();
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty body");

        final Progress progress = new Progress();
        progress.url = url;
        progress.filePath = file.getAbsolutePath();
        progress.fileName = name;
        progress.totalSize = body.contentLength();
        Handler delivery = OkGo.getInstance().getDelivery();
        long start = SystemClock.elapsedRealtime();
        long lastPost = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastPost >= 100) {
                    lastPost = now;
                    postProgress(delivery, progress, start, now);
                }
            }
            out.flush();
        }
        postProgress(delivery, progress, start, SystemClock.elapsedRealtime());
        return file;
    }

    private void postProgress(Handler delivery, Progress p, long start, long now) {
        final Progress copy = new Progress();
        copy.url = p.url;
        copy.filePath = p.filePath;
        copy.fileName = p.fileName;
        copy.totalSize = p.totalSize;
        copy.currentSize = p.currentSize;
        copy.fraction = p.totalSize > 0 ? Math.min(1f, p.currentSize * 1f / p.totalSize) : 0f;
        long elapsed = Math.max(1, now - start);
        copy.speed = p.currentSize * 1000 / elapsed;
        delivery.post(() -> downloadProgress(copy));
    }

    private static String defaultDir() {
        Application app = OkGo.getInstance().getContext();
        if (app != null) {
            File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) dir = new File(app.getFilesDir(), "download");
            return dir.getAbsolutePath();
        }
        return new File(System.getProperty("java.io.tmpdir"), "download").getAbsolutePath();
    }
}
