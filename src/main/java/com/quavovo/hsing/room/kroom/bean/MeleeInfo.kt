/*
 * Immutable set of six integers built from a JSON object by parseFromJson; it is Serializable so
 * instances can be stored or passed in serialized form.
 */
package com.quavovo.hsing.room.kroom.bean

import org.json.JSONObject
import java.io.Serializable

data class MeleeInfo(
    val mode: Int,
    val cost: Int,
    val poolCoins: Int,
    val totalCoins: Int,
    val rounds: Int,
    val readyCountdown: Int
) : Serializable {

    companion object {
        @JvmStatic
        fun parseFromJson(json: JSONObject?): MeleeInfo? {
            if (json == null) return null
            // optInt turns missing or non-numeric keys into 0; cost and totalCoins come from the
            // keys payCoin and sumCoins.
            return MeleeInfo(
                json.optInt("mode"),
                json.optInt("payCoin"),
                json.optInt("poolCoins"),
                json.optInt("sumCoins"),
                json.optInt("rounds"),
                json.optInt("readyCountdown")
            )
        }
    }
}
