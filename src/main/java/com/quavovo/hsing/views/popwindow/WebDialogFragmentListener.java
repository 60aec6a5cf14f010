package com.quavovo.hsing.views.popwindow;

import android.view.View;
import android.widget.ImageView;

import com.quavovo.hsing.fragment.WebFragment;

/**
 * Hides the loading image once the page loads. A load error closes the whole dialog, and reload
 * requests are ignored.
 */
public final class WebDialogFragmentListener implements WebFragment.WebFragmentCallback {

	   WebDialogFragmentListener(WebDialog dialog, ImageView loadingImageView) {
		      this.dialog = dialog;
		      this.imageView = loadingImageView;
		   }

	   final WebDialog dialog;
	   final ImageView  imageView;

	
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

	public void onReloadRequested() {
	}

}
