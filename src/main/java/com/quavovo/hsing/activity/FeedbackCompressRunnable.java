/*
 * Compresses each image picked in FeedbackIdeaActivity in turn, then uploads the feedback type,
 * text and images, reporting back through FeedbackIdeaSubmitCallback.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.image.compress.ImageCompressor;
import com.quavovo.hsing.utils.FeedbackUploader;

import java.io.File;

class FeedbackCompressRunnable implements Runnable {
	final FeedbackIdeaActivity activity;
	
	final String content;
	
	FeedbackCompressRunnable(FeedbackIdeaActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}
	
	@Override
	public void run() {
		// 逐张压缩图片，压缩成功则替换原文件，然后上传反馈
		for (int i = 0; i < this.activity.imageFiles.size(); i++) {
			// Each image gets a fresh builder capped at 1080 by 1080 with max size 500, named from
			// the current time and written under the cache's compress folder.
			ImageCompressor.Builder builder = new ImageCompressor.Builder();
			builder.setMaxWidth(1080.0F);
			builder.setMaxHeight(1080.0F);
			builder.setMaxSize(500);
			builder.setFileName("crop_" + System.currentTimeMillis());
			builder.setOutputDir((new File(HSingApplication.getApp().getCacheDir(), "compress")).getAbsolutePath());
			File file = builder.build().compressToFile(HSingApplication.getApp(), this.activity.imageFiles.get(i));
			// A null or missing result keeps the original file at index i, so a failed compression
			// still uploads that image uncompressed.
			if (file != null && file.exists()) {
				this.activity.imageFiles.set(i, file);
			}
		}
		FeedbackUploader.upload(this.activity.feedbackType, this.content, this.activity.imageFiles, new FeedbackIdeaActivity.FeedbackIdeaSubmitCallback(this.activity));
	}
}
