/*
 * Loads one page of recommended users and posts it to the view model's listLiveData. The page to
 * ask for comes from the view model's page counter, and the server's cur_page is written back to
 * that counter. Every outcome posts exactly one Resource: a server error message, a parsed list,
 * failure() for a null body or bad JSON, or serverError() for a non-200 code.
 */
package com.quavovo.hsing.remote

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.CallResult
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.FriendsRec
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.ResponseParser
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject
import com.quavovo.hsing.mvvm.viewmodel.FriendsRecViewModel

class FriendsRecLoader(
    private val viewModel: FriendsRecViewModel
) {

    suspend operator fun invoke() {
        val params = HashMap<String, Any>()
        params["action"] = "friend.getRecommendUserList"
        // The counter holds the last page loaded, so page 0 requests page 1. If the server replies
        // with cur_page 1, the next call requests page 2.
        params["page"] = viewModel.page + 1
        val result: CallResult = BaseViewModel.requestData(
                AppUrls.indexPhpUrl,
                HttpRequest.HttpMethod.GET,
                params)
        if (result.resCode == 200) {
            try {
                // A null body makes this throw, and the catch below reports it as failure().
                val json = JSONObject(result.content!!)
                // A non-empty error message means the server rejected the request
                if (ResponseParser.getErrorMessage(json) != null && ResponseParser.getErrorMessage(json).isNotEmpty()) {
                    val resource = Resource<List<FriendsRec>>()
                    resource.error.message = ResponseParser.getErrorMessage(json)
                    resource.error.detail = ResponseParser.parseErrorDetail(json)
                    viewModel.listLiveData.postValue(resource)
                } else {
                    val list: MutableList<FriendsRec> = ArrayList()
                    val responseData = json.getJSONObject("response_data")
                    // The counter only moves on a successful parse, so after an error branch or
                    // exception the next call asks for the same page again.
                    viewModel.page = responseData.getInt("cur_page")
                    val jsonArray = responseData.getJSONArray("recomm_users")
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val friendsRec = jsonArray.getJSONObject(i)
                        val uInfo = UserInfo.parseFromJson(friendsRec.getJSONObject("uinfo"))
                        // optString gives an empty string when recomm_tag is absent. The required
                        // keys uinfo and recomm_type throw instead, which discards the whole page.
                        val tag = friendsRec.optString("recomm_tag")
                        val type = friendsRec.getInt("recomm_type")
                        list.add(FriendsRec(uInfo, tag, type))
                    }

                    val resource = Resource<List<FriendsRec>>()
                    resource.data = list
                    viewModel.listLiveData.postValue(resource)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Parsing errors are posted as failure() and kept apart from the non-200 case
                // below.
                viewModel.listLiveData.postValue(Resource.failure())
            }
        } else {
            viewModel.listLiveData.postValue(Resource.serverError())
        }
    }

}
