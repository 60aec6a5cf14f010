/*
 * Screen for editing a clan's nameplate alias, capped at 5 characters. onCreate reads the current
 * user's info and the clan fid from the intent, then binds the views and pre-fills the field with
 * the existing familyAlias. Each edit hides the error, refreshes the count label and enables
 * confirm only while the text is non-empty. Confirm hides the keyboard and sends
 * family.updateBaseInfo through HttpRequest, with a ClanNameplateCallback bound to this activity
 * receiving the reply. The companion's static accessors expose private fields and showError to
 * helper classes that hold the activity.
 */
package com.quavovo.hsing.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.valtemex.hsing.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.ui.util.toPxFloat
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.KeyboardUtils
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.utils.UserInfoUtil
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.views.LoadingDialogView
import com.quavovo.hsing.views.MaxLengthFilter
import java.util.Locale

class ClanNameplateActivity : BasicActivity(), TextWatcher, View.OnClickListener {

    private lateinit var editText2: EditText
    private lateinit var limitTextView: TextView
    private lateinit var errorTextView: TextView
    private lateinit var tipTextView: TextView
    private lateinit var confirmTextView: TextView
    private lateinit var loadingView: LoadingDialogView

    private var clanFid = 0
    private lateinit var myUserInfo: UserInfo

    /**
     * The lateinit-backed getters throw UninitializedPropertyAccessException if called before
     * loadUserInfo or initViews has set the field; getClanFid returns 0 until loadClanFid runs.
     */
    companion object {
        @JvmStatic
        fun getClanFid(activity: ClanNameplateActivity): Int {
            return activity.clanFid
        }

        @JvmStatic
        fun getLoadingView(activity: ClanNameplateActivity): LoadingDialogView {
            return activity.loadingView
        }

        @JvmStatic
        fun getEditText(activity: ClanNameplateActivity): EditText {
            return activity.editText2
        }

        @JvmStatic
        fun showErrorFor(activity: ClanNameplateActivity, error: String?) {
            activity.showError(error)
        }

        @JvmStatic
        fun getMyUserInfo(activity: ClanNameplateActivity): UserInfo {
            return activity.myUserInfo
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clan_nameplate)

        // Must run before initViews, which reads myUserInfo.familyAlias; swapping the order would
        // throw on the uninitialized lateinit field.
        loadUserInfo()

        loadClanFid()

        initViews()
    }

    private fun loadUserInfo() {
        myUserInfo = UserInfoUtil.getInstance().myUserInfo
    }

    private fun loadClanFid() {
        // A missing extra leaves the fid at 0, and that 0 is what submitNameplate sends.
        clanFid = intent.getIntExtra("clan_fid", 0)
    }

    private fun initViews() {
        ToolbarHelper.showBackTitle(toolbar, this, HSingApplication.getStringById(R.string.clan_nameplate), retryListener)

        editText2 = findViewById(R.id.edit)
        limitTextView = findViewById(R.id.limit)
        errorTextView = findViewById(R.id.error)
        tipTextView = findViewById(R.id.tip)
        confirmTextView = findViewById(R.id.confirm)
        loadingView = findViewById(R.id.loading)
        loadingView.setOnClickListener(this)

        BackgroundBuilder.create(editText2).setSolidBackground(Color.WHITE, 10.toPxFloat())

        // Fills the two numbers with the alias length and the cap of 5, so a 3-character alias
        // gives 3 and 5.
        limitTextView.text =
            HSingApplication.getStringById(R.string.d_d).format(Locale.US, myUserInfo.familyAlias.length, 5)

        tipTextView.text = HSingApplication.getStringById(R.string.clan_nameplate_edit_tip)
        editText2.addTextChangedListener(this)
        // This 5 must stay in step with the 5 used in the counter labels.
        editText2.filters = arrayOf(MaxLengthFilter(5))
        editText2.postDelayed(NameplateRunnable(this), 100)

        confirmTextView.setOnClickListener(this)
        confirmTextView.text = HSingApplication.getStringById(R.string.confirm)
        // The watcher is attached before setText below, so pre-filling the alias fires
        // afterTextChanged and re-enables confirm when the alias is non-empty.
        confirmTextView.isEnabled = false

        editText2.setText(myUserInfo.familyAlias)
        // Puts the cursor after the pre-filled text.
        editText2.setSelection(editText2.text.length)
    }

    private fun submitNameplate() {
        loadingView.show()

        val params = HashMap<String, Any>()
        params["action"] = "family.updateBaseInfo"
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["fid"] = clanFid
        params["name_alias"] = editText2.text.toString()
        // The entered text goes out as name_alias in params and is also passed as the final
        // positional argument, after the callback and 0.
        HttpRequest.request(
            AppUrls.indexPhpUrl,
            "family.updateBaseInfo",
            HttpRequest.HttpMethod.GET,
            params,
            ClanNameplateCallback(this),
            0,
            editText2.text.toString()
        )
    }

    private fun showError(error: String?) {
        // A null leaves the error view untouched; an empty string still makes it visible, only
        // with blank text.
        if (error != null) {
            setVisible(errorTextView)
            errorTextView.text = error
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable skips all updates, so the counter and button keep their previous state.
        s?.let {
            setGone(errorTextView)

            limitTextView.text =
                HSingApplication.getStringById(R.string.d_d).format(Locale.US, it.length, 5)

            // The lower bound is checked here; the upper bound of 5 is enforced by the input
            // filter.
            confirmTextView.isEnabled = it.length > 0
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // Other ids, including the loading view that also routes its clicks here, do nothing
            // but the tracking call below.
            R.id.confirm -> {
                showError("")
                KeyboardUtils.hideKeyboard(editText2)
                submitNameplate()

            }
        }
        // Runs for every click, whatever the id, and even when v is null.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Touches that reach the activity hide the soft keyboard for whichever view has focus, then go
     * on to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val v = currentFocus
        if (v != null) {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(v.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        return super.onTouchEvent(event)
    }

}
