package com.quavovo.hsing.room.live.dialog

import com.quavovo.hsing.room.live.adapter.LiveGiftRecordAdapter
import kotlinx.coroutines.flow.collectLatest

// Hands every latest emission of the gift records to the adapter.
suspend fun LiveGiftRecordDialog.collectGiftRecords(
    expressionAdapter: LiveGiftRecordAdapter
) {
    // collectLatest cancels an unfinished a() call when a newer emission arrives.
    LiveGiftRecordDialog.giftRecordViewModelOf(this)
        .getPager()
        .collectLatest { expressionAdapter.submitData(it) }
}
