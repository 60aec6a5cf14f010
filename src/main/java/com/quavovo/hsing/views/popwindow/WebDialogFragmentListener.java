/*
 * Connects the web page's lifecycle to a WebDialog. A finished load or script init hides the
 * loading image. A page error or a close request dismisses the dialog with
 * dismissAllowingStateLoss.
 */
package com.quavovo.hsing.views.popwindow;

import android.view.View;

import com.quavovo.hsing.views.HSingWebView;
import android.widget.ImageView;

import com.quavovo.hsing.fragment.WebFragment;

public final class WebDialogFragmentListener implements WebFragment.WebFragmentCallback, HSingWebView.PageCallback {

	   WebDialogFragmentListener(WebDialog dialog, ImageView loadingImageView) {
		      this.dialog = dialog;
		      this.imageView = loadingImageView;
		   }

	   final WebDialog dialog;
	   final ImageView  imageView;

	
	/**
	 * Nothing happens when loading starts; the loading image keeps its current visibility.
	 */
	@Override
	public void onPageStarted() {
	}

	@Override
	public void onPageFinished() {
		onPageLoaded();
	}

	public void onPageLoaded() {
		imageView.setVisibility(View.GONE);
	}

	
	@Override
	public void onPageError() {
	      dialog.dismissAllowingStateLoss();
	}

	/**
	 * No action. Nothing here shows the image again, so after a load it stays hidden.
	 */
	public void onReloadRequested() {
	}

	/** Back on the first page closes the dialog. */
	@Override
	public void closePage() {
		dialog.dismissAllowingStateLoss();
	}

	/** The page's script is ready: the loading image goes. */
	@Override
	public void onPageInited() {
		onPageLoaded();
	}

}
