/*
 * Loads one image from a URL through the image2 ImageLoader at a requested size of 256 by 256. It
 * posts the image as a bus event with code 103, carrying the caller's payload so listeners can
 * match the bitmap to its request.
 */
package com.quavovo.hsing.background;

import android.graphics.Bitmap;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.image.loader.ImageDownloader.DownloadListener;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.utils.image2.ImageRequest.ImageRequestBuilder;

public class BitmapLoader {
	private BusEvent task;
	private String url;
	
	public BitmapLoader(int payload, String url) {
		this.task = new BusEvent(103);
		task.payload = payload;
		this.url = url;
	}
	
	 
	public void loadBitmap() {
		ImageRequestBuilder builder = new ImageRequestBuilder();
		builder.setUrl(url);
		builder.setSize(256, 256);
		ImageRequest request = builder.build();
		ImageLoader.getInstance().submitRequest(request, new BitmapCallback());
	}
	
	private class BitmapCallback implements DownloadListener {

		@Override
		public void onDownloadComplete(Bitmap result, String url) {
			task.showToast = true;
			task.extraB = result;
			EventBus.getDefault().post(task);
		}

		@Override
		public void onDownloadStart(String url) {
			task.showToast = false;
		}

		/**
		 * A failed download posts nothing, so listeners get no event for this request.
		 */
		@Override
		public void onDownloadFailed(String url) {		
		}	
	}
	
}
