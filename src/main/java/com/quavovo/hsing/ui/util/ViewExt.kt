package com.quavovo.hsing.ui.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.permissionx.guolindev.request.PermissionBuilder

/**
 * The Kotlin forms (top-level and extension functions) of the helpers in CommonExtKt and
 * PermissionRequestKt, for the Kotlin files that import them by name.
 */

fun getStringById(res: Int): String = CommonExtKt.getStringById(res)

fun getColorById(res: Int): Int = CommonExtKt.getColorById(res)

/** The colour of this colour resource id. */
@JvmName("getColorByIdOf")
fun Int.getColorById(): Int = CommonExtKt.getColorById(this)

/** The text of this string resource id. */
@JvmName("getStringByIdOf")
fun Int.getStringById(): String = CommonExtKt.getStringById(this)

fun getAppSetting(): Int = CommonExtKt.getAppSetting()

/** dp to px, rounded. */
fun toPx(dp: Number): Int = CommonExtKt.getPx(dp)

val Number.toPx: Int
    get() = CommonExtKt.getPx(this)

@JvmName("toPxOf")
fun Number.toPx(): Int = CommonExtKt.getPx(this)

/** dp to px. */
fun toPxFloat(dp: Number): Float = CommonExtKt.getPxFloat(dp)

@JvmName("toPxFloatOf")
fun Number.toPxFloat(): Float = CommonExtKt.getPxFloat(this)

/** The colour of a colour resource id. */
val Int.resColor: Int
    get() = CommonExtKt.getColorById(this)

fun View.visible() = CommonExtKt.setVisible(this)

fun View.gone() = CommonExtKt.setGone(this)

fun View.setVisible() = CommonExtKt.setVisible(this)

fun View.setInvisible() = CommonExtKt.setInvisible(this)

fun View.setGone() = CommonExtKt.setGone(this)

@JvmName("setVisibleView")
fun setVisible(view: View) = CommonExtKt.setVisible(view)

@JvmName("setInvisibleView")
fun setInvisible(view: View) = CommonExtKt.setInvisible(view)

@JvmName("setGoneView")
fun setGone(view: View) = CommonExtKt.setGone(view)

/** The LiveData's value, or defaultValue while it has none. */
fun <T> LiveData<T>.getValueNotNull(defaultValue: T): T = CommonExtKt.getValueOrDefault(this, defaultValue)

fun FragmentActivity.requestPermissions(vararg permissions: String): PermissionBuilder =
    PermissionRequestKt.requestPermissions(this, *permissions)

fun Fragment.requestPermissions(vararg permissions: String): PermissionBuilder =
    PermissionRequestKt.requestPermissions(this, *permissions)
