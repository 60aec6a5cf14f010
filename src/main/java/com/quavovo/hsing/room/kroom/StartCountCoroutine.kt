package com.quavovo.hsing.room.kroom

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// Advances the count on the layout while the launching scope is still active.
internal class StartCountCoroutine(private val layout: MeleePlayerLayout, private val remainingCounts: Ref.IntRef, private val scope: CoroutineScope) {
    internal fun invokeSuspend() {
        // A cancelled scope skips the refresh, leaving the count as it was.
        if (scope.isActive) {
            MeleePlayerLayout.callUpdateStatus(layout, false, false, false, remainingCounts.element + 1)
        }
    }
}
