/*
 * Collects the inputs for a new clan and sends them. Both the cover and the server's answer arrive
 * later as bus events, not as return values. onCreate sets the labels and subscribes to both
 * events, and onDestroy unsubscribes before it unbinds the views. createClan checks the inputs,
 * shows a loading dialog and hands everything to MallApi. bindFooter either stores and previews
 * the cover, or dismisses the dialog and opens the created clan's space.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Family;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import java.io.File;

/**
 * Creates a clan (opened from the web page's toCreateFamily): a cover picked and cropped through
 * PhotoPickerHelper (event 108), a name of 1 to 20 bytes, a description and a notice, sent with
 * family.createFamily (MallApi, event 8018). The new clan's space opens on success.
 */
public class CreateClanActivity extends BasicActivity implements EventBus.Subscriber {
    /**
     * View fields filled by CreateClanActivity_ViewBinding when ButterKnife.bind runs. They are
     * package-visible so the binding can assign them, and unbind sets them back to null.
     */
    ImageView mCoverIv;
    TextView mCoverTipTv;
    EditText mNameEt;
    ImageView mNameClearIv;
    EditText mDescEt;
    EditText mNoticeEt;
    TextView mRuleTv;
    TextView mCreateTv;

    private Unbinder unbinder;
    /**
     * The cropped cover taken from event 108. It is null until a cover is picked, and createClan
     * refuses to send while it is null; a later pick replaces an earlier one.
     */
    private File coverFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_clan);
        // bind must come after setContentView, because the binding looks its views up in the
        // inflated layout. The returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.create_clan), retryListener);
        mCoverTipTv.setText(ResourceHelper.getInstance().getString(R.string.clan_cover));
        mNameEt.setHint(ResourceHelper.getInstance().getString(R.string.clan_name));
        mDescEt.setHint(ResourceHelper.getInstance().getString(R.string.introduce_your_clan));
        mNoticeEt.setHint(ResourceHelper.getInstance().getString(R.string.clan_notice2));
        mCreateTv.setText(ResourceHelper.getInstance().getString(R.string.create_clan));
        // Subscribes only to codes 108 and 8018, the two cases bindFooter handles.
        EventBus.getDefault().subscribe(this, 108, 8018);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first keeps any late event from reaching bindFooter after the view fields
        // are unbound and nulled.
        EventBus.getDefault().unsubscribe(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cropped cover comes back as event 108.
        PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is passed on to PhotoPickerHelper; other codes are left to the
        // superclass alone.
        if (requestCode == 101) {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create_clan_cover_iv:
            case R.id.create_clan_cover_tip_tv:
                // The cover image and its tip start the same pick-and-crop flow, writing to
                // "clan_create_cover.jpg". The result returns through onActivityResult as event
                // 108.
                PhotoPickerHelper.cropImage(this, "clan_create_cover.jpg");
                break;
            case R.id.create_clan_name_clear_iv:
                mNameEt.setText("");
                break;
            case R.id.create_clan_rule_tv: {
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.familyExplainUrl);
                ActivityLauncher.launch(this, intent);
                break;
            }
            case R.id.create_clan_btn:
                createClan();
                break;
        }
    }

    private void createClan() {
        String name = mNameEt.getText().toString().trim();
        // The name is measured with StringUtils.getGbkByteLength, and the check below accepts a
        // measure of 1 to 20. Trimming first means a name of only spaces measures 0 and is
        // refused.
        int nameLength = StringUtils.getGbkByteLength(name);
        // Checks run in order: cover, then name, then network. Each failure toasts and returns
        // before showDefaultLoading, so no dialog is left open.
        if (coverFile == null) {
            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.clan_cover));
            return;
        }
        if (nameLength < 1 || nameLength > 20) {
            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.clan_name));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        // The loading dialog stays up until event 8018 arrives and bindFooter dismisses it.
        showDefaultLoading();
        MallApi.getInstance().createFamily(name, mDescEt.getText().toString().trim(),
                mNoticeEt.getText().toString().trim(), coverFile);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive while the activity is closing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (event.code) {
            case 108:
                // extraB carries the cropped file, and the preview is loaded from its file uri.
                coverFile = (File) event.extraB;
                mCoverIv.setImageURI(Uri.fromFile(coverFile));
                break;
            case 8018:
                dismissLoadingDialog();
                // showErrorIfAny reports a failed reply itself; when it returns true there is
                // nothing more to do.
                if (event.showErrorIfAny()) {
                    return;
                }
                // Only a reply that has showToast set and carries a Family opens the space.
                // Otherwise the screen stays open with the loading dialog already gone.
                if (event.showToast && event.extraB instanceof Family) {
                    Intent intent = new Intent(this, ClanSpaceActivity.class);
                    intent.putExtra("extra_clan_id", ((Family) event.extraB).fid);
                    ActivityLauncher.launch(this, intent);
                    finish();
                }
                break;
        }
    }
}
