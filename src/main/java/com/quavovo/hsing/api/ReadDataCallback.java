/*
 * Observes a read started by DataRepository.getData. On success it passes onDataLoaded the key,
 * the cached string from response_data, and the requestCode and extra captured at creation, so the
 * caller can tell separate reads apart.
 */
package com.quavovo.hsing.api;

import com.quavovo.hsing.ui.BaseObserver;
import com.quavovo.hsing.ui.BaseView;

/**
 * 将读取到的缓存数据返回给回调
 */
class ReadDataCallback extends BaseObserver<StringResponse> {
	final DataRepository repository;
	final String key;
	final int requestCode;
	final Object extra;
	
	ReadDataCallback(DataRepository repository, BaseView caller, String key, int requestCode, Object extra) {
		super(caller);
		this.repository = repository;
		this.key = key;
		this.requestCode = requestCode;
		this.extra = extra;
	}
	
	@Override
	public void onSuccess(StringResponse baseResponse) {
		repository.callback.onDataLoaded(key, baseResponse.getResponse_data(), requestCode, extra);
	}
}
