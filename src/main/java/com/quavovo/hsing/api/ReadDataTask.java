/*
 * Reads the value for one key from CacheStore, wraps it in a StringResponse's response_data, emits
 * it once and completes; ReadDataCallback then unpacks it. A missing entry is passed along as
 * whatever CacheStore.get returns.
 */
package com.quavovo.hsing.api;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.utils.CacheStore;

/**
 * 从缓存读取数据
 */
class ReadDataTask implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
	final DataRepository repository;
	final String key;
	
	ReadDataTask(DataRepository repository, String key) {
		this.repository = repository;
		this.key = key;
	}
	
	@Override
	public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
		String value = CacheStore.get(key);
		BaseResponse<String> responseFake = new StringResponse();
		responseFake.setResponse_data(value);
		emitter.onNext(responseFake);
		emitter.onComplete();
		
	}
}
