package com.quavovo.hsing.api;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.utils.CacheStore;

/**
 * 从缓存读取数据
 */
class ReadDataTask extends f.b.a.a.b_2 {
	final DataRepository repository;
	final String key;
	
	ReadDataTask(DataRepository repository, String key) {
		this.repository = repository;
		this.key = key;
	}
	
	@Override
	protected void b(f.b.a.a.e_2 emitter) {
		// The cached string is passed through unchanged in a StringResponse, with no default
		// applied here.
		String value = CacheStore.get(key);
		BaseResponse<String> responseFake = new StringResponse();
		responseFake.setResponse_data(value);
		emitter.a(responseFake);
		emitter.onComplete();
		
	}
}
