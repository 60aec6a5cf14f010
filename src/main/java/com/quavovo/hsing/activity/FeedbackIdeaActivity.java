/*
 * Collects one feedback category, a text of at most 280 characters and up to five picked images,
 * then sends them through FeedbackUtils. Tapping a category sets both typeSelected and
 * feedbackType. Picked images arrive as EventBus events with code 111 and are appended to
 * imageFiles. imageFiles drives both the five thumbnail slots and the activated state of the
 * toolbar save button. onCreate must bind the views before the radio buttons are registered. A
 * progress dialog stays up until FeedbackIdeaSubmitCallback answers or the activity is destroyed.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TopToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * hsing产品建议
 *
 */
public class FeedbackIdeaActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber {

    /**
     * Anchor view that TopToast positions its "too long" warning against.
     */
    private View signAnchorView;

    /**
     * Null until a category is tapped; submitFeedback and updateSaveButtonState both require it to
     * be set.
     */
    com.quavovo.hsing.utils.FeedbackUtils.FeedbackType feedbackType;
    private EditText ideaEdit;
    TextView limitText;

    /**
     * Set by selectType and never cleared, so once any category is tapped it stays true.
     */
    private boolean typeSelected;

    private RadioButton productSuggestRb;
    private RadioButton usedDoubtRb;
    private RadioButton programBugRb;
    private RadioButton musicErrorRb;
    private RadioButton payErrorRb;
    private TextView helpCenterText;
    private TextView musicLinkText;

    private TextView saveButton;

    /**
     * Compared against 280 in isIdeaTooLong; no method of this class assigns it.
     */
    int ideaLength;

    /**
     * Registered category buttons that selectType keeps mutually exclusive.
     */
    private List<RadioButton> typeButtons;

    private View addPicView;
    /**
     * imageViews, imageContainers and deleteViews are parallel lists: index i of each is thumbnail
     * slot i, from 0 to 4, filled in that order by initViews.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<View> imageContainers = new ArrayList<>();
    private List<View> deleteViews = new ArrayList<>();
    /**
     * Picked images in slot order; index i is shown in slot i and removed by delete button i+1.
     */
    List<File> imageFiles = new ArrayList<>();

    /**
     * Must run after initViews: registerRadioButton skips nulls, so if it ran earlier the list
     * would stay empty and selectType could not uncheck the other buttons.
     */
    private void initRadioButtons() {
        typeButtons = new ArrayList<RadioButton>();
        registerRadioButton(productSuggestRb);
        registerRadioButton(usedDoubtRb);
        registerRadioButton(programBugRb);
        registerRadioButton(musicErrorRb);
        registerRadioButton(payErrorRb);
    }

    private void initSaveButton() {
        // The save button is inflated and added to the toolbar by hand at the end edge, 22.5dp
        // high with a 20dp end margin, rather than added as a menu item.
        saveButton = (TextView) getLayoutInflater().inflate(R.layout.textview_feedback_save, null);
        androidx.appcompat.widget.Toolbar.LayoutParams lp = new androidx.appcompat.widget.Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(22.5f));
        lp.gravity = Gravity.END;
        lp.setMarginEnd(DensityUtils.dp2px(20f));
        getToolbar().addView(saveButton, lp);
        saveButton.setText(HSingApplication.getResString(R.string.trans_save));
        // The listener receives the activity itself, so every click goes through this instance.
        saveButton.setOnClickListener(new FeedbackSubmitClickListener(this));
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_select_feedback_type)).setText(StringResolver.getInstance().getString(R.string.select_feedback_type));
        LinearLayout llEditInfo = (LinearLayout) findViewById(R.id.ll_edit_info);
        // Gives the edit area a solid white background with 10dp corner radius.
        BackgroundBuilder.Companion.with(llEditInfo)
                .setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DensityUtils.dp2px(10f));

        signAnchorView = findViewById(R.id.feedback_idea_sign_anchor_view);
        productSuggestRb = (RadioButton) findViewById(R.id.product_suggest_rb);
        productSuggestRb.setText(StringResolver.getInstance().getString(R.string.feedback_type_product_suggest));
        usedDoubtRb = (RadioButton) findViewById(R.id.used_doubt_rb);
        usedDoubtRb.setText(StringResolver.getInstance().getString(R.string.feedback_type_used_doubt));
        programBugRb = (RadioButton) findViewById(R.id.program_bug_rb);
        programBugRb.setText(StringResolver.getInstance().getString(R.string.feedback_type_program_bug));
        musicErrorRb = (RadioButton) findViewById(R.id.music_error_rb);
        musicErrorRb.setText(StringResolver.getInstance().getString(R.string.feedback_type_music_error));
        payErrorRb = (RadioButton) findViewById(R.id.pay_error_rb);
        payErrorRb.setText(StringResolver.getInstance().getString(R.string.feedback_type_pay_error));
        ideaEdit = (EditText) findViewById(R.id.feedback_idea_et);
        ideaEdit.setHint(StringResolver.getInstance().getString(R.string.hint_feedback_idea));

        limitText = (TextView) findViewById(R.id.feedback_idea_limit_tv);
        musicLinkText = (TextView)findViewById(R.id.feedback_music);
        Spanned sourceStr = Html.fromHtml("<u>" + StringResolver.getInstance().getString(R.string.feedback_music) + "</u>");
        musicLinkText.setText(sourceStr);
        // Initial counter for an empty field; 280 matches the limit in isIdeaTooLong.
        limitText.setText("0/280");
        // The watcher receives the activity so it can reach this instance's fields and methods.
        ideaEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        addPicView = findViewById(R.id.vAddPic);
        imageViews.add(findViewById(R.id.ivImage1));
        imageViews.add(findViewById(R.id.ivImage2));
        imageViews.add(findViewById(R.id.ivImage3));
        imageViews.add(findViewById(R.id.ivImage4));
        imageViews.add(findViewById(R.id.ivImage5));
        imageContainers.add(findViewById(R.id.clImage1));
        imageContainers.add(findViewById(R.id.clImage2));
        imageContainers.add(findViewById(R.id.clImage3));
        imageContainers.add(findViewById(R.id.clImage4));
        imageContainers.add(findViewById(R.id.clImage5));
        deleteViews.add(findViewById(R.id.ivDelete1));
        deleteViews.add(findViewById(R.id.ivDelete2));
        deleteViews.add(findViewById(R.id.ivDelete3));
        deleteViews.add(findViewById(R.id.ivDelete4));
        deleteViews.add(findViewById(R.id.ivDelete5));
        ((TextView)findViewById(R.id.tvUploadImages)).setText(HSingApplication.getResString(R.string.upload_images));
        ((TextView)findViewById(R.id.tvMaxImages)).setText(HSingApplication.getResString(R.string.max_upload_images));

        setEditText(ideaEdit);

        productSuggestRb.setOnClickListener(this);
        usedDoubtRb.setOnClickListener(this);
        programBugRb.setOnClickListener(this);
        musicErrorRb.setOnClickListener(this);
        payErrorRb.setOnClickListener(this);
        musicLinkText.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        for (View view : deleteViews) {
            view.setOnClickListener(this);
        }
        helpCenterText = (TextView)findViewById(R.id.help_center_tv);
        helpCenterText.setOnClickListener(this);
        helpCenterText.setText(StringResolver.getInstance().getString(R.string.go_to_help_center));
        // Only the second string is underlined and coloured, so just the link text stands out
        // after the plain lead-in.
        Spanned helpCenterT = Html.fromHtml(StringResolver.getInstance().getString(R.string.go_to_help_center) + "<font color='#1349FD'><u>" + StringResolver.getInstance().getString(R.string.go_to_help_center_1) + "</u></font>");
        helpCenterText.setText(helpCenterT);
    }

    /**
     * Shows the warning as a side effect; a length of exactly 280 still passes, and 281 fails.
     */
    private boolean isIdeaTooLong() {
        if (ideaLength > 280) {
            TopToast.showToast(getBaseContext(), signAnchorView,
                    StringResolver.getInstance().getString(R.string.share_too_long));
            return true;
        }
        return false;
    }

    /**
     * Checks run in this order: network, category, non-empty trimmed text, then length; each
     * failure shows its own message and stops. For example, "   " trims to empty and asks for
     * input even though a category is chosen.
     */
    final void submitFeedback() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getInstance(),
                    StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }

        String ideaText = ideaEdit.getText().toString().trim();
        if (typeSelected) {
            if (!TextUtils.isEmpty(ideaText)) {
                if (feedbackType != null && !isIdeaTooLong()) {
                    // Shown before the request starts; the submit callback and onDestroy both
                    // dismiss it.
                    DialogHelper.showMessage(this, StringResolver.getInstance().getString(R.string.submiting), false);
                    if (imageFiles != null && imageFiles.size() > 0) {
                        // With images attached, the work runs on the short-task thread pool with
                        // the trimmed text; FeedbackCompressRunnable receives the activity.
                        ThreadManager.getInstance().executeShort(new FeedbackCompressRunnable(this, ideaText));
                    } else {
                        // Without images, the request goes out directly with the empty imageFiles
                        // list.
                        com.quavovo.hsing.utils.FeedbackUtils.submitFeedback(feedbackType, ideaText,
                                imageFiles, new FeedbackIdeaSubmitCallback(this));
                    }
                }
            } else {
                AppToast.showText(HSingApplication.getInstance(),
                        StringResolver.getInstance().getString(R.string.feedback_input_feedback_idea));
            }
        } else {
            AppToast.showText(HSingApplication.getInstance(),
                    StringResolver.getInstance().getString(R.string.feedback_must_select_feedback_type));
        }
    }

    /**
     * Redraws all five slots from imageFiles. For example, with 2 files, slots 0 and 1 are shown
     * and slots 2 to 4 are GONE. Each image is center-cropped with 5dp rounded corners.
     */
    private void refreshImages() {
        for (int i = 0; i < 5; i++) {
            if (i < imageFiles.size()) {
                imageContainers.get(i).setVisibility(View.VISIBLE);
                Glide.with(imageViews.get(i)).load(imageFiles.get(i))
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(5.0f))).into(imageViews.get(i));
            } else {
                imageContainers.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The button is activated only with non-empty text, a chosen category and at least one image.
     * The text is not trimmed here, so spaces alone count as text.
     */
    final void updateSaveButtonState() {
        saveButton.setActivated(!TextUtils.isEmpty(ideaEdit.getText().toString()) && (feedbackType != null) && imageFiles.size() > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes 111 as the code; bindFooter listens for the same code to receive the picked file.
        PhotoPickerHelper.onResultWithRequest(this, requestCode, resultCode, data, 111);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each category case calls selectType before setting feedbackType, so
        // updateSaveButtonState sees the new type.
        switch (v.getId()) {
            case R.id.product_suggest_rb:
                selectType(productSuggestRb);
                feedbackType = com.quavovo.hsing.utils.FeedbackUtils.FeedbackType.PRODUCT_SUGGEST;
                updateSaveButtonState();
                break;
            case R.id.used_doubt_rb:
                selectType(usedDoubtRb);
                feedbackType = com.quavovo.hsing.utils.FeedbackUtils.FeedbackType.USED_DOUBT;
                updateSaveButtonState();
                break;
            case R.id.program_bug_rb:
                selectType(programBugRb);
                feedbackType = com.quavovo.hsing.utils.FeedbackUtils.FeedbackType.PROGRAM_ERROR;
                updateSaveButtonState();
                break;
            case R.id.music_error_rb:
                selectType(musicErrorRb);
                feedbackType = com.quavovo.hsing.utils.FeedbackUtils.FeedbackType.ACCOMPANY_ERROR;
                updateSaveButtonState();
                break;
            case R.id.pay_error_rb:
                selectType(payErrorRb);
                feedbackType = com.quavovo.hsing.utils.FeedbackUtils.FeedbackType.PAY_EXCEPTION;
                updateSaveButtonState();
                break;
            case R.id.feedback_music:
                Intent intent = new Intent(FeedbackIdeaActivity.this, FeedbackMusicActivity.class);
                ActivityLauncher.startActivity(FeedbackIdeaActivity.this,intent);
                break;
            case R.id.help_center_tv:
                Intent siteIntent = new Intent(this, BaseWebViewActivity.class);
                siteIntent.putExtra("base_webview_url", AppUrls.supportUrl);
                ActivityLauncher.startActivity(this, siteIntent);
                break;
            case R.id.vAddPic:
                // The five-image limit is enforced here. Returning early skips the picker, but the
                // click is still tracked as on every other path.
                if (imageFiles.size() == 5) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                PhotoPickerHelper.pickPhoto(this);
                break;
            case R.id.ivDelete1:
                // Delete button k removes index k-1, and later files shift down one place.
                // refreshImages then redraws every slot: with 3 files, deleting slot 2 moves file
                // 3 into slot 2 and hides slot 3.
                imageFiles.remove(0);
                refreshImages();
                updateSaveButtonState();
                break;
            case R.id.ivDelete2:
                imageFiles.remove(1);
                refreshImages();
                updateSaveButtonState();
                break;
            case R.id.ivDelete3:
                imageFiles.remove(2);
                refreshImages();
                updateSaveButtonState();
                break;
            case R.id.ivDelete4:
                imageFiles.remove(3);
                refreshImages();
                updateSaveButtonState();
                break;
            case R.id.ivDelete5:
                imageFiles.remove(4);
                refreshImages();
                updateSaveButtonState();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_idea);
        // The last argument, retryListener, comes from the parent class.
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.feedback, retryListener);

        initSaveButton();

        initViews();

        initRadioButtons();

        // Subscribes only to code 111, the picked-image event; onDestroy unsubscribes.
        EventBus.getDefault().subscribe(this, new int[]{111});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any submit dialog still showing when the screen goes away.
        DialogHelper.dismissCurrent();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the item is still passed to super and tracked.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the options menu without adding items; the save button lives directly in the
        // toolbar.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is forwarded to the photo picker.
        if (requestCode == 101) {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }

    /**
     * Checks the tapped button and unchecks every other registered one, so exactly one category
     * appears selected.
     */
    private void selectType(RadioButton type) {
        typeSelected = true;
        type.setChecked(true);
        for (RadioButton button : typeButtons) {
            if (type == button) {
                continue;
            }
            button.setChecked(false);
        }
    }

    private void registerRadioButton(RadioButton radioButton) {
        if (radioButton != null) {
            typeButtons.add(radioButton);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Events with any other code are ignored. extraB must hold a File; a null or non-existent
        // file is dropped without a message.
        if (busEvent.code == 111) {
            File file = (File)busEvent.extraB;
            if (file != null && file.exists()) {
                imageFiles.add(file);
                refreshImages();
                updateSaveButtonState();
            }
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep a closed screen alive.
     */
    static class FeedbackIdeaSubmitCallback implements HttpRequest.ResponseListener2 {

        private WeakReference<FeedbackIdeaActivity> activityRef;

        public FeedbackIdeaSubmitCallback(FeedbackIdeaActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(int responseCode, String result, int requestId, Object extraArg) {
            FeedbackIdeaActivity activity;
            // The dialog is dismissed before any branch, so it closes on success and on every
            // failure.
            DialogHelper.dismissCurrent();
            // Success needs HTTP 200 and a true response_data; any other outcome shows the same
            // failure toast.
            if (responseCode == 200) {
                try {
                    // A null result throws here and lands in the catch, which reports failure, as
                    // does a missing response_data key.
                    final String doResult = new String(result);
                    JSONObject json = new JSONObject(doResult);
                    boolean responseData = json.getBoolean("response_data");
                    if (responseData) {
                        AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.thx_feedback));
                        activity = activityRef.get();
                        if (activity != null) {
                            // Closes the form only if the activity still exists.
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
