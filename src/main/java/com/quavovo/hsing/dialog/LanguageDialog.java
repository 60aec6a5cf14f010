/*
 * Lets the user pick English or Hindi in a centred dialog and, on confirm, applies the choice
 * across the app. The constructor fills the option labels, preselects the radio button whose label
 * equals the current language name, and records that id in originalLangIndex. Tapping a label only
 * moves the selection, and Cancel just dismisses. OK dismisses and, when the id has changed, sends
 * the new code to the server, to the room when the mic status is non-zero, to local settings and
 * to LanguageUtils, then posts a bus event.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.UpdateBaseInfoRequest;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.RadioButtonGroup;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageDialog extends CountdownDialog implements View.OnClickListener {
    private final Activity activity;
    private final View rootView;
    /**
     * Holds a radio button id, not an index. OK compares against it to skip a confirm that changes
     * nothing.
     */
    private int originalLangIndex;
    private final RadioButtonGroup languageGroup;
    private final TextView langEnTv;
    private final TextView langHiTv;

    public LanguageDialog(Activity mActivity) {
        super(mActivity, R.style.dialog);
        // Kotlin intrinsic checks: a null activity, or a null inflated or found view, fails at
        // once rather than later.
        Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
        activity = mActivity;
        View inflate = getLayoutInflater().inflate(R.layout.dialog_select_lang, null);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "layoutInflater.inflate(R…dialog_select_lang, null)");
        rootView = inflate;
        languageGroup = new RadioButtonGroup();
        BackgroundBuilder.Companion.bindView(rootView).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dp2pxFloat(8.0f), 0, 0);
        View findViewById = rootView.findViewById(R.id.lang_en_tv);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "mView.findViewById(R.id.lang_en_tv)");
        langEnTv = (TextView) findViewById;
        View findViewById2 = rootView.findViewById(R.id.lang_hi_tv);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "mView.findViewById(R.id.lang_hi_tv)");
        langHiTv = (TextView) findViewById2;
        langEnTv.setOnClickListener(this);
        langHiTv.setOnClickListener(this);
        // The labels must be set before selectLanguage runs, because the preselection compares the
        // current language name with this label text.
        langEnTv.setText(HSingApplication.getResString(R.string.lang_en));
        langHiTv.setText(HSingApplication.getResString(R.string.lang_hi));
        View findViewById3 = rootView.findViewById(R.id.rb_lang_en);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "mView.findViewById(R.id.rb_lang_en)");
        RadioButton radioButton = (RadioButton) findViewById3;
        View findViewById4 = rootView.findViewById(R.id.rb_lang_hi);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "mView.findViewById(R.id.rb_lang_hi)");
        // Only the radio buttons join the group. The label views beside them change the selection
        // through onClick.
        languageGroup.addButtons(radioButton, (RadioButton) findViewById4);
        View findViewById5 = rootView.findViewById(R.id.title_tv);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "mView.findViewById(R.id.title_tv)");
        ((TextView) findViewById5).setText(HSingApplication.getResString(R.string.select_lang));
        View findViewById6 = rootView.findViewById(R.id.rc_dialog_bottom_cancel);
        Intrinsics.checkExpressionValueIsNotNull(findViewById6, "mView.findViewById(R.id.rc_dialog_bottom_cancel)");
        TextView textView = (TextView) findViewById6;
        textView.setText(HSingApplication.getResString(R.string.cancel));
        textView.setOnClickListener(this);
        View findViewById7 = rootView.findViewById(R.id.rc_dialog_bottom_ok);
        Intrinsics.checkExpressionValueIsNotNull(findViewById7, "mView.findViewById(R.id.rc_dialog_bottom_ok)");
        TextView textView2 = (TextView) findViewById7;
        textView2.setText(HSingApplication.getResString(R.string.confirm));
        textView2.setOnClickListener(this);
        String languageName = LanguageUtils.getLanguageName();
        Intrinsics.checkExpressionValueIsNotNull(languageName, "LocalUtil.getSelectedLangName()");
        // Runs last, so originalLangIndex captures the preselection after every view is ready.
        selectLanguage(languageName);
    }

    private final LanguageDialog selectLanguage(String languageName) {
        // The match is on exact display text. A name equal to neither label leaves the group's
        // selection untouched, and whatever id it holds is still recorded.
        if (Intrinsics.areEqual((Object) languageName, (Object) langEnTv.getText().toString())) {
            languageGroup.setSelectedId(R.id.rb_lang_en);
        } else if (Intrinsics.areEqual((Object) languageName, (Object) langHiTv.getText().toString())) {
            languageGroup.setSelectedId(R.id.rb_lang_hi);
        }
        this.originalLangIndex = languageGroup.getSelectedId();
        return this;
    }

    @Override //  View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        switch (v.getId()) {
            case R.id.lang_en_tv:
                languageGroup.setSelectedId(R.id.rb_lang_en);
                break;
            case R.id.lang_hi_tv:
                languageGroup.setSelectedId(R.id.rb_lang_hi);
                break;
            case R.id.rc_dialog_bottom_cancel:
                dismiss();
                break;
            // Dismisses first, then applies the change only if the selected id differs from the
            // one recorded at construction. The early return still reports the click.
            case R.id.rc_dialog_bottom_ok:
                dismiss();
                if (originalLangIndex == languageGroup.getSelectedId()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Starts from the saved code, so a selection that matches neither case keeps the
                // current language.
                String savedLanguage = LanguageUtils.getSavedLanguage();
                switch (languageGroup.getSelectedId()) {
                    case R.id.rb_lang_en:
                        savedLanguage = "en";
                        break;
                    case R.id.rb_lang_hi:
                        savedLanguage = "hi";
                        break;
                }
                // Sends the new lang value through UpdateBaseInfoRequest before any local setting
                // changes.
                new UpdateBaseInfoRequest(6, "lang", savedLanguage, null).updateBaseInfo();
                // The room's lang property for this uid is updated only when the mic status is
                // non-zero.
                if (RoomDataManager.getInstance().getMicStatus() != 0) {
                    KRoomJNI.changeMyProper(RoomFacade.getMyUid(), "lang", savedLanguage);
                }
                // Stores the code under the keu_using_lang key; LanguageUtils then applies it, and
                // event 3902 is posted for listeners.
                SettingsStore.getInstance().putString("keu_using_lang", savedLanguage);
                LanguageUtils.setLanguage(savedLanguage);
                EventBus.getDefault().post(new EventBus.BusEvent(3902));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        WindowManager.LayoutParams layoutParams;
        super.onCreate(bundle);
        Window window = getWindow();
        // Every window access is null-checked, so a missing window leaves the dialog without
        // content or layout changes.
        if (window != null) {
            window.setContentView(rootView);
        }
        if (window != null) {
            layoutParams = window.getAttributes();
        } else {
            layoutParams = null;
        }
        if (layoutParams != null) {
            // The dialog is 269dp wide; -2 is WRAP_CONTENT for the height and 17 is
            // Gravity.CENTER.
            layoutParams.width = DimenUtil.dp2px(269.0f);
        }
        if (layoutParams != null) {
            layoutParams.height = -2;
        }
        if (layoutParams != null) {
            layoutParams.gravity = 17;
        }
        if (window != null) {
            window.setAttributes(layoutParams);
        }
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
}
