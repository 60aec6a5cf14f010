/*
 * A form for reporting a song by singer name and song name. The toolbar send item triggers
 * submitFeedback, which packs both names into JSON and sends it with type ACCOMPANY and no images.
 * canFinish binds both fields in onCreate and must run before any submit.
 * FeedbackMusicSubmitCallback dismisses the progress dialog and closes the screen on success.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.core.view.MenuItemCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈歌曲
 */
public class FeedbackMusicActivity extends BasicActivity {

	/** 歌手 */
	private EditText songerEdit;
	/** 歌曲 */
	private EditText songEdit;
	private MenuItem sendMenuItem;

	/**
	 * Binds both edit fields and sets their hints; submitFeedback reads these fields.
	 */
	private void canFinish() {
		songerEdit = (EditText)findViewById(R.id.feedback_music_songer_et);
		songerEdit.setHint(StringResolver.getInstance().getString(R.string.feedback_music_songer_name));
		songEdit = (EditText)findViewById(R.id.feedback_music_song_et);
		songEdit.setHint(StringResolver.getInstance().getString(R.string.feedback_music_song_name));
	}
	
	/**
	 * Reads the singer field into title and the song field into desc. The singer is checked first,
	 * so with both empty only the singer prompt appears. The body is JSON such as
	 * {"singerName":"A","musicName":"B"}, sent with a null image list.
	 */
	public void submitFeedback() {

        String title = songerEdit.getText().toString().trim();
        String desc = songEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(desc)) {
                JSONObject songInfoJson = new JSONObject();
                try {
                    songInfoJson.put("singerName", title);
                    songInfoJson.put("musicName", desc);
                    DialogHelper.showMessage(this, StringResolver.getInstance().getString(R.string.submiting), false);
                    com.quavovo.hsing.utils.FeedbackUtils.submitFeedback(com.quavovo.hsing.utils.FeedbackUtils.FeedbackType.ACCOMPANY,
                            songInfoJson.toString(), null, new FeedbackMusicSubmitCallback(this));
                    // The keyboard is hidden only after the request has been dispatched, and only
                    // when both fields were filled.
                    KeyboardUtils.hideKeyboard(songerEdit);
                    KeyboardUtils.hideKeyboard(songEdit);
                } catch (JSONException e) {
                    // unused
                }
            } else {
                AppToast.showText(HSingApplication.getInstance(),
                        StringResolver.getInstance().getString(R.string.feedback_music_input_song_name));
            }
        } else {
            AppToast.showText(HSingApplication.getInstance(),
                    StringResolver.getInstance().getString(R.string.feedback_music_input_songer_name));
        }

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_music);
		ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.feedback_song,
				retryListener);
        canFinish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Toolbar右侧增加提交按钮
		sendMenuItem = menu.add(0, R.id.done_menu_id, 0,
                StringResolver.getInstance().getString(R.string.send));
		// Always shown in the toolbar with its text label.
		MenuItemCompat.setShowAsAction(sendMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		sendMenuItem.setEnabled(true);
		return true;
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a submit dialog still showing when the activity is destroyed.
        DialogHelper.dismissCurrent();
    }

	@Override
	@SensorsDataInstrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			break;
		// The network check happens here rather than in submitFeedback. Both return paths give
		// true without calling super, and each path records the tap.
		case R.id.done_menu_id:
			if (!NetworkUtils.isNetworkAvailable()) {
                AppToast.showText(HSingApplication.getInstance(),
                        StringResolver.getInstance().getString(R.string.net_is_invalid_tip));

                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            }
			submitFeedback();

			SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
		default:
			break;
		}
		boolean result = super.onOptionsItemSelected(item);

		SensorsDataAutoTrackHelper.trackMenuItem(this, item);
		return result;
	}

	private static class FeedbackMusicSubmitCallback implements HttpRequest.ResponseListener2 {

        private Activity activity;
        /**
         * Weak reference, so the pending request does not keep the activity alive.
         */
        private WeakReference<FeedbackMusicActivity> activityRef;

        public FeedbackMusicSubmitCallback(FeedbackMusicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

		@Override
		public void onResponse(int responseCode, String result, int requestId, Object extraArg) {
            DialogHelper.dismissCurrent();
            FeedbackMusicActivity activity;
            // Success needs HTTP 200 and a true response_data. A null result or a missing key
            // throws and falls into the catch, so it is reported as a failure.
            if (responseCode == 200) {
                try {
                    final String doResult = new String(result);

                    JSONObject json = new JSONObject(doResult);
                    boolean responseData = json.getBoolean("response_data");
                    if (responseData) {
                        AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.thx_feedback));
                        activity = activityRef.get();
                        // Finishes the form only if the activity still exists.
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.submit_feedback_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.submit_feedback_fail));
                }
            } else {
                AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.submit_feedback_fail));
            }
		}
	}

}
