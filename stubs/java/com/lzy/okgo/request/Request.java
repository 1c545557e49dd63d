// Stand-in for OkGo's request base: collects url, tag, headers and params, then runs the call
// asynchronously on OkHttp and delivers every callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** A null params object is ignored. */
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** Builds the OkHttp request; the callback is there for upload progress. */
    protected abstract okhttp3.Request generateRequest(AbsCallback<T> callback);

    protected okhttp3.Request.Builder newBuilder(HttpUrl httpUrl, boolean hasBody) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            // With a body, its own Content-Type (with the multipart boundary) must win.
            if (hasBody && "Content-Type".equalsIgnoreCase(e.getKey())) continue;
            builder.header(e.getKey(), e.getValue());
        }
        return builder;
    }

    protected HttpUrl parseUrl() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) throw new IllegalArgumentException("invalid url: " + url);
        return httpUrl;
    }

    protected HttpUrl withQuery(HttpUrl httpUrl) {
        HttpUrl.Builder b = httpUrl.newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        }
        return b.build();
    }

    /**
     * OkGo applies its cache modes before a call; this stub enqueues one plain OkHttp call and
     * uses no cache.
     */
    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        okhttp3.Request request;
        try {
            request = generateRequest(callback);
        } catch (final Exception e) {
            delivery.post(() -> {
                callback.onError(Response.<T>error(e, null, null));
                callback.onFinish();
            });
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (call.isCanceled()) return;
                delivery.post(() -> {
                    if (call.isCanceled()) return;
                    callback.onError(Response.<T>error(e, call, null));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(final Call call, final okhttp3.Response raw) {
                Response<T> result;
                try {
                    result = Response.success(callback.convertResponse(raw), call, raw);
                } catch (Throwable t) {
                    result = Response.error(t, call, raw);
                } finally {
                    raw.close();
                }
                final Response<T> response = result;
                delivery.post(() -> {
                    if (call.isCanceled()) return;
                    if (response.getException() == null) callback.onSuccess(response);
                    else callback.onError(response);
                    callback.onFinish();
                });
            }
        });
    }
}
