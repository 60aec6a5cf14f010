/*
 * Runs CacheStore reads and writes as Observables through the inherited subscribe. Each task is
 * paired with a callback that forwards its result to the DataCallback given at construction.
 * saveData uses the write task and the getData overloads use the read task, with requestCode
 * defaulting to 0 and extra to null.
 */
package com.quavovo.hsing.api;

import com.quavovo.hsing.ui.BasePresenter;

/**
 * 以响应式编程的形式操作CacheStore
 */
public class DataRepository extends BasePresenter {
	
	DataCallback callback;
	
	public DataRepository(DataCallback caller) {
		super(caller);
		callback = caller;
	}
	
	public void saveData(String key, String value) {
		subscribe(new ClearDataTask(this, key, value), new ClearDataCallback(this, view, key));
	}
	
	public void getData(String key) {
		getData(key, 0);
	}
	
	public void getData(String key, int requestCode) {
		getData(key, requestCode, null);
	}
	
	public void getData(String key, int requestCode, Object extra) {
		subscribe(new ReadDataTask(this, key), new ReadDataCallback(this, view, key, requestCode, extra));
	}
}
