/*
 * Runs a repeating tick that decrements the shared remaining count and runs StartCountCoroutine on
 * the main dispatcher with the layout. It repeats roughly every countDownIntervalMs until the
 * count reaches zero. Both Ref holders belong to the caller, so the count and the last tick time
 * persist across calls.
 */
package com.quavovo.hsing.room.kroom

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun startCount(layout: MeleePlayerLayout, remainingTimes: Ref.IntRef, elapsedTime: Ref.LongRef, countDownIntervalMs: Long) {
    if (remainingTimes.element <= 0) {
        return
    }
    remainingTimes.element--
    withContext(Dispatchers.Main) {
        StartCountCoroutine(layout, remainingTimes, this).invokeSuspend()
    }

    while (true) {
        // 扣除上一次回调到现在已经过去的时间，避免计时漂移
        elapsedTime.element = if (elapsedTime.element == 0L) {
            // Zero in elapsedTime means no tick has been timed yet, so the first wait is a full
            // interval.
            countDownIntervalMs
        } else {
            val realEnd = System.currentTimeMillis()
            val span = (realEnd - elapsedTime.element)
            // For example, with a 1000ms interval and the last tick stored 150ms ago, the delay is
            // 850ms. A span longer than the interval is clamped to 0 below.
            countDownIntervalMs - span
        }
        if (elapsedTime.element < 0) {
            elapsedTime.element = 0
        }
        delay(elapsedTime.element)
        elapsedTime.element = System.currentTimeMillis()
        if (remainingTimes.element <= 0) {
            return
        }
        remainingTimes.element--
        withContext(Dispatchers.Main) {
            StartCountCoroutine(layout, remainingTimes, this).invokeSuspend()
        }
    }
}
