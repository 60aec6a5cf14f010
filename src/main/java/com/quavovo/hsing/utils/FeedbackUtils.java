package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The user's feedback: its kind, the text and up to a few pictures, sent to the server; and the
 * feedback screen opened from the recording screens.
 */
public class FeedbackUtils {

    /** The kinds of feedback, with the code the server files them under. */
    public enum FeedbackType {
        PRODUCT_SUGGEST(1),
        USED_DOUBT(2),
        PROGRAM_ERROR(3),
        ACCOMPANY_ERROR(4),
        PAY_EXCEPTION(5),
        ACCOMPANY(6);

        public final int code;

        FeedbackType(int code) {
            this.code = code;
        }
    }

    /** Sends the feedback; the answer's response_data is true when it was taken. */
    public static void submitFeedback(FeedbackType type, String content, List<File> images,
                                      HttpRequest.ResponseListener2 listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "feedback.submit");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", type.code);
        params.put("content", content);
        params.put("version", AppInfo.getVersionName(HSingApplication.getInstance()));
        params.put("device", Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                params.put("img" + i, images.get(i));
            }
        }
        HttpRequest.request(AppUrls.indexPhpUrl, "feedback.submit", HttpRequest.HttpMethod.POST, params, listener, 0, null);
    }

    public static void upload(FeedbackType type, String content, List<File> images, HttpRequest.ResponseListener2 listener) {
        submitFeedback(type, content, images, listener);
    }

    /** Opens the feedback screen from the recording of songId. */
    public static void openFeedback(Activity activity, int songId, boolean hasScore) {
        Intent intent = new Intent(activity, FeedbackIdeaActivity.class);
        intent.putExtra("extra_song_id", songId);
        intent.putExtra("extra_has_score", hasScore);
        activity.startActivity(intent);
    }

    /** Opens the feedback screen about the score of songId. */
    public static void openScoreFeedback(Activity activity, int songId) {
        openFeedback(activity, songId, true);
    }
}
