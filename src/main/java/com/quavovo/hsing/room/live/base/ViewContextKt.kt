/*
 * Extension helpers on View. Two of them walk the view's Context through its ContextWrapper base
 * contexts to find the hosting FragmentActivity or LifecycleOwner. The third supplies ViewModels
 * lazily through ViewModelLazy, using the store and factory providers it names.
 */
@file:JvmName("ViewContextKt")

package com.quavovo.hsing.room.live.base

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

// android.view.View 获取 FragmentActivity
fun View.getFragmentActivity(): FragmentActivity? {
    var context = this.context
    // Each step unwraps one ContextWrapper layer; when the chain ends at a plain Context, the
    // result is null.
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

// android.view.View 获取 LifecycleOwner
fun View.getLifecycleOwner(): LifecycleOwner {
    var context = this.context
    // This has no null fallback: if unwrapping reaches a Context that is neither a LifecycleOwner
    // nor a ContextWrapper, the cast throws ClassCastException.
    while (context !is LifecycleOwner) {
        context = (context as ContextWrapper).baseContext
    }
    return context
}

val holder = androidx.lifecycle.ViewModelProvider.NewInstanceFactory()

// android.view.View 获取直播间的 ViewModel：与 LiveRoomService 的 store 共享实例
inline fun <reified VM : ViewModel> View.viewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, ViewModelStoreProvider, ViewModelFactoryProvider)
