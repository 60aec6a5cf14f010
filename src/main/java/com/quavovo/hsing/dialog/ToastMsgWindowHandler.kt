/*
 * Animates a toast window from messages posted to the window's own handler. Each message moves the
 * toast view once by changing its FrameLayout margins, then posts the same message again 30 ms
 * later until the motion ends, so one initial message drives a whole animation. Code 1 closes the
 * window, code 2 slides the toast down to the window's target top margin, and code 3 drifts it
 * sideways until it leaves the screen and then closes it.
 */
package com.quavovo.hsing.dialog

import android.os.Handler
import android.os.Message
import android.widget.FrameLayout
import com.quavovo.hsing.utils.DimenUtil

internal class ToastMsgWindowHandler(private val window: ToastMsgWindow)
    : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {

        when (message.what) {
            // 关闭窗口
            1 -> {
                window.closeWindow()
            }

            // 向下滑入，直到目标位置
            2 -> {
                val showLayoutParams: FrameLayout.LayoutParams
                        = window.toastView.layoutParams as FrameLayout.LayoutParams

                // Each tick adds 8.5 dp (0.5 × 17), converted to pixels.
                showLayoutParams.topMargin += DimenUtil.dp2px(0.5f * 17f)

                // An overshoot is clamped to the target, and no further message is posted, which
                // ends the slide.
                if (showLayoutParams.topMargin >= window.targetTopMargin) {
                    showLayoutParams.topMargin = window.targetTopMargin
                } else {
                    window.msgHandler.sendEmptyMessageDelayed(2, 30)
                }
                window.toastView.layoutParams = showLayoutParams
            }
            // 横向飘出屏幕，飘出后关闭
            3 -> {
                val floatLayoutParams: FrameLayout.LayoutParams
                        = window.toastView.layoutParams as FrameLayout.LayoutParams
                val floatMarginStart = floatLayoutParams.marginStart

                // The step is scaled by floatCount, so counts of 1 then 2 move the toast 8.5 dp
                // and then 17 dp, speeding up; floatDirection sets which way.
                floatLayoutParams.marginStart = floatMarginStart -
                        (DimenUtil.dp2px(0.5.toFloat() * 17) * window.floatDirection) * window.floatCount
                window.floatCount += 1

                // Keeps animating only while marginStart stays strictly within one screen width on
                // either side of zero.
                if (floatLayoutParams.marginStart < DimenUtil.getScreenWidth() &&
                    floatLayoutParams.marginStart > -DimenUtil.getScreenWidth()) {
                    window.msgHandler.sendEmptyMessageDelayed(3, 30);
                } else {
                    window.closeWindow()
                }
                window.toastView.layoutParams = floatLayoutParams
            }

        }
        // Returning true marks the message as handled, including unknown codes.
        return true
    }
}
