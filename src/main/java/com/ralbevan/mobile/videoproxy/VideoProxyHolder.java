/*
 * Process-wide holder of one YYVideoJniProxy, created at class load, plus an enabled flag that
 * starts false and is changed through setEnabled.
 */
package com.ralbevan.mobile.videoproxy;

import com.ralbevan.mobile.videosdk.YYVideoJniProxy;

public final class VideoProxyHolder {
	
	private static YYVideoJniProxy proxy = new YYVideoJniProxy();
	private static boolean enabled = false;
	
	public static boolean isEnabled()
	{
		return enabled;
	}
	
	public static YYVideoJniProxy getProxy()
	{
		return proxy;
	}
	
	public static void setEnabled(boolean enable)
	{
		enabled = enable;
	}
	

}
