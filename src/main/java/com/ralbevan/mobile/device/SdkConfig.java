/*
 * Mutable public settings whose defaults come from reset, which the constructor calls. getInstance
 * returns the static instance field, which callers must assign first, and throws
 * IllegalStateException while it is null.
 */
package com.ralbevan.mobile.device;

public final class SdkConfig {
	public boolean debugEnabled  = false;
	public int timeoutSec;
	public int mode;
	public boolean useCache = false;
	public boolean verbose = false;
	public boolean strictMode = false;
	
	public static SdkConfig instance;
	
	public SdkConfig()
	{
		reset();
	}
	public static SdkConfig getInstance()
	{
		if(instance == null)
		{
			throw new IllegalStateException("SdkConfig not initialized yet!") ;
		
		}
		return instance;
		
	}
	
	public final void reset()
	{
		debugEnabled = false;
		timeoutSec = 10;
		mode = 1;
		useCache = false;
		strictMode = false;
	}
	
	
	
}
