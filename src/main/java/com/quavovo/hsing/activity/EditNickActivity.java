/*
 * Lets the user change their nickname and sends it with UpdateBaseInfoRequest. A TextWatcher
 * recomputes the trimmed byte length on each change and enables Save only when that length is
 * above zero. On Save the length must be between 4 and 16 before a saving dialog opens and the
 * request starts. The result arrives as EventBus code 401, and on success the screen closes.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.MenuItemCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.UpdateBaseInfoRequest;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TopToast;

public class EditNickActivity extends BasicActivity implements EventBus.Subscriber, TextWatcher {
    private MenuItem doneMenuItem;
    private EditText nickEdit;
    /**
     * Length of the trimmed text as returned by StringUtils.getGbkByteLength; it stays 0 until the
     * first edit.
     */
    private int nickLength;
    private View anchorView;

    private void updateDoneState() {
        // Text of only spaces measures 0 after trimming, so Save stays disabled.
        if (nickLength > 0) {
            doneMenuItem.setEnabled(true);
        } else {
            doneMenuItem.setEnabled(false);
        }
    }

    private void initViews(){
        anchorView = findViewById(R.id.activity_edit_nick_anchor_view);
        nickEdit = (EditText) findViewById(R.id.activity_edit_nick_et);
        String nick = UserInfoManager.getInstance().getCurrentUser().nick;
        nickEdit.setText(nick);
        nickEdit.setHint(ResourceHelper.getInstance().getString(R.string.edit_nick_tip));
        nickEdit.setSelection(nick.length());
        // The listener is added after setText, so the prefilled nick does not call onTextChanged,
        // and Save stays disabled until the user edits.
        nickEdit.addTextChangedListener(this);
        setEditText(nickEdit);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }

        switch (event.code) {
            // base info update result
            case 401: {
                DialogHelper.dismissCurrent();
                if (event.showErrorIfAny()) {
                    return;
                }

                // Code 401 is shared with other profile fields, such as the sign screen's type 4;
                // only type 1, which this screen sends, is handled.
                int type = (Integer) event.payload;
                if (type == 1) {
                    if (event.showToast) {
                        AppToast.showTextRes(this, R.string.modify_success);
                        finish();
                    } else {
                        AppToast.showTextRes(this, R.string.net_is_invalid_tip);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick);
        ToolbarHelper.showBackTitleRes(getToolbar(),
                                       this,
                                       R.string.nick,
                                       retryListener);
        initViews();
        EventBus.getDefault().subscribe(this,
                                        new int[]{401});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        doneMenuItem = menu.add(0,
                                R.id.done_menu_id,
                                0,
                                ResourceHelper.getInstance().getString(R.string.save));
        MenuItemCompat.setShowAsAction(doneMenuItem,
                                       MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        // It stays disabled until an edit gives a length above zero.
        doneMenuItem.setEnabled(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes and closes any saving dialog before the activity is torn down.
        EventBus.getDefault().unsubscribe(this);
        DialogHelper.dismissCurrent();
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.done_menu_id:
                // Limits apply to the measured length: 3 is too short, 17 too long, and 4 to 16
                // sends. The text sent is the untrimmed field content.
                if (nickLength > 16) {
                    TopToast.showToast(this,
                                       anchorView,
                                       R.string.nick_too_long);
                } else if (nickLength < 4) {
                    TopToast.showToast(this,
                                       anchorView,
                                       R.string.nick_too_short);
                } else {
                    DialogHelper.showWithCancelable(this,
                                                       R.string.saving,
                                                       false);
                    UpdateBaseInfoRequest request = new UpdateBaseInfoRequest(1,
                                                                              "nick",
                                                                              nickEdit.getText()
                                                                                      .toString(),
                                                                              null);
                    request.updateBaseInfo();
                }
                // Tracked before the early return, so this path is recorded once, as the fallback
                // path below is.
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;

        }
        boolean isTracked = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return isTracked;
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count) {
        nickLength = StringUtils.getGbkByteLength(s.toString().trim());
        updateDoneState();
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
