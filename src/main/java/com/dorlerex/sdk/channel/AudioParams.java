/*
 * Mutable holder of the audio settings: aec level, mode, way and delay, agc and ans levels, sample
 * rate, channels, bitrate and the ng threshold. It has only plain getters and setters, with no
 * checks on values.
 */
package com.dorlerex.sdk.channel;

public class AudioParams {
	
	/**
	 * The constructor does not set this field, so it starts at Java's default of 0.
	 */
	private int audio_mode;
	private int aec_level ;
	private int aec_mode ;
	private int aec_way ;
	private int agc_level ;
	private int ans_level ;
	private int aec_delay ; 
	private int samplerate ;
	private int channels ;
	private int bitrate ;
	private float ng_thres;
	
	/**
	 * Every field except audio_mode starts at -2 (or -2.0f), so a getter returning -2 means the
	 * matching setter has not been called.
	 */
	public AudioParams()
	{
		aec_level = -2;
		aec_mode  = -2;
		aec_way   = -2;
		agc_level = -2;
		ans_level = -2;
		aec_delay = -2;
		samplerate = -2;
		channels  = -2;
		bitrate   = -2;
		ng_thres  = -2.0f;
	}
	
	public int getAecDelay() {
		return aec_delay;
	}
	public int getAecLevel() {
		return aec_level;
	}
	public int getAecMode() {
		return aec_mode;
	}
	public int getAecWay() {
		return aec_way;
	}
	public int getAgcLevel() {
		return agc_level;
	}
	public int getAnsLevel() {
		return ans_level;
	}
	public int getAudioMode() {
		return audio_mode;
	}
	public int getBitrate() {
		return bitrate;
	}
	public int getChannels() {
		return channels;
	}
	public float getNgThres() {
		return ng_thres;
	}
	public int getSamplerate() {
		return samplerate;
	}
	public void setAecDelay(int aecDelay) {
		aec_delay = aecDelay;
	}
	public void setAecLevel(int aecLevel) {
		aec_level = aecLevel;
	}
	public void setAecMode(int aecMode) {
		aec_mode = aecMode;
	}
	public void setAecWay(int aecWay) {
		aec_way = aecWay;
	}
	public void setAgcLevel(int agcLevel) {
		agc_level = agcLevel;
	}
	public void setAnsLevel(int ansLevel) {
		ans_level = ansLevel;
	}
	public void setAudioMode(int audioMode) {
		audio_mode = audioMode;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public void setChannels(int channels) {
		this.channels = channels;
	}
	public void setNgThres(float ngThres) {
		ng_thres = ngThres;
	}
	public void setSamplerate(int samplerate) {
		this.samplerate = samplerate;
	}


}
