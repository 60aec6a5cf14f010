/*
 * Performs LiveShowLayout's UI changes on the handler's thread, chosen by message.what. It can
 * stop, start or hide the video player, apply the saved camera filter, switch between the local
 * camera preview and the video player, or close the show. It reads and replaces the layout's
 * videoView, cameraView, magicCameraLayout and bitmap fields directly, so those fields are state
 * shared by the two classes.
 */
package com.quavovo.hsing.views;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.SettingsStore;

class LiveShowHandler extends Handler {

  final LiveShowLayout liveShowLayout;

  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    switch (message.what) {
      case 2:
        if (liveShowLayout.videoView != null) {
          liveShowLayout.videoView.stopVideo();
          return;
        }
        break;
      case 3:
        synchronized (liveShowLayout.videoView) {
          // Playback starts only when the player is idle, so a repeated start message does not
          // restart it. message.obj must carry the video URI as a String.
          if (liveShowLayout.videoView != null && !liveShowLayout.videoView.isPlaying()) {
            liveShowLayout.videoView.setRender(2);
            liveShowLayout.videoView.setVisibility(View.VISIBLE);
            liveShowLayout.videoView.setVideoURI(Uri.parse((String) message.obj));
            liveShowLayout.videoView.setOnErrorListener(liveShowLayout);
            liveShowLayout.videoView.setOnPreparedListener(liveShowLayout);
            liveShowLayout.videoView.start();
          }
        }
        return;
      case 4:
        synchronized (liveShowLayout.videoView) {
          if (liveShowLayout.videoView != null) {
            liveShowLayout.videoView.setRender(0);
            liveShowLayout.videoView.setVisibility(View.GONE);
          }
          return;
        }
      case 123:
        // The filter name comes from the saved setting and falls back to "origin" when none is
        // stored.
        liveShowLayout.cameraView.setFilter(SettingsStore.getInstance().getString("key_filtre_live2", "origin"));
        break;
      case 124:
        liveShowLayout.setVisibility(View.VISIBLE);
        liveShowLayout.bitmap = BitmapUtils
            .decodeResource(liveShowLayout.getResources(), R.drawable.bg_record, null);
        liveShowLayout.setBackgroundDrawable(new BitmapDrawable(liveShowLayout.getResources(), liveShowLayout.bitmap));
        // The current mic's owner decides the view: the local user gets a freshly built camera
        // preview, and anyone else gets the video player.
        if (liveShowLayout.currentMic.isMyMic()) {
          liveShowLayout.magicCameraLayout = new MagicCameraLayout(liveShowLayout.getContext());
          liveShowLayout.cameraView = liveShowLayout.magicCameraLayout.cameraView;
          liveShowLayout.cameraView.setType(2);
          liveShowLayout.cameraView.prepare();
          liveShowLayout.cameraView.setFilterEvent(liveShowLayout);
          RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
          // Index 0 places the camera layout beneath the layout's other children, so they draw
          // over it.
          liveShowLayout.addView(liveShowLayout.magicCameraLayout, 0, layoutParams1);
          liveShowLayout.videoView.setVisibility(View.GONE);
          liveShowLayout.cameraView.onResume();
        } else {
          // Tears down any camera left over from an earlier turn on the local mic. Nulling the
          // fields lets the next own-mic turn build a new one.
          if (liveShowLayout.cameraView != null) {
            liveShowLayout.cameraView.stopCamera();
            liveShowLayout.cameraView.destroy();
            liveShowLayout.removeView(liveShowLayout.magicCameraLayout);
            liveShowLayout.cameraView = null;
            liveShowLayout.magicCameraLayout = null;
          }
          liveShowLayout.videoView.setVisibility(View.VISIBLE);
        }
        liveShowLayout.fadeTopView(liveShowLayout.currentMic.isMyMic());
        return;
      case 125:
        liveShowLayout.countdownView.setVisibility(View.GONE);

        liveShowLayout.countdownView.cancelAnimation();
        // onReset and dismiss run only if the layout was showing, so a repeated close message does
        // not notify the listener a second time.
        if (liveShowLayout.getVisibility() == View.VISIBLE) {
          if (liveShowLayout.finishShowListener != null) {
            liveShowLayout.finishShowListener.onReset();
          }
          liveShowLayout.dismiss();
        }

        liveShowLayout.setVisibility(View.GONE);
        break;
    }
  }

  LiveShowHandler(LiveShowLayout layout) {
    this.liveShowLayout = layout;
  }
}
