/*
 * A centered, wrap-content dialog fragment with an input field and confirm and cancel buttons,
 * whose rounded backgrounds are drawn with BackgroundBuilder. The layout is inflated once through
 * data binding and kept in rootView, so later onCreateView calls reuse the same views and binding.
 * onActivityCreated then styles those views and attaches listener objects built around this
 * dialog, and onStart sizes and dims the window.
 */
package com.quavovo.hsing.views

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.DialogGuardStarEditBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils

class GuardStarEditDialog : DialogFragment(), View.OnClickListener {
    private var rootView: View? = null
    private lateinit var binding: DialogGuardStarEditBinding

    interface ValueCallback2<T> {
        fun onResult(result: T)
    }

    var callback: ValueCallback2<Int>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        BackgroundBuilder.create(binding.root)
            .setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DensityUtils.dpToPx(15f))
        BackgroundBuilder.create(binding.editInput).setSolidBackgroundWithStroke(
            HSingApplication.getResColor(R.color.pure_white),
            DensityUtils.dpToPx(10f).toFloat(),
            DensityUtils.dpToPxInt(0.5f),
            HSingApplication.getResColor(R.color.color_bfbfbf)
        )
        // The watcher and both click listeners receive this dialog rather than the binding. The
        // companion getBinding is what exposes the private binding outside the class.
        binding.editInput.addTextChangedListener(GuardStarInputWatcher(this))
        binding.confirmButton.setOnClickListener(GuardStarConfirmListener(this))
        binding.cancelButton.setOnClickListener(GuardStarCancelListener(this))
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On reuse, the cached root is first removed from its previous container, because a view
        // can have only one parent. The binding already attached to it is then fetched instead of
        // inflating a new one.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_guard_star_edit, container, false)
            rootView = binding.root
        } else {
            (rootView!!.parent as ViewGroup).removeView(rootView)
            binding = DataBindingUtil.getBinding<DialogGuardStarEditBinding>(rootView!!)!!
        }
        return rootView!!
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val layoutParams = window.attributes
                // This runs in onStart, once the dialog's window exists. The flag is OR-ed in so
                // that flags already set on the window are kept.
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.CENTER
                window.attributes = layoutParams
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Reading binding before onCreateView has run throws, since it is a lateinit property.
         */
        @JvmStatic
        fun getBinding(dialog: GuardStarEditDialog): DialogGuardStarEditBinding = dialog.binding
    }
}
