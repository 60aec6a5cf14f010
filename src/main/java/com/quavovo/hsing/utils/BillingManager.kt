/*
 * Runs coin purchases through Google Play billing and the app's server. loadProducts fetches the
 * product list, and its handler fills products and productIds and then calls startConnection.
 * querySkuDetails attaches Play SKU details to those products, informs the BillingCallbacks, and
 * then processes owned purchases through queryPurchases. purchaseProduct first makes sure a Google
 * account name is readable, requestOrder asks the server for an order, and launchBillingFlow opens
 * the Play flow with the account and key stored in the purchase. Results reach onPurchasesUpdated,
 * each completed purchase goes to the server through verifyPurchase, and a purchase blocked on
 * account access waits in pendingProductId.
 */
package com.quavovo.hsing.utils

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.codec.base64.Base64
import com.quavovo.hsing.crypto.HashUtils
import com.quavovo.hsing.model.CoinProduct
import com.quavovo.hsing.model.TransactionInfo
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.DialogHelper
import com.quavovo.hsing.views.TipDialog
import java.nio.charset.Charset
import java.sql.Timestamp
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Google Play billing for coin products.
 */
class BillingManager(val activity: Activity) : PurchasesUpdatedListener {
    /**
     * Both permission dialogs are built on first use, reused afterwards, and dismissed by release.
     */
    private var rejectPermissionDialog: TipDialog? = null
    private var accountPermissionDialog: TipDialog? = null
    /**
     * Null until startConnection runs; every use goes through a safe call, so billing calls made
     * earlier do nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * Prefixed to the account name before SHA-1 hashing to form account_key, so requestOrder and
     * verifyPurchase send the same hash for one account.
     */
    private val salt = "<ACCOUNT_KEY_SALT>"
    /**
     * Filled by ProductsResponseHandler in ascending coin order; mSku on each product is assigned
     * only by SkuDetailsQueryListener.
     */
    val products = ArrayList<CoinProduct>()
    // 商品的ID
    val productIds = ArrayList<String>()
    /**
     * Listeners told of query start, product loading and query failure; addCallback keeps
     * duplicates out.
     */
    val callbacks = ArrayList<BillingCallback>()
    /**
     * Set only when purchaseProduct has to wait for account access; onActivityResult and
     * onRequestPermissionsResult read it, so reaching them before any deferred purchase throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pendingProductId: String

    fun startConnection() {
        // The library's builder requires enablePendingPurchases; this manager receives every
        // purchase update, and BillingSetupListener receives the connection result.
        billingClient = BillingClient.newBuilder(HSingApplication.getContext()).setListener(this).enablePendingPurchases().build()
        billingClient?.startConnection(BillingSetupListener(this))
    }

    /**
     * Touches no Play billing itself; the reply goes to ProductsResponseHandler, which refills
     * both lists before connecting.
     */
    fun loadProducts() {
        val params = HashMap<String, Any>()
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["app"] = HSingApplication.getContext().packageName
        HttpRequest.sendRequest(AppUrls.googlePlayProductListUrl, "loadProducts", HttpRequest.HttpMethod.POST,
                params, ProductsResponseHandler(this), 0, null)
    }

    fun querySkuDetails() {
        // Callbacks hear onQueryStart even when the client is still null and no query is actually
        // sent.
        for (callback in callbacks) {
            callback.onQueryStart()
        }
        Log.i(TAG, "querySkuDetails")
        val params = SkuDetailsParams.newBuilder()
        // "inapp" asks only about one-time products, the same type queryPurchases reads.
        params.setType("inapp")
        // Query item details
        params.setSkusList(productIds)
        val skuDetailsParams = params.build()
        if (skuDetailsParams != null) {
            Log.i(TAG, "querySkuDetailsAsync")
            billingClient?.querySkuDetailsAsync(skuDetailsParams, SkuDetailsQueryListener())
        }
    }

    /**
     * Query for recent purchases and process the ones of known products
     */
    fun queryPurchases() {
        Log.i(TAG, "queryPurchases")

        // Reads the purchases cached by the Play client; a purchase is handled only when one of
        // its SKUs is in productIds, so a purchase of "coins100" is skipped unless that id was
        // loaded from the server.
        val result = billingClient?.queryPurchases("inapp")
        result?.let { purchaseResult ->
            if (purchaseResult.purchasesList != null) {
                val purchases = purchaseResult.purchasesList!!
                for (purchase in purchases) {
                    if (productIds.indices.any { purchase.skus.contains(productIds[it]) }) {
                        handlePurchase(purchase)
                    }
                }
            } else {
                Log.i(TAG, "queryPurchases: null purchase result")
            }
        }
    }

    /**
     * Handle purchases updated by the billing flow
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val response = billingResult.responseCode
        val message = billingResult.debugMessage
        Log.i(TAG, "onPurchasesUpdated: $response $message")
        // Code 0 is OK and 1 is USER_CANCELED, which ends silently; any other code shows its debug
        // message when there is one and reports pay_fail.
        when (response) {
            0 -> if (purchases == null) {
                Log.i(TAG, "onPurchasesUpdated: null purchase list")
            } else {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
            1 -> {
                return
            }
            else -> {
                if (!TextUtils.isEmpty(message)) {
                    AppToast.showText(HSingApplication.getContext(), message)
                }
                ReportUtil.reportLog("pay_fail", "onPurchasesUpdated: $response $message")
            }
        }
    }

    private fun handlePurchase(purchase: Purchase?) {
        if (purchase == null) {
            return
        }
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        val accountId = purchase.accountIdentifiers ?: return
        val developerPayload = accountId.obfuscatedProfileId ?: return


        // The profile id is parsed for the same "tradeId" and "test" keys that buildTradeJson
        // writes; a purchase whose test flag differs from AppUrls.testMode is ignored, and
        // unparsable JSON counts as test false.
        if (AppUrls.testMode != parseTestFlag(developerPayload)) {
            return
        }
        // The recorded purchaseTime is when this handler runs, not the Play purchase time.
        val trade = System.currentTimeMillis()
        val stamp = Timestamp(trade)
        val transactionInfo = TransactionInfo()
        transactionInfo.orderId = purchase.orderId
        transactionInfo.productId = purchase.skus.firstOrNull()
        transactionInfo.singnatureData = purchase.originalJson
        transactionInfo.signature = purchase.signature
        transactionInfo.tradeId = parseTradeId(developerPayload)
        transactionInfo.account = String(
			            Base64.decode(
                purchase.accountIdentifiers?.obfuscatedAccountId)!!, Charset.forName("utf-8"))
        transactionInfo.completeStatus = -1
        transactionInfo.purchaseTime = stamp.toString()
        verifyPurchase(transactionInfo, purchase)
    }

    /**
     * Attaches the queried SKU details to the loaded products.
     */
    private inner class SkuDetailsQueryListener : SkuDetailsResponseListener {

        override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
            // A failed query ends with onPurchaseComplete on each callback instead of
            // onProductsLoaded, then reports pay_fail.
            if (billingResult.responseCode != 0) {
                for (callback in callbacks) {
                    callback.onPurchaseComplete()
                }
                ReportUtil.reportLog("pay_fail", "SkuDetailsResponseListener onSkuDetailsResponse: ${billingResult.responseCode} ${billingResult.debugMessage}")
                return
            }

            if (skuDetailsList != null && skuDetailsList.size > 0) {
                // Every returned SkuDetails is compared with every product, and a match stores the
                // details in mSku, where findSkuDetails later looks for them.
                for (skuDetails in skuDetailsList) {
                    for (product in products) {
                        val ret = skuDetails.sku.matches("\\d+".toRegex())
                        if (product.mProductId == (if (ret) "coins$skuDetails" else skuDetails.sku)) {
                            product.mSku=skuDetails
                        }
                    }
                }
            }
            // Callbacks receive the product list even when no details came back, and owned
            // purchases are checked only after this point.
            for (callback in callbacks) {
                callback.onProductsLoaded(products)
            }
            queryPurchases()
        }
    }

    /**
     * Only logs the outcome; nothing else reacts to a consume result.
     */
    private class PurchaseListener : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            Log.i(TAG, "PurchaseListener onConsumeResponse: ${billingResult.responseCode} ${billingResult.debugMessage} $purchaseToken")
        }
    }

    /**
     * Consuming an in-app product lets the same SKU be bought again; the result reaches only
     * PurchaseListener.
     */
    fun consumePurchase(purchase: Purchase) {
        val params = ConsumeParams.newBuilder()
        params.setPurchaseToken(purchase.purchaseToken)
        val consumeParams = params.build()

        billingClient?.consumeAsync(consumeParams, PurchaseListener())
    }

    /**
     * Callbacks for product loading and purchase state.
     */
    interface BillingCallback {

        fun onQueryStart()

        fun onProductsLoaded(products: ArrayList<CoinProduct>)

        fun onPurchaseComplete()
    }

    /**
     * Produces for example {"tradeId":42,"test":false}; parseTradeId and parseTestFlag read these
     * keys back from a purchase's profile id.
     */
    fun buildTradeJson(tradeId: Int): JSONObject {
        val tradeJson = JSONObject()
        try {
            tradeJson.put("tradeId", tradeId)
            tradeJson.put("test", AppUrls.testMode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return tradeJson
    }

    /**
     * Returns -1 when the text is not JSON or has no "tradeId" readable as an int, since getInt
     * throws JSONException then.
     */
    private fun parseTradeId(accountKey: String?): Int {
        try {
            val accountJson = JSONObject(accountKey!!)
            return accountJson.getInt("tradeId")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Returns false on unparsable JSON or a missing "test" key, so such purchases pass the check
     * in handlePurchase only when AppUrls.testMode is false.
     */
    private fun parseTestFlag(accountKey: String?): Boolean {
        try {
            val accountJson = JSONObject(accountKey!!)
            return accountJson.getBoolean("test")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Does nothing once the activity is finishing; an empty message falls back to the generic
     * error string, and the title and code fill the iab_error template.
     */
    fun showErrorDialog(message: String?, errorCode: Int) {
        if (!activity.isFinishing) {
            val errorTitle = if (TextUtils.isEmpty(message) == true) HSingApplication.getResString(R.string.error)
                    else message!!

            val bd = TipDialog(this.activity)
            bd.setGravity(Gravity.START)
            bd.setMessage(StringUtils.format2(HSingApplication.getResString(R.string.iab_error), errorTitle, errorCode))
            bd.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), CancelAndFinishListener(this))
            bd.showSingleButton()
            bd.show()
        }
    }

    /**
     * Purchases the option/SKU the user chose
     */
    fun purchaseProduct(activity: Activity, productId: String) {
        // The Google account is needed for the order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 accounts are visible only after the user allows access, so an empty
            // account name is the test; on 6 and 7 the GET_ACCOUNTS runtime permission is checked,
            // and older versions go straight on.
            if (TextUtils.isEmpty(getGoogleAccountName())) {
                showAccountPermissionDialog(activity)
                // Remembered so onActivityResult or onRequestPermissionsResult can restart this
                // method with the same product.
                pendingProductId = productId
                return
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                showAccountPermissionDialog(activity)
                pendingProductId = productId
                return
            }
        }

        requestOrder(activity, productId, getGoogleAccountName())
        // Reported once the order request is sent, not after a purchase succeeds.
        ReportUtil.reportRegisterRetention(R.string.se_see_pay, R.string.sec_see_pay, R.string.fir_see_pay)
    }

    private fun showRejectPermissionDialog(activity: Activity) {
        // Built once, bound to the activity passed on the first call, and reused by later calls.
        if (rejectPermissionDialog == null) {
            rejectPermissionDialog = TipDialog(activity)
            rejectPermissionDialog!!.setCancelable(false)
            rejectPermissionDialog!!.setCanceledOnTouchOutside(false)
            rejectPermissionDialog!!.setAutoDismiss(false)
            rejectPermissionDialog!!.setTitle(ResourceHelper.getInstance().getString(R.string.tip))
            rejectPermissionDialog!!.setMessage(ResourceHelper.getInstance().getString(R.string.reject_account_permission_tip))
            rejectPermissionDialog!!.setPositiveButton(ResourceHelper.getInstance()
                    .getString(R.string.allow_permission), RestartAppDialogListener(activity))
            rejectPermissionDialog!!.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), DismissDialogListener2.DISMISS)
        }
        rejectPermissionDialog!!.show()
    }

    private fun showAccountPermissionDialog(activity: Activity) {
        // Same single lazily built instance; its one button is wired to GoogleAccountChooser.
        if (accountPermissionDialog == null) {
            accountPermissionDialog = TipDialog(activity)
            accountPermissionDialog!!.setCancelable(false)
            accountPermissionDialog!!.setCanceledOnTouchOutside(false)
            accountPermissionDialog!!.setTitle(ResourceHelper.getInstance().getString(R.string.tip))
            accountPermissionDialog!!.setMessage(ResourceHelper.getInstance().getString(R.string.request_account_permission_tip))
            accountPermissionDialog!!.setPositiveButton(
                    ResourceHelper.getInstance().getString(R.string.i_know), GoogleAccountChooser(activity))
            accountPermissionDialog!!.showSingleButton()
        }
        accountPermissionDialog!!.show()
    }

    /**
     * 获取电子邮箱帐号作为用户帐号
     *
     * @return 用户账号
     */
    private fun getGoogleAccountName(): String {
        // Returns the name of the first account of type "com.google", or an empty string when
        // there is none or none is visible to the app.
        val accountManager = HSingApplication.getContext().getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
        val accounts = accountManager.accounts
        for (account in accounts) {
            if (account.type == "com.google") {
                return account.name
            }
        }
        return ""
    }

    /**
     * Linear scan by product id; null when the id is unknown or the SKU query has not attached
     * details yet.
     */
    fun findSkuDetails(productId: String): SkuDetails? {
        for (i in products.indices) {
            if (products[i].mProductId.equals(productId))
                return products[i].mSku
        }
        return null
    }

    private fun requestOrder(activity: Activity, productId: String, account: String) {
        DialogHelper.showDefault(activity)
        val params = HashMap<String, Any?>()
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["product_id"] = productId
        params["account"] = account
        // The account name is sent both plain and as SHA-1 of salt plus name; PayOrderCallback
        // receives the product and account to continue with the reply.
        params["account_key"] = HashUtils.encrypt(salt + account, "SHA-1")
        params["app"] = HSingApplication.getContext().packageName
        HttpRequest.sendRequest(AppUrls.googlePlayOrderUrl, "getOrder",
                HttpRequest.HttpMethod.GET, params, PayOrderCallback(this, activity, productId, account), 0, null)
    }

    fun launchBillingFlow(activity: Activity, productId: String, account: String, accountKey: String?) {
        val b = BillingFlowParams.newBuilder()
        // With no SKU details for the product, for example before the SKU query has finished, the
        // method returns without any feedback.
        val skuDetails = findSkuDetails(productId)
        if (skuDetails != null) {
            b.setSkuDetails(skuDetails)
            // Base64 of the name's UTF-8 bytes, matching the decode in handlePurchase.
            b.setObfuscatedAccountId(Base64.encode(account.toByteArray()))
            // Without an account key no profile id is set, and handlePurchase later drops such a
            // purchase at its profile id check.
            if (accountKey != null) b.setObfuscatedProfileId(accountKey)
            val flowParams = b.build()
            val decodeKey = billingClient?.launchBillingFlow(activity, flowParams)
            if (decodeKey != null) {
                val billingResponse = decodeKey.responseCode
                val message = decodeKey.debugMessage
                Log.i(TAG, "launchBillingFlow: BillingResponse $billingResponse $message")
                // A non-zero code means the flow was not launched and is shown as a toast; the
                // outcome of a launched flow arrives in onPurchasesUpdated.
                if (billingResponse != 0) {
                    AppToast.showText(HSingApplication.getContext(),
                            "BillingResponse $billingResponse $message")
                }
            }
        }
    }

    fun addCallback(billingCallback: BillingCallback) {
        if (!callbacks.contains(billingCallback)) {
            callbacks.add(billingCallback)
        }
    }

    fun removeCallback(billingCallback: BillingCallback) {
        callbacks.remove(billingCallback)
    }

    /**
     * Every field handlePurchase fills, apart from tradeId, is forced non-null; tradeId is sent as
     * it is, even when parsing gave -1.
     */
    private fun verifyPurchase(transactionInfo: TransactionInfo, purchase: Purchase) {
        val params = HashMap<String, Any>()
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["signture"] = transactionInfo.signature!!
        params["signture_data"] = transactionInfo.singnatureData!!
        params["transaction_id"] = transactionInfo.orderId!!
        params["product_id"] = transactionInfo.productId!!
        params["tradeId"] = transactionInfo.tradeId
        params["account"] = transactionInfo.account!!
        params["account_key"] = HashUtils.encrypt(salt + transactionInfo.account, "SHA-1")
        params["app"] = HSingApplication.getContext().packageName
        HttpRequest.sendRequest(AppUrls.googlePlayReceiptUrl, "verifyPurchase",
                HttpRequest.HttpMethod.POST, params,
                PurchaseReceiptCallback(this, purchase, transactionInfo), 0, null)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Ends the Play connection and dismisses any permission dialog so none stays open over the
        // activity.
        billingClient?.endConnection()
        if (accountPermissionDialog != null) {
            accountPermissionDialog!!.dismiss()
        }
        if (rejectPermissionDialog != null) {
            rejectPermissionDialog!!.dismiss()
        }
    }

    /**
     * Repeats only the Play SKU query with the current productIds; the server product list is not
     * reloaded.
     */
    fun refreshProducts() {
        querySkuDetails()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity): Boolean {
        // Request code 1 is claimed and reported as handled whatever the result code; only
        // RESULT_OK resumes the deferred purchase.
        if (requestCode == RESULT_SIGN_IN_OK) {
            // 申请账号权限后处理购买操作.
            if (resultCode == Activity.RESULT_OK) {
                purchaseProduct(activity, pendingProductId)
            }
            return true
        }
        return false
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?,
                                   grantResults: IntArray, activity: Activity) {
        // Neither requestCode nor permissions is checked; the first grant result alone decides,
        // and an empty result counts as a denial.
        if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            purchaseProduct(activity, pendingProductId)
        } else {
            // Permission denied: explain and offer to allow it.
            showRejectPermissionDialog(activity)
        }
    }

    companion object {
        private const val RESULT_SIGN_IN_OK = 1
        private const val TAG = "PAYTEST"
    }
}
