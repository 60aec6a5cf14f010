/*
 * Handles the server reply giving a score's level. It hides the dialog's loading view first. If
 * the reply parses and reports success, it shows the server's evaluation text, beaten share and
 * level badge, then starts the score count. On a non-200 code, a parse error or an unsuccessful
 * reply, it picks the badge locally from fixed score thresholds and starts the same count.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.Locale;

import org.json.JSONObject;

class ScoreLevelCallback implements HttpRequest.ResponseListener2 {
    final ScoreResultDialog dialog;
    final int score;

    ScoreLevelCallback(ScoreResultDialog dialog, int score) {
        super();
        this.dialog = dialog;
        this.score = score;
    }

    @Override
    public void onResponse(int code, String response, int requestId, Object tag) {
        dialog.loadingView.hide();
        // Becomes true only once the server reports success, and so chooses between the server
        // display and the local fallback.
        boolean handled = false;
        if (code == 200) {
            boolean success = false;
            JSONObject json = null;
            try {
                json = new JSONObject(response);
                success = ResponseParser.isSuccess(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                // Once the server reported success, a failure while reading the data does not fall back to the local level
                handled = true;
                try {
                    JSONObject data = ResponseParser.getResponseData(json);
                    String level = data.getString("level");
                    String msg = data.getString("msg");
                    String beat = data.getString("beat");
                    dialog.titleView.setText(msg);
                    // beat is inserted as a string into the defeat_s format.
                    dialog.defeatView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.defeat_s), beat));
                    // The drawable is found by the name "level_" plus the lowercased level.
                    // getIdentifier returns 0 when no drawable has that name.
                    int resId = dialog.getContext().getResources().getIdentifier("level_" + level.toLowerCase(), "drawable", HSingApplication.getInstance().getPackageName());
                    dialog.levelImage.setImageResource(resId);
                    dialog.scoreView.setVisibility(View.VISIBLE);
                    // The dialog, which implements ScoreCalView.FinishListener, is passed along
                    // with the score.
                    dialog.scoreView.startScore(score, dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!handled) {
            // Derive the level locally from the score
            String level;
            // Thresholds are checked from the top down. A score of 7500 fails the 9000 and 8000
            // checks and gets "s", giving level_s. Anything below 1000, negatives included, gets
            // "e".
            if (score >= 9000) {
                level = "sss";
            } else if (score >= 8000) {
                level = "ss";
            } else if (score >= 7000) {
                level = "s";
            } else if (score >= 6000) {
                level = "a";
            } else if (score >= 5000) {
                level = "b";
            } else if (score >= 2500) {
                level = "c";
            } else if (score >= 1000) {
                level = "d";
            } else {
                level = "e";
            }
            int resId = dialog.getContext().getResources().getIdentifier("level_" + level.toLowerCase(), "drawable", HSingApplication.getInstance().getPackageName());
            dialog.levelImage.setImageResource(resId);
            dialog.scoreView.setVisibility(View.VISIBLE);
            dialog.scoreView.startScore(score, dialog);
        }
    }
}
