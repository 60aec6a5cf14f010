package com.quavovo.hsing.ui;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.utils.LogUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Receives the response of a presenter's task on the main thread and hands it to onSuccess while
 * its view still listens. A failed task is logged.
 */
public abstract class BaseObserver<T extends BaseResponse> implements Observer<T> {

    protected final BaseView view;
    private Disposable disposable;

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    public abstract void onSuccess(T response);

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T response) {
        if (view != null) {
            onSuccess(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.error("BaseObserver", "task failed: " + e.getMessage());
    }

    @Override
    public void onComplete() {
        disposable = null;
    }

    /**
     * Stops delivering the response of a task still running.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
