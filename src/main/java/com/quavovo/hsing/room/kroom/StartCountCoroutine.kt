package com.quavovo.hsing.room.kroom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// Advances the count on the layout while the launching scope is still active.
internal class StartCountCoroutine(private val parent: MeleeStartCountCoroutine, private val scope: CoroutineScope) {
    internal fun invokeSuspend() {
        // A cancelled scope skips the refresh, leaving the count as it was.
        if (scope.isActive) {
            MeleePlayerLayout.refreshCount(parent.layout, false, false, false, parent.remainingCounts.a + 1)
        }
    }
}
