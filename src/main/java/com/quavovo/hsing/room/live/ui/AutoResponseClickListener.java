/*
 * Handles the confirm tap on the auto-response editor. For stage type 0 the work goes to a
 * coroutine. Otherwise, when the input is non-empty, the text goes into one of three room
 * properties through the native changeRoomInfo call, chosen by the custom type (welcome, follow or
 * gift); the text is then returned as the activity result and the screen closes. Every path ends
 * by reporting the click to the Sensors analytics helper.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;

final class AutoResponseClickListener implements View.OnClickListener {
    final AutoResponseActivity activity;

    AutoResponseClickListener(AutoResponseActivity autoResponseActivity) {
        this.activity = autoResponseActivity;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        Integer stageType = this.activity.getStageType();
        // A null stage type takes the direct path, the same as any non-zero value.
        if (stageType == null || stageType.intValue() != 0) {
            EditText editText2 = this.activity.getBinding().etInput;
            // Empty input does nothing beyond the analytics report: there is no native call and no
            // result, and the screen stays open.
            if (editText2.getText().toString().length() > 0) {
                Integer customType = this.activity.getCustomType();
                int welcomeType = AutoResponseActivity.Companion.getWelcomeType();
                // A custom type that matches none of the three skips the native call but still
                // returns the text and closes the screen.
                if (customType == null || customType.intValue() != welcomeType) {
                    Integer customType2 = this.activity.getCustomType();
                    int followType = AutoResponseActivity.Companion.getFocusType();
                    if (customType2 == null || customType2.intValue() != followType) {
                        Integer customType3 = this.activity.getCustomType();
                        int giftType = AutoResponseActivity.Companion.getGiftType();
                        if (customType3 != null && customType3.intValue() == giftType) {
                            EditText editText = this.activity.getBinding().etInput;
                            // The arguments are three groups, each a string and two ints. The
                            // chosen group gets the text, 1 and -1, and the other two get "", -1,
                            // -1; here the third group is the one filled.
                            LiveRoomJNI.changeRoomInfo("", -1, -1, "", -1, -1, editText.getText().toString(), 1, -1);
                        }
                    } else {
                        EditText editText3 = this.activity.getBinding().etInput;
                        LiveRoomJNI.changeRoomInfo("", -1, -1, editText3.getText().toString(), 1, -1, "", -1, -1);
                    }
                } else {
                    EditText editText5 = this.activity.getBinding().etInput;
                    LiveRoomJNI.changeRoomInfo(editText5.getText().toString(), 1, -1, "", -1, -1, "", -1, -1);
                }
                Activity activity2 = this.activity;
                Intent intent = new Intent();
                String resultKey = AutoResponseActivity.Companion.getMsgExtraKey();
                EditText editText4 = this.activity.getBinding().etInput;
                intent.putExtra(resultKey, editText4.getText().toString());
                Unit unit = Unit.INSTANCE;
                // -1 is Activity.RESULT_OK, so the caller reads the text from the extra named by
                // getMsgExtraKey.
                activity2.setResult(-1, intent);
                this.activity.finish();
            }
        } else {
            // Stage type 0 is handled in a coroutine
            BuildersKt.launch(this.activity.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new AutoResponseSubmitCoroutine(this).invoke(cont));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
