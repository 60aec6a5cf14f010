/*
 * Drives the melee progress countdown until the manager's progress falls to zero or below. Each
 * pass resynchronises progress against wall-clock time, subtracts one interval and derives the
 * displayed countdown. It then reports both values to the progress listener on the main thread and
 * sleeps.
 */
package com.quavovo.hsing.room.kroom.chat

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun meleeCountdown(meleeManager: KRoomMeleeManager, curSleepTime: Ref.LongRef, intervalMs: Long) {
    while (true) {
        if ((KRoomMeleeManager.getProgress(meleeManager) > 0)) {
            val curTime = System.currentTimeMillis()
            val time = (curTime - KRoomMeleeManager.getDeadline(meleeManager))
            // 按实际经过的秒数校正剩余进度（总时长 30 秒）
            val c = time / 1000 - (30 - KRoomMeleeManager.getProgress(meleeManager))
            if (c >= 1) {
                KRoomMeleeManager.setProgress(meleeManager, KRoomMeleeManager.getProgress(meleeManager) - c)
                curSleepTime.element = 0
            } else {
                if (c > (intervalMs / 1000)) {
                    curSleepTime.element = 0
                } else {
                    curSleepTime.element = intervalMs
                }
            }
            val lastProgress = KRoomMeleeManager.getProgress(meleeManager)
            // The interval is converted to seconds, so 1000ms takes progress from 18 to 17. The
            // countdown is then the integer part plus one, giving 18.
            KRoomMeleeManager.setProgress(meleeManager, (lastProgress * 1000 - intervalMs) / 1000F)
            KRoomMeleeManager.setCountdown(meleeManager, KRoomMeleeManager.getProgress(meleeManager).toInt() + 1)
            withContext(Dispatchers.Main) {
                // The listener call is skipped if the coroutine was cancelled while switching to
                // the main thread.
                if (!isActive) {
                    return@withContext
                }
                KRoomMeleeManager.getProgressListener(meleeManager)?.onProgress(KRoomMeleeManager.getCurrentCountdown(meleeManager), KRoomMeleeManager.getProgress(meleeManager))
            }
            delay(curSleepTime.element)
        } else {
            break
        }
    }
}
