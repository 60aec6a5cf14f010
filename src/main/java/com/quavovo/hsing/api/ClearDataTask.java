/*
 * Writes one key/value pair into CacheStore between beginEdit and endEdit, then emits a single
 * empty BaseResponse and completes, which tells ClearDataCallback that the write finished.
 * DataRepository.saveData creates one per call.
 */
package com.quavovo.hsing.api;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.utils.CacheStore;

/**
 * 将数据写入缓存
 */
class ClearDataTask implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
	final DataRepository repository;
	final String key;
	final String value;
	
	ClearDataTask(DataRepository repository, String key, String value) {
		this.repository = repository;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
		CacheStore.beginEdit(key);
		CacheStore.put(key, value);
		CacheStore.endEdit(key);
		// This response only signals completion; none of its fields are set here.
		BaseResponse responseFake = new BaseResponse();
		emitter.onNext(responseFake);
		emitter.onComplete();
		
	}
}
