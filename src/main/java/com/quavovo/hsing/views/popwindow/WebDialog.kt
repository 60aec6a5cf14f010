/*
 * Full-screen translucent dialog that hosts a `WebFragment` in a frame sized from the screen width
 * and a ratio. `create` stores the url and ratio as arguments. `onActivityCreated` reads them and
 * builds the views, so the layout exists before `setupViews` touches it. `show` lets the same
 * instance be shown again by resetting `DialogFragment` flags through reflection and re-adding
 * itself. The `showing` flag follows `show` and `onDismiss`, and every registered callback gets
 * the url once the fragment is destroyed.
 */
package com.quavovo.hsing.views.popwindow

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.valtemex.hsing.R
import com.quavovo.hsing.fragment.WebFragment
import com.quavovo.hsing.utils.DensityUtils

class WebDialog : DialogFragment() {

    /**
     * Stays "" without arguments, but `getString` returns null when the key is missing. The value
     * is forwarded as `base_webview_url`.
     */
    private var url: String? = ""
    private var ratio = 1f
    private var cache:HashMap<*, *>? = null
    /**
     * Set in `show` and cleared in `onDismiss`. `isShowing` reports it.
     */
    private var showing = false
    private val callbacks = ArrayList<Callback>()


    companion object Factory {
        fun create(url: String, ratio: Float): WebDialog {
            val dialog = WebDialog()
            val bundle = Bundle()
            bundle.putString("extra_url", url)
            bundle.putFloat("extra_ratio", ratio)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.valtemex.hsing.R.layout.dialog_web, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            url = arguments.getString("extra_url")
            ratio = arguments.getFloat("extra_ratio")
        }
        setupViews()
    }

    private fun setupViews() {
        // A tap on the root view or on the close icon dismisses the dialog.
        view!!.setOnClickListener { _ ->
            dismiss()
        }
        val closeView = view!!.findViewById<ImageView>(R.id.close_iv)
        closeView.setOnClickListener { _ ->
            dismiss()
        }

        val frameLayout = view!!.findViewById<View>(com.valtemex.hsing.R.id.frame_layout)

        val width = DensityUtils.getScreenWidth()
        var height: Int
        // A ratio of 0 means full screen height. Otherwise a width of 1080 px with ratio 1.5 gives
        // 1620 px. Without arguments the ratio stays 1, giving a square frame.
        if (ratio != 0f) {
            height = (width * ratio).toInt()
        } else {
            height = DensityUtils.getScreenHeight()
        }
        // This requires `frame_layout`'s parent in `dialog_web` to be a `RelativeLayout`.
        val layoutParams = frameLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height

        val webFragment = WebFragment()
        val bundle = Bundle()
        // `create` does not set these two keys, so a caller must add them to the arguments.
        // Otherwise 0 and null are forwarded.
        bundle.putInt("extra_vote_id", arguments?.getInt("extra_vote_id") ?: 0)
        bundle.putString("extra_web_data", arguments?.getString("extra_web_data"))
        bundle.putString("base_webview_url", url)
        bundle.putBoolean("extra_handle_back", false)
        webFragment.arguments = bundle
        webFragment.setWebCallback(WebDialogFragmentListener(this, closeView))

        // Using the child manager ties the web fragment's lifecycle to this dialog.
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(com.valtemex.hsing.R.id.frame_layout, webFragment, "WebDialog")
        transaction.commit()
    }

    fun addCallback(callback: Callback) {
        // Callbacks are matched with `equals`, so registering the same one twice notifies it only
        // once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    interface Callback {
        fun onDialogDestroyed(webDialog: WebDialog, url: String?)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showing = true
        try {
            // Clears the private `mDismissed` and `mShownByMe` fields on `DialogFragment`. If
            // reflection fails, the stack trace is printed and the dialog is added anyway.
            var clazz = Class.forName("androidx.fragment.app.DialogFragment")
            val dialogFragment = this
            var filed = clazz.getDeclaredField("mDismissed")
            filed.isAccessible = true
            filed[dialogFragment] = false
            filed = clazz.getDeclaredField("mShownByMe")
            filed.isAccessible = true
            filed[dialogFragment] = false
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }

        val ft: FragmentTransaction = manager.beginTransaction()
        // Removing first, in the same transaction, lets an instance that is still added be added
        // again instead of being rejected as already added.
        ft.remove(this)
        ft.add(this, tag)
        ft.commit()
    }

    fun isShowing(): Boolean {
        return showing
    }

    /**
     * Each callback receives the url read from the arguments, which may be null.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (callback in callbacks) {
            callback.onDialogDestroyed(this, url)
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
