/*
 * Lets the user finish publishing a recorded song or, when started with the store-chorus action,
 * add a stored chorus to a song. onCreate reads the intent, subscribes to EventBus codes, inflates
 * one of two view stubs and calls bindViews to fill the description, privacy and sync switches
 * and, for MV songs, the cover. The toolbar menu then either saves the song and starts
 * SongUploader through submitWork, or sends an AddToSongRequest. Results return through
 * bindFooter, which routes upload results, progress, cover files and store-chorus replies to
 * helper methods that open the next screen or show errors. onDestroy undoes the subscriptions and
 * listener registration made in onCreate.
 */
package com.quavovo.hsing.ui.recorded;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.activity.InviteFriendChorusActivity;
import com.quavovo.hsing.activity.LaunchChorusActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PersonWithChorusActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.background.AddToSongRequest;
import com.quavovo.hsing.background.SongUploader;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.switchbutton.SwitchButton;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SocialShareHelper;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.CompressProgressDialog;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.RoundImageListLayout;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMVFileActivity extends BasicUmengReportActivity
        implements EventBus.Subscriber, View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnPreDrawListener, ChatStateListener {

    /**
     * Inflated by inflateStub only when songType is 1; once inflated it no longer has a parent,
     * which bindViews uses to detect the MV layout.
     */
    private ViewStub headStub;
    /**
     * Inflated for every songType other than 1, including the store-chorus path where songType
     * stays 0.
     */
    private ViewStub contentStub;
    /**
     * Set only for MV songs; it shows the cover and is blurred once per setCover call through
     * onPreDraw.
     */
    private ImageView bgImage;
    private RoundImageView1 iconView;

    /**
     * The recording being published; read from the intent on the normal path and left null on the
     * store-chorus path, where storeSong is used instead.
     */
    MySong song;
    /**
     * Song the chorus is added to on the store-chorus path; its SongId is sent with
     * AddToSongRequest.
     */
    private Song storeSong;
    private String partnerNick;
    private TipDialog noticeDialog;

    private UserInfo myInfo;
    private RelativeLayout nextLayout;
    private RelativeLayout inviteEntry;
    /**
     * Friends picked on the invite screen; passed back there for preselection, forwarded to
     * MainActivity, and sent chorus invites after an accompany upload succeeds.
     */
    private ArrayList<UserItem> inviteUsers;

    /**
     * Shows the GBK byte length of the trimmed description against the 400 limit.
     */
    private TextView lengthLimitText;

    EditText descEdit;
    private SwitchButton privateSwitch;
    private SwitchButton synClanSwitch;
    TipDialog publicDialog;
    private TipDialog tipDialog = null;
    private CompressProgressDialog compressDialog = null;

    /**
     * Copied from song.type; 1 selects the MV layout with a cover and blurred background.
     */
    private int songType;
    /**
     * Copied from song.mode; per the code's own comments 0 is solo, 1 duet chorus and 2 accompany
     * chorus.
     */
    private int chorusMode;
    private int shareSongId;
    /**
     * 1 to sync the work to the clan, 0 not to; passed to SongUploader.startUpload.
     */
    private int syncFamily;
    private String shareUrl;
    private String action;
    private String shareDesc;
    private String shareDescWx;

    /**
     * Description text: preset in onCreate, shown by bindViews, and re-read from the edit box
     * before submitting.
     */
    String desc;
    private boolean isPrivate = false;
    /**
     * Blocks a second submitWork while one is in progress; cleared again when an upload result
     * arrives in handleShareResult.
     */
    private boolean submitting = false;
    private UserInfo workAuthor;
    private LinearLayout synClanLayout;

    /**
     * Registers this activity's onPreDraw so the blur runs after the new cover bitmap is laid out;
     * onPreDraw removes the listener again.
     */
    private void addPreDrawListener() {
        bgImage.getViewTreeObserver().addOnPreDrawListener(this);
    }


    /**
     * Overridden only to report event 100111 later instead of the base behavior.
     */
    @Override
    protected void canFinish() {
        ReportUtil.reportEventLater(100111);
    }

    /**
     * Overridden only to report event 100112 later.
     */
    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventLater(100112);
    }


    private void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.cancel();
        }
    }

    private void dismissCompressDialog() {
        if (compressDialog != null) {
            compressDialog.dismiss();
        }
    }

    private void dismissPublicDialog() {
        if (publicDialog != null) {
            publicDialog.dismiss();
        }
    }

    /**
     * Both stubs are looked up but only one is inflated, so views in the other layout stay absent;
     * bindViews must run after this.
     */
    private void inflateStub() {
        headStub = findViewById(R.id.upload_mv_file_head_vs);
        contentStub = findViewById(R.id.upload_mv_file_vs);

        if (songType == 1) {
            headStub.inflate();
        } else {
            contentStub.inflate();
        }
    }

    /**
     * Fills the inflated layout; relies on action, chorusMode, songType, song or storeSong and
     * desc already being set by onCreate.
     */
    private void bindViews() {
        //set text of views
        ((TextView) findViewById(R.id.public_chorus_invite_friend)).setText(
                StringResolver.getInstance().getStringById(R.string.public_chorus_invite_friend));
        ((TextView) findViewById(R.id.tv_syn_to_clan)).setText(
                StringResolver.getInstance().getStringById(R.string.syn_to_clan));
        ((TextView) findViewById(R.id.tv_tip_syn_to_clan)).setText(
                StringResolver.getInstance().getStringById(R.string.tip_syn_to_clan));
        ((TextView) findViewById(R.id.tv_public_chorus_set_private)).setText(
                StringResolver.getInstance().getStringById(R.string.public_chorus_set_private));
        ((TextView) findViewById(R.id.tv_public_chorus_private_works_tip)).setText(
                StringResolver.getInstance().getStringById(R.string.public_chorus_private_works_tip));
        // A ViewStub is removed from its parent when inflated, so a null parent means the MV head
        // layout is present and has the cover text view.
        if (headStub.getParent() == null) {//mv
            ((TextView) findViewById(R.id.tv_change_conver)).setText(
                    StringResolver.getInstance().getStringById(R.string.change_conver));
        }

        synClanLayout = (LinearLayout) findViewById(R.id.syn_to_clan_llayout);
        synClanSwitch = (SwitchButton) findViewById(R.id.public_chorus_set_syn_clan);
        // Checked before the listener is attached, and syncFamily is forced to 1 here, which
        // replaces the is_sync_family value read from the intent in onCreate.
        synClanSwitch.setChecked(true);//init syn status
        syncFamily = 1;
        synClanSwitch.setOnCheckedChangeListener(this);

        descEdit = (EditText) findViewById(R.id.share_song_edit);

        int length;
        privateSwitch = (SwitchButton) findViewById(R.id.public_chorus_set_private_switch);
        privateSwitch.setOnCheckedChangeListener(this);
        privateSwitch.setChecked(false);
        // Default text depends on the path: store chorus uses the partner nick and stored song
        // name; otherwise solo, accompany and duet each get their own template.
        if (action != null && "action_store_chorus".equals(action)) {
            descEdit.setText(String.format(Locale.US, StringResolver.getInstance().getStringById(R.string.public_chorus_hint_start_1), partnerNick, storeSong.getSongName()));
        } else {
            if (chorusMode == 0) {// solo
                descEdit.setText(String.format(Locale.US, HSingApplication.getResString(R.string.public_solo_hint), song.SongName));
            } else if (chorusMode == 2) {// accompany chorus
                descEdit.setText(StringResolver.getInstance().getStringById(R.string.public_chorus_accompany_hint));
            } else if (chorusMode == 1) {// duet chorus
                descEdit.setText(String.format(Locale.US, StringResolver.getInstance().getStringById(R.string.public_chorus_hint_start), song.Singer, song.SongName));
            }
        }
        // A preset desc replaces the template, except for a duet chorus MV (chorusMode 1, songType
        // 1), which keeps the duet template. On the store-chorus path desc is already set from
        // workAuthor.nick, so it replaces the partnerNick text set above.
        if (!TextUtils.isEmpty(desc) && !(chorusMode == 1 && songType == 1)) {
            descEdit.setText(desc);
        }
        // Puts the cursor after the text only when a desc was supplied.
        if (desc != null && desc.length() > 0) {
            descEdit.setSelection(descEdit.getText().length());
        }
        lengthLimitText = (TextView) findViewById(R.id.activity_edit_sign_length_limit_tv);
        // Initial counter uses the same trimmed GBK byte length as onTextChanged, e.g. five
        // two-byte characters show "10/400".
        length = StringUtils.getGbkByteLength(descEdit.getText().toString().trim());
        lengthLimitText.setText(length + "/400");

        // Attached after the initial text is set, so the counter is only updated by onTextChanged
        // for later edits.
        descEdit.addTextChangedListener(this);
        if (songType == 1) {
            bgImage = (ImageView) findViewById(R.id.upload_mv_file_bg);
            iconView = (RoundImageView1) findViewById(R.id.upload_mv_file_icon);
            iconView.setOnClickListener(this);
            getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));
            hideToolbarLine();
            // The cover cache is keyed by song.timeSpan, the same name used by setCover and the
            // photo cropper.
            File cover = new File(StorageUtil.getConverDir() + "/" + song.timeSpan + ".jpg");

            Bitmap coverBitmap = null;
            if (cover.exists()) {//从缓存容器中拿图片
                coverBitmap = BitmapUtils.decodeFile(cover);
            }

            // A cached cover is used directly; otherwise the current user's avatar is requested
            // and delivered through UploadCoverCallback.
            if (coverBitmap != null) {
                setCover(coverBitmap);
            } else {
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.setUrl(myInfo.headImg);
                builder.setCornerRadius(R.drawable.login_ic_hp_nor);
                builder.setFallbackRes(R.drawable.login_ic_hp_nor);
                builder.setErrorRes(R.drawable.login_ic_hp_nor);
                ImageRequest req = builder.build();
                //download avatar if not exists
                ImageLoader.getInstance()
                        .submitRequest(req, new UploadCoverCallback(this));
            }
        }
    }

    /**
     * Used only in accompany mode; the next layout opens the invite-friend screen through onClick.
     */
    private void setupInviteEntry() {
        inviteEntry = (RelativeLayout) findViewById(R.id.public_chorus_entry_invite);
        nextLayout = (RelativeLayout) findViewById(R.id.public_chorus_next_layout);
        nextLayout.setVisibility(View.VISIBLE);
        nextLayout.setOnClickListener(this);
    }

    private void showTrafficTip() {
        Toast toast =
                AppToast.makeCustomToast(getApplicationContext(), R.string.net_traffic_load_tips, 3000);
        // Centered and shifted 50dp upward from the center.
        toast.setGravity(Gravity.CENTER, 0, DimenUtil.dp(-50.0f));
        toast.show();
    }

    /**
     * The dialog is built once and reused on later taps; onDestroy dismisses and clears it.
     */
    private void showUploadNotAllow() {
        if (noticeDialog == null) {
            noticeDialog = new TipDialog(this);
            noticeDialog.build();
            noticeDialog.setMessage(StringResolver.getInstance().getStringById(R.string.upload_not_allow));
            noticeDialog.setPositiveButton(StringResolver.getInstance().getStringById(R.string.ok), new UploadCancelListener(this));
        }
        noticeDialog.show();
    }

    /**
     * Called from onOptionsItemSelected after the upload, network and submitting checks have
     * passed.
     */
    private void submitWork() {
        // 去除空格后判断
        desc = descEdit.getText().toString().trim();
        // An all-space description becomes the empty-description placeholder string, so the
        // uploaded desc is never blank.
        if (desc.length() == 0) {
            desc = StringResolver.getInstance().getStringById(R.string.work_desc_is_empty);
        }
        // privacy is 1 for a private work and 0 for a public one.
        if (isPrivate) {//private
            song.privacy = 1;
        } else {//public
            song.privacy = 0;
        }
        // MainActivity opens on the discover tab with the MV flag and invited users before the
        // song is saved and the upload starts.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_is_mv", songType == 1);
        intent.putExtra("tab_discover", true);
        intent.putExtra("extra_share_users", inviteUsers);
        startActivity(intent);

        song.desc = desc;

        //save song info to db
        LocalSongManager localSongManager = LocalSongManager.getInstance(getApplicationContext());
        // Saves the song with its new desc and privacy before the upload is started with the same
        // object.
        localSongManager.saveSong(song);

        // Starts the upload in the background; once finish is called, bindFooter ignores later
        // events because isFinishing is true.
        new SongUploader().startUpload(song, desc, syncFamily, "", false);
        finish();
    }

    /**
     * Builds a new dialog each call; UploadDialogCancelListener gets the dialog so it can close
     * it.
     */
    private void showTipMessage(String msg) {
        TipDialog dialog = new TipDialog(this);
        dialog.setPositiveButton(StringResolver.getInstance().getStringById(R.string.ok), new UploadDialogCancelListener(this, dialog));

        dialog.setTitle(StringResolver.getInstance().getStringById(R.string.tip_hsing));

        dialog.setMessage(msg);
        dialog.build();
        dialog.show();
    }

    /**
     * Shows the traffic toast only when the network key's row is 2 and application flag index 2 is
     * unset, then sets the flag so later calls skip it.
     */
    public void checkTrafficTip() {
        ItemKey key = NetworkUtils.getNetworkKey();
        if (key != null && key.row == 2 && !HSingApplication.getFlags()[2]) {
            showTrafficTip();
            HSingApplication.getFlags()[2] = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the invite-friend screen; the avatar row is rebuilt from the returned
        // list, and super and the photo picker are skipped.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // 从邀请好友页返回,更新头像列表
            inviteEntry.removeAllViews();
            inviteUsers = (ArrayList<UserItem>) data.getSerializableExtra("invite_friend_list");
            RoundImageListLayout layout = new RoundImageListLayout(this, inviteUsers,
                    null, true, false, RoundImageListLayout.Alignment.RIGHT,
                    DimenUtil.dp2px(this, 5.33f), DimenUtil.dp2px(this, 5.33f), 0, 0);
            inviteEntry.addView(layout);
            return;
        }
        // Other results, including the cropped cover, go to the base class and then to
        // PhotoPickerHelper.
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The store-chorus path leaves at once; the publish path first asks for confirmation
        // through the public dialog.
        if (action != null && "action_store_chorus".equals(action)) {
            finish();
        } else {
            showPublicDialog(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Turning private on also turns clan sync off and disables that switch; turning it off
            // only re-enables the switch, so sync stays off until the user turns it back on.
            case R.id.public_chorus_set_private_switch:
                if (isChecked) {
                    isPrivate = true;
                    synClanSwitch.setChecked(false);
                    synClanSwitch.setEnabled(false);
                } else {
                    isPrivate = false;
                    synClanSwitch.setEnabled(true);
                }
                break;
            // Keeps syncFamily as 1 or 0 to match the switch.
            case R.id.public_chorus_set_syn_clan:
                if (isChecked) {
                    syncFamily = 1;
                } else {
                    syncFamily = 0;
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the invite screen with the current selection, if any; its result comes back in
            // onActivityResult with request 101.
            case R.id.public_chorus_next_layout:
                Intent intent = new Intent(UploadMVFileActivity.this, InviteFriendChorusActivity.class);
                if (inviteUsers != null && inviteUsers.size() > 0) {
                    intent.putExtra("invite_friend_list", inviteUsers);
                }
                intent.setAction("action_invite_friend_list");
                startActivityForResult(intent, 101);
                break;
            // Lets the user crop a new cover at size 480, saved under the same timeSpan name as
            // the cover cache.
            case R.id.upload_mv_file_icon:
                PhotoPickerHelper.cropImageWithSize(this, song.timeSpan + ".jpg", 480);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_mv_file);

        // The current user supplies the avatar used as the fallback cover and the launcher info
        // for LaunchChorusActivity.
        myInfo = UserInfoManager.getInstance().getCurrentUser();

        if (HSingApplication.debugMode) {
            EventBus.getDefault().post(new EventBus.BusEvent(6605));
        }

        Intent intent = getIntent();
        action = intent.getAction();
        // Store-chorus path: only event 230, the AddToSongRequest reply, is subscribed, and song
        // stays null.
        if (action != null && "action_store_chorus".equals(action)) {
            //store chorus action
            EventBus.getDefault().subscribe(this, new int[]{
                    230,
            });

            partnerNick = intent.getStringExtra("partner_nick");
            storeSong = (Song) intent.getSerializableExtra("song");
            workAuthor = (UserInfo) intent.getSerializableExtra("work_author");
            // desc is preset from the work author's nick, so bindViews shows this text rather than
            // the partnerNick text.
            desc = String.format(Locale.US, StringResolver.getInstance().getStringById(R.string.public_chorus_hint_start_1), workAuthor.nick, storeSong.getSongName());
            inflateStub();
            ToolbarHelper.showBackTitle(getToolbar(), this,
                    StringResolver.getInstance().getStringById(R.string.store_chorus_title),
                    super.retryListener);
        } else {
            song = (MySong) intent.getSerializableExtra("song");

            // A description saved with the song earlier is reused as the preset text.
            if (song.desc != null) {
                desc = song.desc;
            }
            syncFamily = intent.getIntExtra("is_sync_family", 0);

            chorusMode = song.mode;
            songType = song.type;
            // upload result, upload progress, cover file
            EventBus.getDefault().subscribe(this, new int[]{
                    204,
                    207,
                    108,
            });

            // Solo and duet share the title; accompany gets the public chorus title and the invite
            // entry. Any other mode inflates no stub.
            if (chorusMode == 0 || chorusMode == 1) {
                inflateStub();
                ToolbarHelper.showBackTitle(getToolbar(), this,
                        StringResolver.getInstance().getStringById(R.string.share_music),
                        super.retryListener);
            } else if (chorusMode == 2) {
                inflateStub();
                ToolbarHelper.showBackTitle(getToolbar(), this,
                        StringResolver.getInstance().getStringById(R.string.public_chorus_title),
                        super.retryListener);
                setupInviteEntry();
            }
        }
        // Runs on both paths after the stub is inflated, since it looks up views inside it.
        bindViews();
        // Registration here is undone in onDestroy under the same flavor check.
        if (AppFlavor.isNetworkWatchEnabled()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.registerListener(this);
            }
            checkTrafficTip();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        // The store-chorus path shows a done item; the publish path shows a present item, both
        // always in the toolbar with text.
        if (action != null && "action_store_chorus".equals(action)) {
            item = menu.add(Menu.FIRST, R.id.store_chorus, Menu.NONE, StringResolver.getInstance().getStringById(R.string.done));
        } else {
            item = menu.add(Menu.NONE, R.id.share_id, Menu.NONE, StringResolver.getInstance().getStringById(R.string.present));
        }
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    /**
     * Unsubscribes first so no bus event reaches dialogs that are being dismissed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unsubscribe(this);

        dismissCompressDialog();
        dismissTipDialog();
        dismissPublicDialog();
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (AppFlavor.isNetworkWatchEnabled()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.unregisterListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The untrimmed text is checked, so leading or trailing spaces count toward the 400 byte
        // limit even though the counter trims them.
        desc = descEdit.getText().toString();
        // Applies to every item, including home, so an over-long description blocks leaving
        // through the home button too.
        if (StringUtils.getGbkByteLength(desc) > 400) {
            AppToast.showFull(
                    this, null, null,
                    StringResolver.getInstance().getStringById(R.string.share_too_long)
            );
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return false;
        }

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.share_id: {
                // A nonzero uploadingSongId means another upload is running, so the not-allowed
                // dialog is shown instead.
                if (HSingApplication.uploadingSongId != 0L) {
                    showUploadNotAllow();
                    SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                    return false;
                }
                if (!NetworkUtils.isConnected()) {
                    AppToast.showText(getApplicationContext(), StringResolver.getInstance().getStringById(R.string.net_is_invalid_tip));
                    SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                    return false;
                }
                // The submitting flag makes repeated taps start only one upload.
                if (!submitting) {
                    submitting = true;
                    submitWork();
                    ReportUtil.reportEventLater(100116);
                }
                break;
            }
            case R.id.store_chorus: {
                if (!NetworkUtils.isConnected()) {
                    AppToast.showText(this, StringResolver.getInstance().getStringById(R.string.net_is_invalid_tip));
                    break;
                }
                // The progress dialog stays up until bindFooter gets event 230 and calls
                // DialogHelper.dismissCurrent.
                DialogHelper.show(this, StringResolver.getInstance().getStringById(R.string.doing), true).setCanceledOnTouchOutside(false);
                int songId = storeSong.SongId;
                if (songId != 0) {
                    // The third request argument is 1 for private and 0 for public, matching
                    // song.privacy in submitWork.
                    if (isPrivate) {
                        AddToSongRequest request = new AddToSongRequest(songId, desc, 1);
                        request.send();
                    } else {
                        AddToSongRequest request = new AddToSongRequest(songId, desc, 0);
                        request.send();
                    }
                }
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * Runs once per registration: the listener is removed first, then the view's drawing cache is
     * blurred into bgImage.
     */
    @Override
    public boolean onPreDraw() {
        bgImage.getViewTreeObserver().removeOnPreDrawListener(this);
        bgImage.buildDrawingCache();
        Bitmap bitmap = bgImage.getDrawingCache();
        if (bitmap != null) {
            DimenUtil.applyBlur(bitmap, bgImage);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request 101 here is a permission request handled by the photo picker; permission and
            // activity request codes are separate, so it does not clash with the invite result.
            case 101:
                PhotoPickerHelper.onPermissionResult(grantResults, UploadMVFileActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Updates the counter on every edit with the trimmed GBK byte length; the limit itself is only
     * enforced when a menu item is chosen.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length;

        length = StringUtils.getGbkByteLength(s.toString().trim());
        lengthLimitText.setText(length + "/400");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Handles event 204. Any failure flag or a cleared showToast counts as failure; otherwise
     * extraB holds the published item and extraA the share URL.
     */
    private void handleShareResult(EventBus.BusEvent event) {
        submitting = false;

        dismissCompressDialog();
        if (event.netInvalid || event.parseFailed || !event.showToast) {
            // Stays 0 unless the payload is an Integer, so the toast can read "(0)".
            int code = 0;
            if (event.payload instanceof Integer) {
                code = (int) event.payload;
                // Code 20000 with an error message shows that message in a tip dialog instead of
                // the generic failure toast.
                if (code == 20000 && event.errorMessage != null && event.errorMessage instanceof String) {
                    showTipMessage(event.errorMessage);
                    return;
                }
            }
            String msg = "";
            if (event.extraA != null && event.extraA instanceof String) {
                msg = (String) event.extraA;
            }
            Drawable drawable = getResources().getDrawable(R.drawable.ic_fail);
            String title = "";
            // The failure text is the upload-fail title plus the code in parentheses, e.g. code 5
            // gives "...(5)".
            String content = StringResolver.getInstance().getStringById(R.string.upload_fail_title) + "(" + code + ")";
            AppToast.showFull(
                    HSingApplication.getInstance(), drawable, title, content
            );
        } else {
            SongFriendsCircleItem friendsCircleItem = (SongFriendsCircleItem) event.extraB;
            UserInfo info = friendsCircleItem.mPartnerUserInfo;
            Song song = friendsCircleItem.mSong;
            // Without a song there is nothing to share, so the next screen opens with the share
            // fields unset.
            if (song == null) {
                openNextScreen(friendsCircleItem);
                return;
            }
            shareUrl = (String) event.extraA;
            // 设置分享的信息
            if (friendsCircleItem.mMode == 1) {
                if (info == null) {
                    openNextScreen(friendsCircleItem);
                    return;
                }
                shareDesc = String.format(Locale.US, StringResolver.getInstance().getStringById(R.string.share_self_chorus), song.songName);
                shareDescWx = String.format(Locale.US, StringResolver.getInstance().getStringById(R.string.share_self_chorus_wx), info.nick);
            } else {
                shareDesc = String.format(Locale.US, StringResolver.getInstance().getStringById(R.string.share_self), song.songName);
                shareDescWx = StringResolver.getInstance().getStringById(R.string.share_self_wx);
            }

            // shareSongId must be set before openNextScreen, which puts it in the next intent.
            shareSongId = song.getSongId();
            openNextScreen(friendsCircleItem);

            // Accompany uploads send one invite per selected friend, passing the item's privacy
            // and whether its type is 1.
            if (this.song.mode == 2 && inviteUsers != null) {
                UserInfo myInfo = UserInfoManager.getInstance().getCurrentUser();
                for (UserItem u : inviteUsers) {
                    SocialShareHelper.sendChorusInvite(shareSongId, this.song.SongName, u.mUid, myInfo.nick, myInfo.headImg, friendsCircleItem.isPrivacy(), friendsCircleItem.mType == 1);
                }
            }
            // A public duet upload sends the partner a chorus message in the partner's language,
            // falling back to "" when the partner is not cached.
            if (this.song.mode == 1) {
                //发送合唱申请消息
                if (!friendsCircleItem.isPrivacy()) {
                    UserInfo partnerInfo = UserInfoManager.getInstance()
                            .getCachedUser(friendsCircleItem.mPartnerUid);
                    String partnerLang = partnerInfo != null ? partnerInfo.lang : "";
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
                        extra.put("body", StringResolver.getInstance().getStringForLang(R.string.chorus_you, partnerLang));
                        extra.put("song", song.getSongName());
                        extra.put("song_id", song.getSongId());
                        extra.put("subtype", "chorus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The message body is the chorus-you template filled with the current nick,
                    // inserted into the chorus-you-msg template along with the song name.
                    String content = String.format(Locale.US, StringResolver.getInstance().getStringForLang(R.string.chorus_you_msg, partnerLang), String.format(Locale.US, StringResolver.getInstance().getStringForLang(R.string.chorus_you, partnerLang), UserInfoManager.getInstance().getCurrentUser().nick), song.getSongName());
                    ProtoInterface.getInstance().getConfig().sendProtoMessage(friendsCircleItem.mPartnerUid, 103, content, extra.toString());
                }
            }
            finish();
        }
    }


    private void updateProgress(EventBus.BusEvent event) {
        if (compressDialog != null && compressDialog.isShowing()) {
            // extraB is a fraction, e.g. 0.456 becomes 45; values of 1.0 or more are clamped to
            // 100.
            int progress = (int) ((float) event.extraB * 100);
            if (progress < 100) {
                compressDialog.setProgress(progress);
            } else {
                compressDialog.setProgress(100);
            }
        }
    }

    /**
     * Solo and duet open the user's space with share extras; accompany opens the launch-chorus
     * screen. Other modes open nothing.
     */
    private void openNextScreen(SongFriendsCircleItem item) {
        Intent intent;
        String songName = song.SongName;
        int type;
        if (chorusMode == 0 || chorusMode == 1) { //跳转到个人中心页
            // Share type: private solo is 6, private duet is 5, public works are 2.
            if (item.isPrivacy()) // private work
            {
                if (chorusMode == 0) {
                    type = 6;
                } else if (chorusMode == 1) {
                    type = 5;
                } else {
                    type = 2;
                }
            } else // public work
            {
                // Public duet titles are prefixed with the chorus label in full-width brackets,
                // e.g. 【label】SongName.
                if (chorusMode == 1) {
                    type = 2;
                    //在title中添加合唱
                    songName = "\u3010" + StringResolver.getInstance().getStringById(R.string.chorus) + "\u3011" +
                            songName;
                } else {
                    type = 2;
                }
            }

            intent = new Intent(this, UserSpaceActivity.class);
            intent.setAction("action_store_chorus");
            intent.putExtra("uid", HSingApplication.getInstance().getUid());
            intent.putExtra("extra_share_song_id", shareSongId);
            intent.putExtra("extra_share_song_name", songName);
            intent.putExtra("extra_share_song_desc", shareDesc);
            intent.putExtra("extra_share_song_wx", shareDescWx);
            intent.putExtra("extra_share_song_url", shareUrl);
            intent.putExtra("EXTRA_SHARE_TYPE", type);
            intent.putExtra("extra_song_item", item);
            intent.putExtra("extra_current_selected_tab", 0);
            ActivityLauncher.launch(this, intent);
        } else if (chorusMode == 2) {//跳转到发起合唱页
            intent = new Intent(this, LaunchChorusActivity.class);
            intent.putExtra("launch_chorus_userinfo", myInfo);
            intent.putExtra("extra_share_song_id", shareSongId);
            intent.putExtra("extra_share_song_url", shareUrl);
            intent.putExtra("extra_share_type",
                    item.isPrivacy() ? 4 : 2);
            intent.putExtra("extra_song_item", item);
            startActivity(intent);
        }
    }

    /**
     * Shows the bitmap on the icon and background and queues a blur of the background.
     */
    void setCover(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
        bgImage.setImageBitmap(bitmap);
        addPreDrawListener();
        //先保存到本地
        String cachePath = StorageUtil.getConverDir() + "/" + song.timeSpan + ".jpg";
        // saveBitmap returns the path it wrote, which then replaces cachePath.
        cachePath = BitmapUtils.saveBitmap(cachePath, bitmap);
        //先判断图片大小
        File file = new File(cachePath);
        // Compresses with a limit of 30720; when a different file comes back, it is copied over
        // the cache path so the cached cover is the compressed one.
        File format = BitmapUtils.compressFile(file, 30720);

        if (file != format) {
            StorageUtil.copyFile(format.getPath(), cachePath);
        }
    }

    /**
     * EventBus callback; events are dropped once the activity is finishing.
     */
    @Override
    public void bindFooter(final EventBus.BusEvent event) {
        if (isFinishing()) {
            return;
        }
        switch (event.code) {
            case 108:
                // Event 108 carries a cover file in extraB; it is applied only to MV songs and
                // only if the file exists.
                File cache = (File) event.extraB;
                if (cache != null && cache.exists()) {
                    if (songType == 1) {
                        setCover(BitmapUtils.decodeFile(cache));
                    }
                }
                break;
            case 204:
                handleShareResult(event);
                break;
            case 207:
                updateProgress(event);
                break;

            case 230:
                DialogHelper.dismissCurrent();
                // showErrorIfAny is trusted to show its own error; nothing else happens when it
                // returns true.
                if (event.showErrorIfAny()) {
                    return;
                }
                if (event.showToast) {
                    if (event.payload == null) {
                        return;
                    }
                    // Payload 0 refreshes the chorus list by broadcast, shows success and closes.
                    // 20000 closes silently. 10023 shows the server message if one is present.
                    int payload = (int) event.payload;
                    switch (payload) {
                        case 0:
                            sendBroadcast(new Intent(PersonWithChorusActivity.UPDATE_DATA_ACTION));
                            AppToast.showText(this, StringResolver.getInstance().getStringById(R.string.store_chorus_success));
                            finish();
                            break;
                        case 20000:
                            finish();
                            break;
                        case 10023:
                            if (event.errorMessage != null && event.errorMessage instanceof String) {
                                showTipMessage(event.errorMessage);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    AppToast.showText(this, StringResolver.getInstance().getStringById(R.string.store_chorus_fail));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once, but its message, gravity and buttons are set again on each back
     * press; the context argument is not used.
     */
    private void showPublicDialog(Context context) {

        if (publicDialog == null) {
            publicDialog = new TipDialog(this);
        }
        publicDialog.setMessage(StringResolver.getInstance().getStringById(R.string.work_never_public));
        publicDialog.setGravity(Gravity.CENTER);
        publicDialog.setNegativeButton(StringResolver.getInstance().getStringById(R.string.cancel), new UploadStopListener(this));
        // Cancel goes to UploadStopListener and OK to UploadDescriptionSaveListener, both given
        // this activity.
        publicDialog.setPositiveButton(StringResolver.getInstance().getStringById(R.string.ok), new UploadDescriptionSaveListener(this));
        publicDialog.show();

        ReportUtil.reportEventLater(100113);
    }

    /**
     * Same rule as checkTrafficTip but with flag index 3, so this toast appears once for network
     * changes after start, independent of the start-up tip.
     */
    @Override
    public void onChatStateChanged(ItemKey key) {
        if (key == null) {
            return;
        }
        if (key.row == 2 && !HSingApplication.getFlags()[3]) {
            showTrafficTip();
            HSingApplication.getFlags()[3] = true;
        }
    }
}
