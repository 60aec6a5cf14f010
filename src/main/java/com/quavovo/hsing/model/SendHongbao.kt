/*
 * Parses a hongbao offer from JSON into a record whose gift list holds at least four slots once
 * constructed. parseFromJson reads the scalar fields and the text array as effect strings. It
 * resolves each glist entry's giftid through ConfigCache and drops entries with no match. The init
 * block then pads giftItems with nulls up to four.
 */
package com.quavovo.hsing.model

import com.quavovo.hsing.utils.ConfigCache
import org.json.JSONException
import org.json.JSONObject

data class SendHongbao(
    val gpType: Int,
    val name: String,
    val cost: Int,
    val currency: Int,
    val effects: ArrayList<String>,
    val giftItems: ArrayList<SendHongbaoGift?>,
    val sendStyle: String,
    val recvStyle: String
) {
    /**
     * Pairs a gift looked up in ConfigCache with the quantity from the JSON.
     */
    data class SendHongbaoGift(val giftItem: FriendsSongMenuGiftItem, val num: Int)

    init {
        // 填满4个 gift 数组
        var i = BASE_COUNT - giftItems.size
        /**
         * Example: two parsed gifts give i = 2 and add two nulls for a size of four; five gifts
         * give i = -1, so nothing is added or removed.
         */
        while (i > 0) {
            giftItems.add(null)
            i--
        }
    }

    companion object {
        private const val BASE_COUNT = 4

        /**
         * Missing keys fall back to the optInt and optString defaults; a non-string in text or a
         * non-object in glist makes the cast throw.
         */
        @Throws(JSONException::class)
        fun parseFromJson(json: JSONObject, isGpNormal: Boolean = false): SendHongbao {

            // The JSON id is stored as gpType.
            val id = json.optInt("id")
            val name = json.optString("name")

            val cost = json.optInt("cost")
            val currency = json.optInt("currency")

            val textArray = json.optJSONArray("text")
            val effects = arrayListOf<String>()
            if(textArray != null) {
                for (i in 0 until textArray.length()) {
                    effects.add(textArray[i] as String)
                }
            }

            val glist = json.optJSONArray("glist")
            val gifts = ArrayList<SendHongbaoGift?>()
            if (glist != null) {
                for (i in 0 until glist.length()) {
                    val it = glist[i] as JSONObject
                    val giftId = it.optInt("giftid")

                    val configJson =
                        ConfigCache.getInstance().findHongbaoInfo(giftId, isGpNormal) ?: continue
                    val num = it.optInt("num")
                    gifts.add(
                        SendHongbaoGift(
                            configJson,
                            num
                        )
                    )
                }
            }
            // Absent style keys become empty strings.
            val sendStyle = json.optString("send_style", "")
            val recvStyle = json.optString("recv_style", "")

            return SendHongbao(id, name, cost, currency, effects, gifts, sendStyle, recvStyle)
        }
    }
}
