/*
 * Reads uid, avatar, nick, sex and text from the JSON at construction; missing keys give 0 or an
 * empty string.
 */
package com.quavovo.hsing.model

import org.json.JSONObject

data class UserText(val json : JSONObject) {
    var uid : Int = json.optInt("uid")
    var avatar : String? = json.optString("avatar")
    var nick : String? = json.optString("nick")
    var sex : Int = json.optInt("sex")
    var text : String? = json.optString("text")
}
