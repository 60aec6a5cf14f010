/*
 * Edits one text value described by an EditParam from the intent, checks its GBK byte length
 * against a min and max, and passes the trimmed result to the param's save listener. onCreate
 * reads the extras and picks a layout. onCreateOptionsMenu then creates the save item, sets up the
 * text field and subscribes to the EventBus for param.mEventId, in that order, because
 * updateLimitText needs saveItem. With an event id of zero a save closes the screen at once;
 * otherwise a saving dialog stays up until bindFooter receives an event with that code. Back press
 * asks for confirmation while hasChanges is set.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.valtemex.hsing.R;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.TopicView;

import java.io.Serializable;
import java.util.Locale;

/**
 * 编辑界面
 *
 *
 */
public class EditActivity extends BasicActivity implements EventBus.Subscriber {
    
    private EditParam param;
    private EditText editText3;
    private MenuItem saveItem;
    private TextView limitText;
    private FlexboxLayout topicLayout;
    
    /**
     * Read from the extra_allow_enter extra (default true); false makes the field single-line.
     */
    private boolean allowEnter;
    
    /**
     * Decides in onBackPressed whether leaving needs confirmation; cleared when the text matches
     * the original content again.
     */
    boolean hasChanges;
    
    private TipDialog quitDialog;
    /**
     * GBK byte length of the trimmed text, recomputed by updateLimitText and checked again by
     * saveText.
     */
    private int byteCount;
    private SongFriendsCircleItem friendSongItem;
    /**
     * Limits the over-length toast to once per activity instance; it is never reset to true.
     */
    private boolean showLengthWarning = true;
    /**
     * Set only once a save is waiting on a bus reply; bindFooter ignores events with the matching
     * code until then.
     */
    private boolean waitingSave;
    private boolean fullScreen;
    private View editContainer ;

    /**
     * Builds a new confirmation dialog on every call, stores it in quitDialog and returns it;
     * confirm goes to EditActivityCloseListener and cancel to EditActivityCancelListener.
     */
    private TipDialog canFinish() {
        
        quitDialog = new TipDialog(this);
        quitDialog.setGravity(Gravity.CENTER);
        quitDialog.setMessage(ResourceHelper.getInstance().getString(R.string.quit_notify));
        
        quitDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new EditActivityCloseListener(this));
        
        quitDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new EditActivityCancelListener(this));
        return quitDialog;
        
    }
    
    /**
     * Finds the views, fills the field from param and shows the topics. It must run after saveItem
     * exists, since updateLimitText calls saveItem.setEnabled.
     */
    private void unregisterLogoutReceiver() {
        
        editText3 = (EditText) findViewById(R.id.edit_activity_et);
        editText3.setHint(ResourceHelper.getInstance().getString(R.string.please_500_word));
        limitText = (TextView) findViewById(R.id.edit_activity_limit_tv);
        
        // A value of 0 leaves the layout's own minimum line count.
        if (param.mMinLines != 0) {
            editText3.setMinLines(param.mMinLines);
        }
        
        // Replaces the fixed hint set above with the one from param.
        editText3.setHint(param.mHint);
        
        editText3.setText(param.mContent);
        if (!allowEnter) {
            editText3.setSingleLine();
        }
        // Puts the cursor at the end; it must follow setText so the index is within the text.
        editText3.setSelection(param.mContent.length());
        updateLimitText(param.mContent);
        
        editText3.addTextChangedListener(new EditActivityTextWatcher(this, editText3, Integer.MAX_VALUE, param.mFilterSpace));
        setEditText(editText3);
        topicLayout = (FlexboxLayout) findViewById(R.id.flexbox);
        // Topics are shown only when both the item and its topic list are present; each is added
        // read-only.
        if (friendSongItem != null && friendSongItem.mSongTopics != null) {
            for (int i = 0; i < friendSongItem.mSongTopics.size(); i++) {
                addTopic(friendSongItem.mSongTopics.get(i));
            }
        }
    }
    
    private void saveText() {
        // Both bounds are inclusive: a count equal to mMinByteLength or mMaxByteLength passes.
        if (byteCount > param.mMaxByteLength || byteCount < param.mMinByteLength) {
            AppToast.showText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.char_number_illegal));
            return;
        }
        
        // Trimmed text equal to the original closes the screen without calling the listener.
        String content = editText3.getText().toString().trim();
        if (param.mContent.equals(content)) {
            finish();
            return;
        }
        
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getAppContext(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        // Event id 0 means no reply is awaited, so the screen closes straight after onSave.
        // Otherwise waitingSave is set before onSave, so a reply arriving during or after the call
        // is accepted by bindFooter.
        if (param.mEventId == 0) {
            param.mOnSaveListener.onSave(content);
            finish();
        } else {
            waitingSave = true;
            DialogHelper.showMessage(this, ResourceHelper.getInstance().getString(R.string.saving), false);
            param.mOnSaveListener.onSave(content);
        }
    }
    
    private void addTopic(String topic) {
        topicLayout.setVisibility(View.VISIBLE);
        TopicView topicView = new TopicView(this);
        topicView.setTopic(topic);
        topicView.setEditable(false);
        topicLayout.addView(topicView);
        // Focus is requested in a posted runnable so it runs after the view has been added and
        // laid out.
        topicLayout.post(topicView::requestFocus);
    }
    
    /**
     * Counts bytes and shows them as characters by halving and rounding up. Example: max 40 and 15
     * two-byte characters gives 30 bytes, so ceil(10/2.0) = 5 left. At 43 bytes the excess is 3,
     * shown as ceil(1.5) = 2 too many.
     */
    final void updateLimitText(final String text) {
        byteCount = StringUtils.getGbkByteLength(text.trim());
        // Below the minimum the message shows the whole minimum halved, e.g. ceil(5/2.0) = 3, not
        // the remaining shortfall.
        if (byteCount < param.mMinByteLength) {
            saveItem.setEnabled(false);
            limitText.setTextColor(getResources().getColor(R.color.font_red));
            String format = ResourceHelper.getInstance().getString(R.string.not_enough_word);
            limitText.setText(String.format(Locale.US, format, (int) Math.ceil(param.mMinByteLength / 2.0)));
        } else if (byteCount > param.mMaxByteLength) {
            saveItem.setEnabled(false);
            limitText.setTextColor(getResources().getColor(R.color.font_red));
            double subtract = byteCount - param.mMaxByteLength;
            limitText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.more_than_word),
                (int) Math.ceil(subtract / 2.0)));
            
            if (showLengthWarning) {
                // Picks the nickname message only when the title equals the nick string; every
                // other title gets the signature message.
                if (param.mTitle.equals(ResourceHelper.getInstance().getString(R.string.nick))) {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.nick_too_long));
                } else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.sign_too_long));
                }
                showLengthWarning = false;
            }
        } else {
            // Text in range but unchanged disables saving and clears hasChanges. This branch
            // leaves limitText as it was, and it compares the untrimmed text, unlike saveText.
            if (editText3.getText().toString().equals(param.mContent)) {
                saveItem.setEnabled(false);
                hasChanges = false;
            } else {
                saveItem.setEnabled(true);
                limitText.setTextColor(getResources().getColor(R.color.gray));
                String format = ResourceHelper.getInstance().getString(R.string.can_input_word);
                limitText.setText(String.format(Locale.US, format, (int) Math.ceil((param.mMaxByteLength - byteCount) / 2.0)));
            }
        }
    }
    
    /**
     * 结束本次编辑
     *
     * 
     */
    public void showQuitDialog() {
        // The dialog is rebuilt on each call, so isShowing is checked on the newly created
        // instance.
        quitDialog = canFinish();
        
        if (!quitDialog.isShowing()) {
            quitDialog.show();
        }
    }
    
    @Override
    public void onBackPressed() {
        if (hasChanges) {
            showQuitDialog();
        } else {
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Chooses between the edit_activity2 and edit_activity layouts.
        fullScreen = getIntent().getBooleanExtra("extra_show_full_screen", false);
        
        if (fullScreen) {
            setContentView(R.layout.edit_activity2);
        } else {
            setContentView(R.layout.edit_activity);
        }
        
        KeyboardAdjustHelper.assistActivity(this);

        // param is required: a missing extra makes the next use of param.mTitle throw.
        param = (EditParam) getIntent().getSerializableExtra("edit_param");
        allowEnter = getIntent().getBooleanExtra("extra_allow_enter", true);
        friendSongItem = (SongFriendsCircleItem) getIntent().getSerializableExtra("extra_friend_song_item");
        ToolbarHelper.showBackTitle(getToolbar(), this, param.mTitle, retryListener);
        editContainer = findViewById(R.id.rl_et);
        // Only a layout that has rl_et gets the white rounded background.
        if(editContainer != null){
            BackgroundBuilder.Companion.bindView(editContainer)
                    .setSolidBackground(HSingApplication.getColorInt(R.color.white), DensityUtils.dp2px(5.0F));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        saveItem = menu.add(0, R.id.done_menu_id, 0, ResourceHelper.getInstance().getString(R.string.save));
        MenuItemCompat.setShowAsAction(saveItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Starts disabled; updateLimitText enables it only when the text is in range and differs
        // from the original.
        saveItem.setEnabled(false);

        unregisterLogoutReceiver();
        
        // Subscribes to param's event id alone, which is the code bindFooter checks.
        EventBus.getDefault().subscribe(this, new int[]{param.mEventId});
        
        return true;
    }
    
    @Override
    protected void onDestroy() {
        // Stops bus delivery and closes any saving dialog still shown before the activity goes
        // away.
        EventBus.getDefault().unsubscribe(this);
        DialogHelper.dismissCurrent();
        
        super.onDestroy();
    }
    
    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            
            // The toolbar home button finishes without the confirmation that back press shows.
            case android.R.id.home:
                finish();
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            case R.id.done_menu_id:
                
                saveText();
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true; // 保存
        }
        
        boolean rt = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return rt;
    }
    
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        
        if (isFinishing()) {
            return;
        }
        
        // Only events with param's code are handled; others are ignored here.
        if (event.code == param.mEventId) {
            if (!waitingSave) {
                return;
            }

            DialogHelper.dismissCurrent();
            // When this returns true, waitingSave stays set, so a later reply is still handled.
            if (event.showErrorIfAny()) {
                return;
            }
            
            if (event.showToast) {
                AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.modify_success));
                finish();
            } else {
                // Without showToast, the screen closes only if the field now equals
                // param.mContent; otherwise a retry message is shown and editing continues.
                if (editText3.getText().toString().equals(param.mContent)) {
                    finish();
                } else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.modify_fail_retry));
                }
            }
            
        }
    }
    
    /**
     * Serializable because it travels inside the EditParam extra; the base onSave does nothing, so
     * callers supply a subclass.
     */
    public static class OnSaveListener implements Serializable {
        
        private static final long serialVersionUID = 3736112823683181450L;
        
        public void onSave(String content) {
        }
    }
    

}
