package com.quavovo.hsing.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.EmojiCallback
import com.quavovo.hsing.model.EmojiRes
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * The emoticons shown in chats and comments, by id. A known one comes from the shared table at
 * once; an unknown one is fetched (see EmojiResFetcher) and its set arrives through getEmojiData.
 */
class EmojiManager : ViewModel() {
    val resLiveData = MutableLiveData<Resource<EmojiCallback>>()

    fun getEmojiData(): LiveData<Resource<EmojiCallback>> = resLiveData

    /** The emoticon, or null while it is being fetched. */
    fun getEmoji(id: Int): EmojiRes? {
        val emoji = emojis[id]
        if (emoji == null && id > 0) {
            viewModelScope.launch { EmojiResFetcher(this@EmojiManager, id)() }
        }
        return emoji
    }

    fun getEmojiById(id: Int): EmojiRes? = getEmoji(id)

    fun addEmoji(emoji: EmojiRes) {
        emojis[emoji.id] = emoji
    }

    companion object {
        private val emojis = ConcurrentHashMap<Int, EmojiRes>()

        /** Holder of the shared table for code that has no screen (the live-room messages). */
        @JvmField
        val instance = EmojiManager()

        @JvmStatic
        fun emojiMap(): MutableMap<Int, EmojiRes> = emojis
    }
}
