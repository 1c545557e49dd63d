/*
 * An OkHttp interceptor that logs each request and its reply through Logger. It logs the method,
 * the URL, headers with the Authorization value masked, and the URL-decoded request body. It also
 * logs the status, the time taken in milliseconds, a timestamp and the formatted response body.
 * The response body is read from a cloned buffer, so the response passed on still has its body
 * unread.
 */
package com.veltetia.app.utils.okgoUtils;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoggingInterceptor implements Interceptor {
    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        String body = null;
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // writeTo copies the whole request body into memory, including every file's bytes for
            // a multipart upload. The charset comes from the content type, or UTF-8 without one.
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            body = buffer.readString(contentType != null ? contentType.charset(UTF8) : charset);
        }

        try {
            // URL-decoding makes form bodies readable, e.g. "name=Li+Lei" becomes "name=Li Lei".
            // If decoding throws, this log line is skipped.
            Logger.w("开始发送请求:请求方式：%s\n请求url：%s\n请求头信息：\nheaders: %s\n请求body：\n%s", request.method(), request.url(), safeHeaders(request.headers()), URLDecoder.decode(TextUtils.isEmpty(body) ? "" : body, "UTF-8"));
        } catch (Exception ignored) {
        }
        long startTime = System.nanoTime();
        Response response = chain.proceed(request);
        long endTime = System.nanoTime();
        long interval = endTime - startTime;
        // Truncates to whole milliseconds, e.g. 1,250,600,000 ns gives 1250.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(interval);

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Asks for Long.MAX_VALUE bytes so the whole response body is loaded into the source's
        // buffer.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = UTF8;

        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        String responseBodyString = null;
        try {
            // Reading a clone leaves the original buffer intact for the caller that consumes the
            // response.
            responseBodyString = buffer.clone().readString(charset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Logger.d("响应结果:%s%s\t请求方式:%s\n请求时间:%s\t用时:%sms\n请求url:%s\n请求头信息:\nheaders:%s\n请求body:%s\n\n响应body:\n%s", response.code(), response.message(), response.request().method(), getCurTime(), tookMs, response.request().url(), safeHeaders(request.headers()), URLDecoder.decode(TextUtils.isEmpty(body) ? "" : body, "UTF-8"), LoggingJsonUtil.formatJson(responseBodyString));
        } catch (Exception e) {
            // Reached when the first log call throws, e.g. on a body that cannot be URL-decoded;
            // the request body is then logged as is.
            Logger.d("响应结果:%s%s\t请求方式:%s\n请求时间:%s\t用时:%sms\n请求url:%s\n请求头信息:\nheaders:%s\n请求body:%s\n\n响应body:\n%s", response.code(), response.message(), response.request().method(), getCurTime(), tookMs, response.request().url(), safeHeaders(request.headers()), body, LoggingJsonUtil.formatJson(responseBodyString));
        }
        return response;
    }

    /*日志中隐藏Authorization令牌*/
    private String safeHeaders(Headers headers) {
        // Without an Authorization header the headers print as they are. Otherwise a copy with the
        // value replaced by "******" is printed, and the request's headers stay unchanged.
        if (headers.get("Authorization") == null) {
            return headers.toString();
        }
        return headers.newBuilder().set("Authorization", "******").build().toString();
    }

    private String getCurTime() {
        // Always formats in GMT+08 whatever the device time zone, with the weekday appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒SSS毫秒 E");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

}
