// Stand-in for OkGo's callback base: lifecycle hooks of a request, all called on the main thread,
// plus the conversion of the raw OkHttp response, called on OkHttp's worker thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response != null && response.getException() != null) response.getException().printStackTrace();
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the raw response into the body type; runs off the main thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
