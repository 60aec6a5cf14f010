/*
 * Handler that ignores the message content and passes the watermark dir plus owner.songId plus
 * ".mv" to owner.helper.onFileReady.
 */
package com.syderia;

import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.utils.StorageUtil;

class WaterMarkMessageHandler extends Handler {
	final WatermarkDialog owner;
	
	WaterMarkMessageHandler(WatermarkDialog owner){
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.helper.onFileReady(
                StorageUtil.getWaterMarkDir() + owner.songId + ".mv");
	}
}
