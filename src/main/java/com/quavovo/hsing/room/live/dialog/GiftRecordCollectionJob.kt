package com.quavovo.hsing.room.live.dialog

import androidx.lifecycle.lifecycleScope
import com.quavovo.hsing.room.live.adapter.LiveGiftRecordAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// Hands every latest emission of the gift records to the adapter.
suspend fun LiveGiftRecordDialog.collectGiftRecords(
    expressionAdapter: LiveGiftRecordAdapter
) {
    // collectLatest cancels an unfinished a() call when a newer emission arrives.
    LiveGiftRecordDialog.giftRecordViewModelOf(this)
        .getPager()
        .collectLatest { expressionAdapter.submitData(it) }
}

/**
 * Starts [collectGiftRecords] in the dialog's lifecycle scope, so collection is cancelled when the
 * dialog is destroyed. For the Java dialog, which cannot call a suspend function directly.
 */
fun LiveGiftRecordDialog.launchGiftRecordCollection(expressionAdapter: LiveGiftRecordAdapter): Job =
    lifecycleScope.launch { collectGiftRecords(expressionAdapter) }
