/*
 * Audio modes for the channel, each carrying a fixed integer code from 0 to 3 returned by value().
 */
package com.dorlerex.sdk.channel;

public enum AudioMode {
	AUDIO_MODE_CALL(0),
	AUDIO_MODE_LIVE(1),
	AUDIO_MODE_MIX(2),
	AUDIO_MODE_LIVE2(3);
	
	private int mVal = 0;
	
	AudioMode(int val)
	{
		mVal = val;
	}
		
	public int value()
	{
		return mVal;
	}
}
