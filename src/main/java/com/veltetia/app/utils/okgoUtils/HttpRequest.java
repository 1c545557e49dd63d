/*
 * Sends GET, POST, PUT, JSON-body and multipart upload requests through OkGo, plus file downloads,
 * on behalf of one Context. Most request methods optionally show a dialog, resolve relative URLs
 * against UrlConstants.Base_Http and attach the headers from getHeaders. On success they close the
 * dialog, parse the body with JsonUtils into the caller's class, and hand it to deliverBody, which
 * chooses between onSuccess, onFailure, a toast and opening LoginAct. requestStringGet passes the
 * raw body instead, and doDownloadFile passes the saved file's path. Network errors close the
 * dialog and, except in requestStringGet, only show a toast chosen by checkThrowable.
 */
package com.veltetia.app.utils.okgoUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.login.activity.LoginAct;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.utils.GlobalConfig;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.gsonUtil.JsonUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps OkGo requests for one screen: shows a loading dialog while a request runs, adds the common
 * headers and routes the parsed reply to an HttpStringCallBack. Only one small dialog and one
 * progress dialog are tracked at a time: a second request started while the first runs shares the
 * dialog already shown, and the first reply closes it.
 */
public class HttpRequest {
    /**
     * Only decides whether a dialog may be shown, which needs a live Activity; requests are still
     * sent for any other context, just without a dialog.
     */
    private Context context;
    /*小dialog*/
    private LoadingSmallDialog loadDialog = null;
    /*加载带进度条的dialog*/
    private LoadingProgressDialog loadProgressDialog = null;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /*Url拼接*/
    private String format(String url) {
        if (!url.startsWith("http")) {
            url = UrlConstants.Base_Http + url;
        }
        return url;
    }

    private HttpHeaders getHeaders() {
        // Built fresh for every request, so the user id and token are read from UserData at send
        // time and a new login takes effect on the next call.
        HttpHeaders headers = new HttpHeaders();
        headers.put("online", "1");
        headers.put("hirerId", UrlConstants.HirerId);
        // Appending "" turns the id into a string whatever its type.
        headers.put("userId", UserData.Instantiate().getUserId() + "");
        headers.put("Authorization", UserData.Instantiate().getToken());
        return headers;
    }

    /*get请求*/
    public <T> void doGet(String url, String msg, HttpParams params, final Class<T> clazz, final HttpStringCallBack mCallBack) {
        try {
            // A dialog appears only for a non-null msg on a live Activity; an empty msg still
            // shows one with the default caption. A dialog left by another running request is
            // reused, so this call's msg is not shown then.
            if (null != msg && context instanceof Activity && isValidContext(context)) {
                if (loadDialog == null) loadDialog = new LoadingSmallDialog(context, msg);
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
            // Tagging with this instance groups all of this helper's requests under one OkGo tag
            // for cancelling.
            OkGo.<String>get(format(url))
                    .tag(this)
                    .params(params)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The dialog is closed before parsing, so it is already gone when the
                            // callback runs.
                            dialogDismiss();
                            String body = response.body();
                            // The body is parsed before deliverBody runs; a null result sends
                            // deliverBody into its raw-JSON fallback.
                            Object obj = JsonUtils.fromJson(body, clazz);
                            deliverBody(body, obj, mCallBack);

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dialogDismiss();
                            // The caller's callback is not invoked on a network error; the user
                            // sees only a toast.
                            checkThrowable(response.getException());
                        }
                    });
        } catch (Exception e) {
            // Catches failures before the request is queued, such as a null url in format, and
            // closes any dialog just shown.
            e.printStackTrace();
            dialogDismiss();
        }
    }

    /*post请求*/
    public <T> void doPost(String url, String msg, HttpParams params, final Class<T> clazz, final HttpStringCallBack mCallBack) {
        try {
            if (null != msg && context instanceof Activity && isValidContext(context)) {
                if (loadDialog == null) loadDialog = new LoadingSmallDialog(context, msg);
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
            // Same flow as doGet, but params go out as a POST form body.
            OkGo.<String>post(format(url))
                    .tag(this)
                    .params(params)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dialogDismiss();
                            String body = response.body();
                            Object obj = JsonUtils.fromJson(body, clazz);
                            deliverBody(body, obj, mCallBack);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dialogDismiss();
                            checkThrowable(response.getException());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialogDismiss();
        }
    }

    /*put请求*/
    public <T> void doPut(String url, String msg, HttpParams params, final Class<T> clazz, final HttpStringCallBack mCallBack) {
        try {
            if (null != msg && context instanceof Activity && isValidContext(context)) {
                if (loadDialog == null) loadDialog = new LoadingSmallDialog(context, msg);
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
            // Same flow as doPost, using the PUT method.
            OkGo.<String>put(format(url))
                    .tag(this)
                    .params(params)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dialogDismiss();
                            String body = response.body();
                            Object obj = JsonUtils.fromJson(body, clazz);
                            deliverBody(body, obj, mCallBack);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dialogDismiss();
                            checkThrowable(response.getException());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialogDismiss();
        }
    }


    /*文件上传 单张*/
    public <T> void doUploadFile(String url, String msg, String key, File file, final Class<T> clazz, final HttpStringCallBack mCallBack) {
        try {
            if (null != msg && context instanceof Activity && isValidContext(context)) {
                // The caption is always "上传中..."; msg only decides whether the progress dialog is
                // shown.
                if (loadProgressDialog == null) loadProgressDialog = new LoadingProgressDialog(context, "上传中...");
                if (!loadProgressDialog.isShowing()) {
                    loadProgressDialog.show();
                }
            }
            // Passing a File under key makes OkGo send a multipart body with the file as one part.
            OkGo.<String>post(format(url))
                    .tag(this)
                    .headers(getHeaders())
                    .params(key, file)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dialogDismiss();
                            String body = response.body();
                            Object obj = JsonUtils.fromJson(body, clazz);
                            deliverBody(body, obj, mCallBack);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dialogDismiss();
                            checkThrowable(response.getException());
                        }

                        @Override
                        public void uploadProgress(Progress progress) {

                            // The field is null when no dialog was shown or after dialogDismiss,
                            // and progress is then dropped.
                            if (loadProgressDialog != null) {
                                loadProgressDialog.setMax(10000);
                                // fraction runs from 0 to 1, and a maximum of 10000 keeps two
                                // decimals of a percent: 0.4567 becomes 4567 of 10000.
                                int progressValue = (int) (progress.fraction * 10000);
                                loadProgressDialog.setProgress(progressValue);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialogDismiss();
        }
    }

    /*多个文件上传*/
    public <T> void doUploadFile(String url, String msg, HttpParams params, String key, List<File> fileList, final Class<T> clazz, final HttpStringCallBack mCallBack) {
        try {
            if (null != msg && context instanceof Activity && isValidContext(context)) {
                if (loadProgressDialog == null) loadProgressDialog = new LoadingProgressDialog(context, "上传中...");
                if (!loadProgressDialog.isShowing()) {
                    loadProgressDialog.show();
                }
            }
            HttpHeaders headers = getHeaders();
            // The multipart Content-Type is added on top of the common headers for this request
            // only.
            headers.put("Content-Type", "multipart/form-data");
            // isMultipart(true) forces a multipart body even when fileList is empty, and
            // addFileParams puts every file under the same key next to the fields in params.
            OkGo.<String>post(format(url))
                    .tag(this)
                    .isMultipart(true)
                    .headers(headers)
                    .params(params)
                    .addFileParams(key, fileList)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dialogDismiss();
                            String body = response.body();
                            Object obj = JsonUtils.fromJson(body, clazz);
                            deliverBody(body, obj, mCallBack);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dialogDismiss();
                            checkThrowable(response.getException());
                        }

                        @Override
                        public void uploadProgress(Progress progress) {

                            if (loadProgressDialog != null) {
                                loadProgressDialog.setMax(10000);
                                int progressValue = (int) (progress.fraction * 10000);
                                loadProgressDialog.setProgress(progressValue);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*post json*/
    public <T> void doPost(String url, String msg, JSONObject jsonObject, final Class<T> clazz, final HttpStringCallBack mCallBack) {
        try {
            if (null != msg && context instanceof Activity && isValidContext(context)) {
                if (loadDialog == null) loadDialog = new LoadingSmallDialog(context, msg);
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
            // upJson sends jsonObject as a JSON request body instead of form params.
            OkGo.<String>post(format(url))
                    .tag(this)
                    .upJson(jsonObject)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dialogDismiss();
                            String body = response.body();
                            Object obj = JsonUtils.fromJson(body, clazz);
                            deliverBody(body, obj, mCallBack);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dialogDismiss();
                            checkThrowable(response.getException());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialogDismiss();
        }
    }


    /*文件下载*/
    public void doDownloadFile(final int type, String fileDir, String fileName, String url, final HttpStringCallBack mCallBack) {
        try {
            // There is no msg check here: the "下载中..." progress dialog appears whenever the
            // context is a live Activity.
            if (context instanceof Activity && isValidContext(context)) {
                if (loadProgressDialog == null) loadProgressDialog = new LoadingProgressDialog(context, "下载中...");
                if (!loadProgressDialog.isShowing()) {
                    loadProgressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialogDismiss();
        }

        // The url goes out as given, without format or the common headers, so it must be absolute.
        // The tag is the context, not this instance.
        OkGo.<File>get(url)
                .tag(this.context)
                .execute(new FileCallback(fileDir, fileName) {

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialogDismiss();
                        File file = response.body();
                        mCallBack.onSuccess(file.getPath());
                        // type 1 asks the system media scanner to pick up the saved file; other
                        // values skip the scan.
                        if (type == 1) {
                            updateGallery(file);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        dialogDismiss();
                        checkThrowable(response.getException());
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        if (loadProgressDialog != null) {
                            loadProgressDialog.setMax(10000);
                            int progressValue = (int) (progress.fraction * 10000);
                            loadProgressDialog.setProgress(progressValue);
                        }
                    }

                });
    }

    /*直接返回json 格式的数据*/
    public <T> void requestStringGet(String url, String msg, HttpParams params, final HttpStringCallBack mCallBack) {
        try {
            if (null != msg && context instanceof Activity && isValidContext(context)) {
                if (loadDialog == null) loadDialog = new LoadingSmallDialog(context, msg);
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
            // Unlike the typed methods, the body reaches onSuccess as a raw String, and a network
            // error reaches the caller as onFailure(500, "500") instead of a toast.
            OkGo.<String>get(format(url))
                    .tag(this)
                    .params(params)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dialogDismiss();
                            mCallBack.onSuccess(response.body().toString());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dialogDismiss();
                            mCallBack.onFailure(500, "500");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialogDismiss();
        }
    }

    /**
     * Closes and forgets both dialogs, so the next request builds a new one with its own caption.
     * A dialog that is no longer showing is simply dropped.
     */
    private void dialogDismiss() {
        try {
            if (loadDialog != null) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                loadDialog = null;
            }
            if (loadProgressDialog != null) {
                if (loadProgressDialog.isShowing()) {
                    loadProgressDialog.dismiss();
                }
                loadProgressDialog = null;
            }
        } catch (Exception e) {
            // Errors while dismissing are only printed, so the calling onSuccess still goes on to
            // deliver the reply.
            e.printStackTrace();
        }
    }

    /**
     * Decides how a reply reaches the caller, from the parsed object and the raw body.
     */
    private void deliverBody(String body, Object obj, HttpStringCallBack mCallBack) {
        if (obj != null) {
            // A parsed BaseErrerModel has its msg toasted and is still passed to onSuccess, so the
            // caller must check its code itself.
            if (obj instanceof BaseErrerModel) {
                BaseErrerModel model = (BaseErrerModel) obj;
                ToastUtil.show(model.getMsg());
                mCallBack.onSuccess(obj);
                // Code 801 opens LoginAct only if at least 2000 ms have passed since the previous
                // isFastClick call. Two 801 replies 500 ms apart therefore open it once.
                if (model.getCode() == 801) {
                    if (isFastClick(2000)) {
                        Intent intent = new Intent(GlobalConfig.getAppContext(), LoginAct.class);
                        // The application context is not an Activity, so starting an Activity from
                        // it needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GlobalConfig.getAppContext().startActivity(intent);
                    }
                }
            } else {
                mCallBack.onSuccess(obj);
            }
        } else {
            // Parsing failed, so the raw body is inspected. Only an integer "code" of 500 reaches
            // onFailure; any other code, a missing code or a body that is not JSON leaves the
            // callback uncalled.
            try {
                JSONObject job = new JSONObject(body);
                if (job.has("code")) {
                    if (job.getInt("code") == 500) {
                        mCallBack.onFailure(500, "500");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for null and for an Activity that is finishing or destroyed; any other
     * non-null Context, such as the application context, counts as valid.
     */
    public static boolean isValidContext(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return false;
                }
                if (activity.isDestroyed()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /*根据异常类型提示网络错误*/
    private void checkThrowable(Throwable throwable) {
        // A null throwable fails both instanceof tests and gets the generic message.
        if (throwable instanceof SocketTimeoutException) {
            ToastUtil.show("连接超时,请检查网络");
        } else if (throwable instanceof UnknownHostException) {
            ToastUtil.show("未找到服务器,请检查网络");
        } else {
            ToastUtil.show("网络异常");
        }
    }

    /*通知系统刷新相册*/
    private void updateGallery(File file) {
        try {
            // From KITKAT on, the path goes to MediaScannerConnection with no MIME types and no
            // completion callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] strings = {file.getAbsolutePath()};
                //通知扫描
                MediaScannerConnection.scanFile(GlobalConfig.getAppContext(), strings, null, null);
            } else {
                Intent intent;
                //通知扫描
                if (file.isDirectory()) {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                } else {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                }
                GlobalConfig.getAppContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Scan failures are only printed; the caller has already received the path.
            e.printStackTrace();
        }
    }

    /**
     * 距上次调用不足 inVal 毫秒时返回 false
     */
    private static long lastClickTime;

    /**
     * lastClickTime is static, so it is shared by every HttpRequest, and it is updated on every
     * call even when the result is false. It starts at 0, so the first call with 2000 returns
     * true. Calls at t and t+1500 then give true, then false.
     */
    public static boolean isFastClick(long inVal) {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime >= inVal;
        lastClickTime = time;
        return flag;
    }

}
