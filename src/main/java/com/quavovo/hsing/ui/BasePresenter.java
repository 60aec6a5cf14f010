package com.quavovo.hsing.ui;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs its view's tasks on an I/O thread and delivers their results on the main thread.
 */
public class BasePresenter {

    protected BaseView view;

    public BasePresenter(BaseView view) {
        this.view = view;
    }

    protected <T> void subscribe(ObservableOnSubscribe<T> task, io.reactivex.rxjava3.core.Observer<T> observer) {
        Observable.create(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
