/*
 * Observes the cache write started by DataRepository.saveData. On success it reports the written
 * key through the repository's DataCallback.onDataSaved, without reading the response body.
 */
package com.quavovo.hsing.api;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.ui.BaseObserver;
import com.quavovo.hsing.ui.BaseView;

/**
 * 数据写入缓存后通知回调
 */
class ClearDataCallback extends BaseObserver {
	final DataRepository repository;
	final String key;
	
	ClearDataCallback(DataRepository repository, BaseView caller, String key) {
		super(caller);
		this.repository = repository;
		this.key = key;
	}
	
	@Override
	public void onSuccess(BaseResponse baseResponse) {
		repository.callback.onDataSaved(key);
	}
}
