// Stand-in for OkGo's body-carrying requests: a form body from the params, multipart/form-data when
// files are added or isMultipart(true), or an application/json body from upJson.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    /**
     * A JSON body is sent here with Content-Type application/json;charset=utf-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private boolean isMultipart;
    private String json;

    protected BodyRequest(String url) {
        super(url);
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return (R) this;
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R upJson(JSONObject json) {
        this.json = json == null ? null : json.toString();
        return (R) this;
    }

    public R upJson(JSONArray json) {
        this.json = json == null ? null : json.toString();
        return (R) this;
    }

    /** "POST" or "PUT" */
    protected abstract String method();

    @Override
    protected okhttp3.Request generateRequest(AbsCallback<T> callback) {
        HttpUrl httpUrl = parseUrl();
        RequestBody body;
        if (json != null) {
            // Text params sent along with a JSON body travel in the query string.
            httpUrl = withQuery(httpUrl);
            body = RequestBody.create(JSON, json);
        } else if ((isMultipart || !params.fileParamsMap.isEmpty())
                && !(params.urlParamsMap.isEmpty() && params.fileParamsMap.isEmpty())) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) multipart.addFormDataPart(e.getKey(), v);
            }
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
                for (File f : e.getValue()) {
                    multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(guessMimeType(f.getName()), f));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) form.add(e.getKey(), v);
            }
            body = form.build();
        }
        return newBuilder(httpUrl, true).method(method(), new ProgressBody<>(body, callback, httpUrl.toString())).build();
    }

    private static MediaType guessMimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        if (TextUtils.isEmpty(type)) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) type = "image/jpeg";
            else if (lower.endsWith(".png")) type = "image/png";
            else type = "application/octet-stream";
        }
        return MediaType.parse(type);
    }

    /** Wraps a body and reports upload progress to the callback on the main thread. */
    private static final class ProgressBody<T> extends RequestBody {
        private final RequestBody delegate;
        private final AbsCallback<T> callback;
        private final String url;

        ProgressBody(RequestBody delegate, AbsCallback<T> callback, String url) {
            this.delegate = delegate;
            this.callback = callback;
            this.url = url;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = SystemClock.elapsedRealtime();
            final Handler delivery = OkGo.getInstance().getDelivery();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long lastPost;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastPost >= 100 || (total > 0 && written >= total)) {
                        lastPost = now;
                        final Progress p = new Progress();
                        p.url = url;
                        p.totalSize = total;
                        p.currentSize = written;
                        p.fraction = total > 0 ? Math.min(1f, written * 1f / total) : 0f;
                        p.speed = written * 1000 / Math.max(1, now - start);
                        delivery.post(() -> callback.uploadProgress(p));
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
