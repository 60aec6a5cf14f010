package com.quavovo.hsing.api;

import com.quavovo.hsing.ui.BaseView;

/**
 * Implemented by the view that owns a DataRepository. It receives both save and load results on
 * success.
 */
public interface DataCallback extends BaseView {
	/**
	 * 缓存数据加载完成的callback
	 *
	 * @param key         存储数据的键
	 * @param value       存储数据的字符串
	 * @param requestCode 调用getData时传入的请求码
	 * @param extra       调用getData时传入的附加对象
	 */
	void onDataLoaded(String key, String value, int requestCode, Object extra);
	
	/**
	 * 缓存数据保存完成的callback
	 *
	 * @param key key
	 */
	void onDataSaved(String key);
}
