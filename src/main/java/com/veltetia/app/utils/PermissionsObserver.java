package com.veltetia.app.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for the permission results of PermissionsUtils: subclasses only override onNext.
 */
public abstract class PermissionsObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only printed and not passed on. After onError, onNext is no longer called.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
