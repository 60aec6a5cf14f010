/*
 * Shows the current live-room cover and lets the user pick, crop and submit a new one. onCreate
 * binds the layout, styles the panels, registers lifecycle-bound observers on the view model's
 * cover info and flag, subscribes to bus event 108, then fetches the cover with the loading view
 * shown. Picking and cropping go through PhotoPickerHelper, which gets the activity and permission
 * results forwarded here. A File delivered with event 108 is stored in coverFile and previewed in
 * the audit panel. Submitting sends coverFile to the view model only when one is held; otherwise a
 * toast says the cover did not change.
 */
package com.quavovo.hsing.room.live.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveCoverBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.room.live.viewmodel.LiveInfoViewModel;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AppToast;

import java.io.File;

public final class LiveCoverActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber {

    /**
     * Assigned in onCreate before any other method touches it; package-visible and also exposed
     * through getBinding.
     */
    LiveCoverBinding binding;
    /**
     * Stays null until event 108 carries a file; null makes the submit button show a toast instead
     * of uploading.
     */
    File coverFile;
    private LiveInfoViewModel viewModel;
    private MenuItem doneMenuItem;

    /**
     * Both observers receive this activity and are bound to its lifecycle, so they stop receiving
     * updates once it is destroyed.
     */
    private void observeViewModel() {
        viewModel.getCoverInfo().observe(this, new CoverObserver<>(this));
        viewModel.getFlag().observe(this, new LiveCoverAuditObserver<>(this));
    }

    /**
     * Styling only: the audit box gets a light grey fill with 6dp corners and a 1dp border, the
     * re-upload button a translucent black pill, and both masks the same vertical
     * transparent-to-dark gradient.
     */
    private void setupViews() {
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.title_live_cover, retryListener);

        BackgroundBuilder.Companion.create(binding.lyAudit)
                .strokedRoundRect(Color.parseColor("#FFEEEEEE"), DensityUtils.dpToPxF(6f),
                        DensityUtils.dpToPx(1f), Color.parseColor("#FFCCCCCC"));

        BackgroundBuilder.Companion.create(binding.lyReUpload)
                .roundRect(Color.parseColor("#66000000"), DensityUtils.dpToPxF(16f));

        BackgroundBuilder.Companion.create(binding.maskCurrent)
                .gradient(new int[]{Color.parseColor("#00000000"), Color.parseColor("#B3000000")}
                        , GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0F, 0, 0);

        BackgroundBuilder.Companion.create(binding.maskAudit)
                .gradient(new int[]{Color.parseColor("#00000000"), Color.parseColor("#B3000000")}
                        , GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0F, 0, 0);
    }

    // Static accessors for other classes of this package.
    public static final LiveCoverBinding getBinding(LiveCoverActivity activity) {
        return activity.binding;
    }

    /**
     * Storing a non-null file here is what lets the submit button call loadCover.
     */
    public static final void setCoverFile(LiveCoverActivity activity, File coverFile) {
        activity.coverFile = coverFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker helper inspects the request and result codes itself, so every result is
        // forwarded without filtering here.
        PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The audit box opens the picker only while the add icon shows; bindFooter hides that icon
        // once a file arrives, after which re-picking goes through lyReUpload. Both paths crop to
        // the same file name.
        if (view.equals(binding.lyAudit)) {
            if(binding.ivAdd.getVisibility() == View.VISIBLE) {
                PhotoPickerHelper.cropImage(this, "live_cover_audit.jpg");
            }
        } else if (view.equals(binding.lyReUpload)) {
            PhotoPickerHelper.cropImage(this, "live_cover_audit.jpg");
        } else if (view.equals(binding.btnSubmit)) {
            // The loading view is shown before the upload starts; this method never hides it.
            if(coverFile != null) {
                binding.loadingView.show();
                viewModel.loadCover(coverFile);
            } else {
                AppToast.showTextRes(this, R.string.cover_not_changed);
            }
        }
        // Runs for every click, including views that matched no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews and the observers, which all read its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_cover);
        binding.setClickListener(this);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(LiveInfoViewModel.class);
        setupViews();
        observeViewModel();
        // Subscribes only to code 108; the matching unsubscribe is in onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{108});
        // The observers are already registered when the fetch starts, and the loading view is
        // shown right after.
        viewModel.fetchCover();
        binding.loadingView.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu text is drawn grey at 14dp by spanning the whole string; the item id is what
        // onOptionsItemSelected checks.
        SpannableString doneString = new SpannableString(com.quavovo.hsing.app.res.ResHelper.getString(R.string.cover_skill));
        doneString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")),0,doneString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        doneString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(14f)),0,doneString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        doneMenuItem = menu.add(Menu.NONE, R.id.done_menu_id, Menu.NONE, doneString);
        MenuItemCompat.setShowAsAction(doneMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(@NonNull  MenuItem item) {
        // Opens the web page for this item, then still calls super so other items such as the
        // toolbar's own are handled there.
        if(item.getItemId() == R.id.done_menu_id) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.liveCertificationSkillUrl);
            ActivityLauncher.start(this,intent);
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the grant results and the activity are passed on; the request code is not checked.
        PhotoPickerHelper.onPermissionResult(grantResults, this);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {

        // coverFile is overwritten before the null check, so an event 108 without a File clears
        // any earlier pick while leaving the panel as it was.
        if (event.code == 108) {
            coverFile = (File) event.extraB;
            if(coverFile != null) {

                // Switches the audit panel from the empty state to a preview: the add icon, mask
                // and auditing label go away and the re-upload button appears.
                binding.lyAudit.setBackground(null);

                binding.ivAdd.setVisibility(View.GONE);
                binding.lyAuditing.setVisibility(View.VISIBLE);
                binding.lyReUpload.setVisibility(View.VISIBLE);
                binding.maskAudit.setVisibility(View.GONE);
                binding.tvAuditing.setVisibility(View.GONE);

                ImageLoader imageLoader = ImageLoader.getInstance();
                ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
                // Loads the local file at original size, center-cropped into the preview.
                requestBuilder.setLoadOriginal(true);
                requestBuilder.setIgnoreSpecialCode(true);
                requestBuilder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayFile(binding.ivAuditCover, coverFile, requestBuilder.build());
            }
        }
    }
}
