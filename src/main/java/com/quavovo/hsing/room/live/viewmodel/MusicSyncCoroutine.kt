/*
 * Reads the stored songs on the IO dispatcher and merges them into the view model's play list.
 */
package com.quavovo.hsing.room.live.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicSyncCoroutine(private val viewModel: PlayListViewModel) {
    suspend operator fun invoke() {
        val list = withContext(Dispatchers.IO) {
            MusicListFetchCoroutine().invoke()
        }
        // Removing before adding moves equal songs to the end without duplicating them;
        // reassigning the same list then notifies observers.
        viewModel.playList.value!!.removeAll(list)
        viewModel.playList.value!!.addAll(list)
        viewModel.playList.value = viewModel.playList.value
    }
}
