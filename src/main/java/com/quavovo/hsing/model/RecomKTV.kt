/*
 * Builds a recommended room entry from an optional JSON object: the nested room is parsed by
 * KRoom, its song name is copied out, and each message entry is wrapped as a UserText.
 */
package com.quavovo.hsing.model

import org.json.JSONArray
import org.json.JSONObject

data class RecomKTV(val json: JSONObject?) {
    val texts = ArrayList<UserText>()
    var kroom: KRoom? =null
    var songName: String? = null

    init {
        if (json != null) {
            val roomJson = json.optJSONObject("room")
            // Messages are read only when a room object exists; otherwise texts stays empty.
            if(roomJson != null) {
                kroom = KRoom.parseToKRoom(roomJson)
                songName = kroom?.songName
                var msgJsonArr: JSONArray? = json.optJSONArray("msg")
                if (msgJsonArr != null) {
                    // count is the last index, so an empty array gives the range 0..-1 and no
                    // iterations.
                    val count = msgJsonArr!!.length() - 1
                    for (i in 0..count) {
                        val text = UserText(msgJsonArr.optJSONObject(i))
                        texts.add(text)
                    }
                }
            }
        }
    }

}
