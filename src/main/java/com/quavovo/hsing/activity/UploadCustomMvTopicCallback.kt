/*
 * Turns the hot-topic reply into TopicHotModel entries holding topic and listenNum, and hands the
 * whole list to setTopicHotList.
 */
package com.quavovo.hsing.activity

import android.text.TextUtils
import com.quavovo.hsing.model.TopicHotModel
import com.quavovo.hsing.utils.ResponseUtils
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Reply to songTopic.getHotSongTopic for UploadCustomMVActivity: the hot topics become the
 * suggestions under the topic field. Errors leave the suggestions as they are.
 */
class UploadCustomMvTopicCallback(private val activity: UploadCustomMVActivity) : HttpRequest.ResponseListener2 {

    override fun onResponse(httpStatus: Int, body: String?, requestCode: Int, tag: Any?) {
        // A non-200 status, no body or a closing screen ends here with nothing changed.
        if (httpStatus != 200 || body == null || activity.isFinishing) {
            return
        }
        try {
            val json = JSONObject(body)
            // A reply carrying an error message is dropped too.
            if (!TextUtils.isEmpty(ResponseUtils.getErrorMessage(json))) {
                return
            }
            val models = ArrayList<TopicHotModel>()
            val items = json.optJSONArray("response_data")
            // Without response_data the list stays empty, and that empty list is still passed to
            // setTopicHotList.
            if (items != null) {
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    val model = TopicHotModel()
                    model.topic = item.optString("topic")
                    model.listenNum = item.optString("listenNum")
                    models.add(model)
                }
            }
            activity.setTopicHotList(models)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
