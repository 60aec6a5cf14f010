/*
 * Lets the user either create a room or start a session in an existing one, chosen by the
 * extra_type intent extra. Type 0 creates a new room through KRoomManager.createRoom; any other
 * type collects a topic, a tag and possibly a new cover, then hands them on as EventBus event
 * 6902. In create mode the user's rooms are looked up first, and an existing room swaps the form
 * for an enter-my-room layout. Requests show the loading view, and the KRoomManager.RoomListener
 * callbacks or EventBus events 108 and 6901 hide it and move on. Both subscriptions start in
 * onCreate and end in onDestroy.
 */
package com.quavovo.hsing.activity;

import JNI.pack.RoomFacade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.RadioLiveTagDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.RadioLiveTag;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialogView;

import java.io.File;
import java.util.ArrayList;

public class RadioLiveCreateActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber, KRoomManager.RoomListener {
    /**
     * Cover currently shown; set only by loadCover when the file exists, and read by the create
     * button and copyCoverFile.
     */
    private File coverFile;
    /**
     * 0 selects create mode; any other value selects topic mode.
     */
    private int type;
    /**
     * Room id from extra_rid, replaced by the user's first room in onHomeRoomsResult; 0 means no
     * room and makes enterExistingRoom do nothing.
     */
    private int rid;
    private LoadingDialogView loadingView;
    private RelativeLayout closeLayout;
    private EditText nameEditText;
    private TextView createTv;
    private ImageView coverIv;
    private LinearLayout tipLayout;
    private View contentLayout;
    private View ruleLayout;
    private TextView coverTv;
    private View bottomLayout;
    TextView selectTagTv;
    TextView limitTv;
    RadioLiveTagDialog tagDialog;
    /**
     * Text limit for the name field: 10 in create mode, 140 otherwise.
     */
    int maxLength;
    /**
     * Null until event 6901 delivers a tag list; clicks on the tag row fetch it only while null or
     * empty.
     */
    private ArrayList<RadioLiveTag> tags;
    /**
     * Set only when a cover is picked in topic mode; it makes the create button upload the cover
     * before finishing.
     */
    private boolean coverSet;
    RadioLiveTag selectedTag;
    private View hasRoomLayout;
    private ImageView hasRoomCoverIv;
    private TextView enterTv;
    private TextView ruleTv;

    /**
     * Copies the cover beside itself as crop_radio_live_<uid>, the file name initViews preloads
     * from the photos directory; with no cover it does nothing.
     */
    private void copyCoverFile() {
        if (null == coverFile) {
            return;
        }
        final File des = new File(coverFile.getParent(), "crop_radio_live_" + HSingApplication.getInstance().getUid());
        StorageUtil.copyFile(coverFile.getPath(), des.getPath());
    }

    /**
     * Sends the typed name and cover to createRoom; the loading view stays up until onRoomCreated
     * hides it.
     */
    private void submitNewRoom() {
        loadingView.show();
        KRoomManager.getInstance().createRoom(nameEditText.getText().toString(),
                null, coverFile, true);
    }

    private void enterExistingRoom() {
        // Acts only once rid is non-zero; it posts event 6601 with the room id and a notify flag,
        // then closes.
        if (0 != rid) {
            Bundle data = new Bundle();
            data.putInt("extra_kroom_id", rid);
            data.putBoolean("extra_kroom_notify", true);
            EventBus.BusEvent be = new EventBus.BusEvent(6601);
            be.extraA = data;
            EventBus.getDefault().post(be);

            ReportUtil.reportEventType("radio_join_created", "");
            finish();
        }
    }

    /**
     * Binds the views and fills their text from StringResolver, preloads any saved cover, then
     * sets up the name field for the mode; type must already be read from the intent.
     */
    private void initViews() {
        TextView liveTagTv = (TextView) findViewById(R.id.radio_live_tag_tv);
        liveTagTv.setText(StringResolver.getInstance().getString(R.string.radio_live_tag));

        //先设置文案
        TextView tip1 = (TextView) findViewById(R.id.tv_create_radio_room_tip1);
        tip1.setText(StringResolver.getInstance().getString(R.string.create_radio_room_tip1));

        TextView tip2 = (TextView) findViewById(R.id.tv_create_radio_room_tip2);
        tip2.setText(StringResolver.getInstance().getString(R.string.create_radio_room_tip2));

        TextView agree = (TextView) findViewById(R.id.tv_start_radio_live_agree);
        agree.setText(StringResolver.getInstance().getString(R.string.start_radio_live_agree));

        TextView hasRoom = (TextView) findViewById(R.id.tv_has_radio_live_room);
        hasRoom.setText(StringResolver.getInstance().getString(R.string.has_radio_live_room));


        View mainLayout = findViewById(R.id.main_layout);

        closeLayout = (RelativeLayout) findViewById(R.id.radio_live_close_rl);
        closeLayout.setOnClickListener(this);

        contentLayout = findViewById(R.id.radio_live_content_layout);
        coverIv = (ImageView) contentLayout.findViewById(R.id.radio_live_cover_iv);
        coverIv.setOnClickListener(this);
        coverTv = (TextView) contentLayout.findViewById(R.id.radio_live_cover_tv);
        coverTv.setText(StringResolver.getInstance().getString(R.string.change_conver));

        nameEditText = (EditText) contentLayout.findViewById(R.id.radio_live_name_et);
        limitTv = (TextView) contentLayout.findViewById(R.id.radio_live_limit_tv);
        createTv = (TextView) findViewById(R.id.radio_live_create_tv);
        createTv.setOnClickListener(this);

        bottomLayout = contentLayout.findViewById(R.id.radio_live_bottom_layout);
        bottomLayout.setOnClickListener(this);
        selectTagTv = (TextView) bottomLayout.findViewById(R.id.radio_live_select_tag_tv);
        selectTagTv.setText(StringResolver.getInstance().getString(R.string.select_tag));

        ruleLayout = findViewById(R.id.radio_live_rule_layout);
        ruleTv = (TextView) ruleLayout.findViewById(R.id.radio_live_rule_tv);
        ruleTv.setText(StringResolver.getInstance().getString(R.string.radio_live_rules));

        ruleTv.setOnClickListener(this);
        hasRoomLayout = findViewById(R.id.radio_live_has_room_layout);
        hasRoomCoverIv = (ImageView) hasRoomLayout.findViewById(R.id.radio_live_has_room_cover_iv);
        enterTv = (TextView) hasRoomLayout.findViewById(R.id.radio_live_has_room_enter_tv);
        enterTv.setText(StringResolver.getInstance().getString(R.string.enter_my_radio_live_room));
        enterTv.setOnClickListener(this);
        loadingView = (LoadingDialogView) findViewById(R.id.loading);

        tipLayout = (LinearLayout) findViewById(R.id.radio_live_tip_ll);

        Bitmap bitmap = BitmapUtils.decodeResource(getResources(), R.drawable.voice_background, null);
        mainLayout.setBackground(new BitmapDrawable(getResources(), bitmap));


        // preload cover file
        File cover = new File(StorageUtil.getPhotosDir(), "crop_radio_live_" + HSingApplication.getInstance().getUid());
        // Loading before the mode branch lets a cover from an earlier session satisfy the cover
        // check without picking again.
        loadCover(cover);

        // Create mode caps the name at 10 and hides the tag picker and rules; other types cap the
        // topic at 140, show the tag picker, and prefill the last tag and title.
        if (0 == type) {
            tipLayout.setVisibility(View.VISIBLE);
            maxLength = 10;
            nameEditText.setHint(StringResolver.getInstance().getString(R.string.fill_radio_live_name));
            createTv.setText(StringResolver.getInstance().getString(R.string.create_radio_live));
            bottomLayout.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.GONE);
            maxLength = 140;
            nameEditText.setHint(StringResolver.getInstance().getString(R.string.fill_radio_live_topic));
            createTv.setText(StringResolver.getInstance().getString(R.string.start_radio_live));
            bottomLayout.setVisibility(View.VISIBLE);

            // For this one app name the rules row is INVISIBLE, which keeps its space in the
            // layout, instead of VISIBLE.
            if (AppUrls.appName.equals("gosing")) {
                ruleLayout.setVisibility(View.INVISIBLE);
            } else {
                ruleLayout.setVisibility(View.VISIBLE);
            }


            final KRoomInfo info = RoomFacade.getRoomInfo();
            // The previous tag is restored only when both its id and name are non-empty; the id
            // string is parsed into an int.
            if (!TextUtils.isEmpty(info.getPropers().getLast_tagId()) && !TextUtils.isEmpty(info.getPropers().getLast_tagName())) {
                selectedTag = new RadioLiveTag();
                selectedTag.mId = Integer.valueOf(info.getPropers().getLast_tagId());
                selectedTag.mName = info.getPropers().getLast_tagName();
                selectTagTv.setText(selectedTag.mName);
            }
            nameEditText.setText(info.getPropers().getLast_title());
        }
        // The counter starts at 0 over the limit, e.g. "0/10" in create mode, while the watcher is
        // given twice maxLength (20 or 280).
        limitTv.setText("0/" + maxLength);
        nameEditText.addTextChangedListener(new RadioLiveTitleWatcher(this, nameEditText, maxLength * 2, false));
    }

    /**
     * Only create mode looks up the user's rooms; onHomeRoomsResult hides the loading view and may
     * swap in the has-room layout.
     */
    private void loadMyRooms() {
        // load the room if exists
        if (0 == type) {
            loadingView.show();
            KRoomManager.getInstance().requestHomeRooms(true);
        }
    }

    private void showTagDialog() {
        // The dialog is built once and reused; tags are set after show() on each call, so it
        // displays the latest list.
        if (tagDialog == null) {
            tagDialog = new RadioLiveTagDialog(this);
            tagDialog.setOnDismissListener(new RadioLiveCreateDismissListener(this));
        }
        tagDialog.show();
        tagDialog.setTags(tags);
    }

    private void finishWithTag() {
        // finish() only schedules closing, so the tag and title can still be read and posted as
        // event 6902 afterwards.
        finish();
        EventBus.BusEvent be = new EventBus.BusEvent(6902);
        be.extraB = selectedTag;
        be.extraC = nameEditText.getText().toString();
        EventBus.getDefault().post(be);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes crop and pick results on to PhotoPickerHelper; covers themselves are loaded from
        // event 108 in bindFooter.
        PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.radio_live_bottom_layout: {
                KeyboardUtils.hideKeyboard(nameEditText);
                // Tags are fetched only when none are cached; the dialog then opens from the 6901
                // handler, and only for a non-empty list.
                if (tags == null || tags.isEmpty()) {
                    loadingView.show();
                    KRoomManager.getInstance().requestRadioLiveTags();
                } else {
                    showTagDialog();
                }
                break;
            }
            case R.id.radio_live_close_rl: {
                finish();
                break;
            }
            case R.id.radio_live_cover_iv: {
                // Starts cropping with a per-user file name, radio_live_<uid>.jpg.
                PhotoPickerHelper.cropImage(this, "radio_live_" + HSingApplication.getInstance().getUid() + ".jpg");
                break;
            }
            case R.id.radio_live_create_tv: {
                // Checks run in order: cover, then name, then (topic mode only) tag; each early
                // return tracks the click itself because it skips the tracking call at the end.
                final boolean coverFileExists = null != coverFile && coverFile.exists();
                if (!coverFileExists) {
                    AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.please_select_cover));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (nameEditText.getText().toString().isEmpty()) {
                    if (0 == type) {
                        AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.please_fill_radio_live_name));
                    } else {
                        AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.please_fill_radio_live_topic));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (0 == type) {
                    submitNewRoom();
                } else {
                    if (null == selectedTag) {
                        AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.please_select_tag));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    // A cover picked in topic mode is uploaded for rid first and finishing waits
                    // for onRoomResult; otherwise the tag and title are handed on at once.
                    if (coverSet) {
                        loadingView.show();
                        KRoomManager.getInstance().updateRoomPic(rid, coverFile, true);
                        ReportUtil.reportEventType("radio_update_cover", "");
                    } else {
                        finishWithTag();
                    }
                }
                break;
            }
            case R.id.radio_live_has_room_enter_tv: {
                enterExistingRoom();
                break;
            }
            case R.id.radio_live_rule_tv: {
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.radioAgreementUrl);
                ActivityLauncher.start(this, intent);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_live_create);
        // Subscribes to codes 108 and 6901 and registers as a room listener before any request is
        // sent; onDestroy undoes both.
        EventBus.getDefault().subscribe(this, new int[]{108, 6901});
        KRoomManager.getInstance().addListener(this);

        // type and rid must be read before initViews and loadMyRooms, which both branch on type.
        type = getIntent().getIntExtra("extra_type", 0);
        rid = getIntent().getIntExtra("extra_rid", 0);
        initViews();
        loadMyRooms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        KRoomManager.getInstance().removeListener(this);
        // Dismissing the dialog before the window goes away avoids a leaked-window error.
        if (tagDialog != null) {
            tagDialog.dismiss();
            tagDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is routed, to PhotoPickerHelper; other codes are ignored.
        switch (requestCode) {
            case 101:
                PhotoPickerHelper.onPermissionResult(grantResults, this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Touches not consumed by any view reach here and close the soft keyboard of whichever
        // view has focus.
        if (getCurrentFocus() != null) {
            m.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    private void loadCover(File cover) {
        // A missing file leaves the current cover untouched; an existing file becomes coverFile
        // even if decoding fails, and a decoded image is rounded by 12dp and shown in both cover
        // views through one shared drawable.
        if (cover != null && cover.exists()) {
            coverFile = cover;
            Bitmap b = BitmapUtils.decodeFile(coverFile.getAbsolutePath(), (BitmapFactory.Options) null);
            if (b != null) {
                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), b);
                rbd.setCornerRadius(DensityUtils.dp2px(12.0F));
                coverIv.setImageDrawable(rbd);
                coverTv.setVisibility(View.VISIBLE);
                hasRoomCoverIv.setImageDrawable(rbd);
            }
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Event 108 carries a cover File, and only topic mode marks it for upload; event 6901
        // hides loading and, when showToast is true, takes extraB as the tag list, otherwise the
        // event shows its own error.
        switch (event.code) {
            case 108: {
                File cover = (File) event.extraB;
                loadCover(cover);
                if (1 == type) {
                    coverSet = true;
                }
                break;
            }
            case 6901: {
                loadingView.hide();
                if (event.showToast) {
                    tags = (ArrayList<RadioLiveTag>) event.extraB;
                    if (tags != null && !tags.isEmpty()) {
                        showTagDialog();
                    }
                } else {
                    event.showErrorIfAny();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRoomCreated(boolean success, String msg, KRoom info) {
        // Success posts event 6601 with the room as payload and in the extras (share flag false),
        // keeps a cover copy for next time, and closes; failure shows msg, or a generic error when
        // msg is empty.
        loadingView.hide();

        if (success) {
            Bundle data = new Bundle();
            data.putSerializable("extra_kroom_info", info);
            data.putBoolean("extra_kroom_share", false);
            EventBus.BusEvent be = new EventBus.BusEvent(6601);
            be.payload = info;
            be.extraA = data;
            EventBus.getDefault().post(be);
            copyCoverFile();
            finish();
        } else {
            AppToast.showText(HSingApplication.getInstance(),
                    TextUtils.isEmpty(msg) ? StringResolver.getInstance().getString(R.string.deal_error) : msg);
        }
    }

    @Override
    public void onCheckResult(boolean success, int code) {

    }

    @Override
    public void onRoomResult(boolean success, int code, KRoom info) {
        // Success hands on the tag and title and keeps a copy of the cover; failure shows a
        // generic error and leaves the screen open.
        loadingView.hide();
        if (success) {
            finishWithTag();
            copyCoverFile();
        } else {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.deal_error));
        }
    }

    @Override
    public void onLimitResult(boolean success, int code) {

    }

    @Override
    public void onRoomListResult(boolean success, int code, ArrayList<KRoom> roomList) {
    }

    @Override
    public void onHomeRoomsResult(boolean success, ArrayList<KRoom> allList, ArrayList<KRoom> dateList, ArrayList<KRoom> myList, ArrayList<KRoom> newList) {
        // Only myList's first entry is used: its id becomes rid and the form gives way to the
        // has-room layout; failure or an empty list keeps the create form.
        loadingView.hide();
        if (success) {
            if (myList != null && !myList.isEmpty()) {
                KRoom roomInfo = myList.get(0);
                if (roomInfo != null) {
                    rid = roomInfo.getRid();
                    hasRoomLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                    createTv.setVisibility(View.GONE);
                    ruleLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onMusicListResult(boolean success, ArrayList<Song> songList, int totalCount, int size) {

    }
}
