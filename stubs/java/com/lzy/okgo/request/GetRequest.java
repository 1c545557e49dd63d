// Stand-in for OkGo's GetRequest: params go to the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(AbsCallback<T> callback) {
        return newBuilder(withQuery(parseUrl()), false).get().build();
    }
}
