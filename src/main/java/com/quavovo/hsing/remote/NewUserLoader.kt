/*
 * Posts the recommend/homev2 request with the session's uid and token and reads new-user flags
 * from the reply. It does this only when checkMode is 1. The reply sets newUserLiveData and the
 * sign-in and new-user-guide managers. Any other checkMode sends the request but ignores the
 * reply.
 */
package com.quavovo.hsing.remote

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.CallResult
import com.quavovo.hsing.model.NewUser
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.NewUserGuideManager
import com.quavovo.hsing.utils.SignInManager
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.remote.viewmodel.RemoteViewModel

class NewUserLoader(
    private val viewModel: RemoteViewModel,
    private val checkMode: Int
) {

    suspend operator fun invoke() {
        val params = HashMap<String, Any>()
        params["action"] = "recommend/homev2"
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["mvcho"] = 1
        params["choui"] = 6
        val result: CallResult = BaseViewModel.requestData(
                AppUrls.apiV1Url + "recommend/homev2",
                HttpRequest.HttpMethod.POST,
                params,
                false)
        if (result.resCode == 200) {
            try {
                // The order is live data, then SignInManager, then the first-login flag. If
                // isFirstLogin throws, the catch posts null after the real value, and the guide
                // manager is not updated.
                if (checkMode == 1) {
                    val newUser = NewUser.isNewUser(result.content)
                    viewModel.newUserLiveData.postValue(newUser)
                    SignInManager.getInstance().setEnabled(newUser)
                    val firstLogin = NewUser.isFirstLogin(result.content)
                    NewUserGuideManager.getInstance().setFirstLogin(firstLogin)
                }
            } catch (e: Exception) {
                if (checkMode == 1) {
                    // On any parsing exception or non-200 code, null tells observers the check
                    // failed. The managers are left as they were.
                    viewModel.newUserLiveData.postValue(null)
                }
            }
        } else {
            if (checkMode == 1) {
                viewModel.newUserLiveData.postValue(null)
            }
        }
    }

}
