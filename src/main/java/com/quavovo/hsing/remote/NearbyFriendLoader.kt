/*
 * Loads one page of nearby users around the given latitude and longitude, filtered by sex. The
 * result goes to the session manager's nearbyLiveData. Paging works like the recommendation
 * loader: the manager's page counter plus one is requested, and the server's cur_page replaces it.
 * Each call posts exactly one Resource: server error details, the parsed list, failure() or
 * serverError().
 */
package com.quavovo.hsing.remote

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.CallResult
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.FriendsNearby
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.ResponseParser
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject
import com.quavovo.hsing.mvvm.viewmodel.SessionMessageManager

class NearbyFriendLoader(
    private val viewModel: SessionMessageManager,
    private val latitude: Double,
    private val longitude: Double,
    private val sex: Int
) {

    suspend operator fun invoke() {
        val params = HashMap<String, Any>()
        params["action"] = "friend.getNearbyUserList"
        params["latitude"] = latitude
        params["longitude"] = longitude
        params["sex"] = sex
        // If page is 2, page 3 is requested. The counter is not advanced here, only at the
        // cur_page line after a clean parse.
        params["page"] = viewModel.page + 1
        val result: CallResult = BaseViewModel.requestData(
                AppUrls.indexPhpUrl,
                HttpRequest.HttpMethod.GET,
                params)
        if (result.resCode == 200) {
            try {
                // A null body throws here and ends in failure(), not serverError().
                val json = JSONObject(result.content!!)
                val list: MutableList<FriendsNearby> = ArrayList()
                // A non-empty error message means the server rejected the request
                if (ResponseParser.getErrorMessage(json) != null && ResponseParser.getErrorMessage(json).isNotEmpty()) {
                    val resource = Resource<List<FriendsNearby>>()
                    resource.error.message = ResponseParser.getErrorMessage(json)
                    resource.error.detail = ResponseParser.parseErrorDetail(json)
                    viewModel.nearbyLiveData.postValue(resource)
                } else {
                    val responseData = json.getJSONObject("response_data")
                    // Because this is written before the entries are parsed, a bad entry still
                    // leaves the counter advanced even though the page is posted as failure().
                    viewModel.page = responseData.getInt("cur_page")
                    val jsonArray = responseData.getJSONArray("nearby_friends")
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val friendsNearby = jsonArray.getJSONObject(i)
                        val uInfo = UserInfo.parseFromJson(friendsNearby.getJSONObject("uinfo"))
                        // dis is read as an int, and a missing value throws, which discards the
                        // whole page.
                        val dis = friendsNearby.getInt("dis")
                        list.add(FriendsNearby(uInfo, dis))
                    }
                    val resource = Resource<List<FriendsNearby>>()
                    resource.data = list
                    viewModel.nearbyLiveData.postValue(resource)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.nearbyLiveData.postValue(Resource.failure())
            }
        } else {
            // A non-200 response leaves the page counter unchanged.
            viewModel.nearbyLiveData.postValue(Resource.serverError())
        }
    }
}
