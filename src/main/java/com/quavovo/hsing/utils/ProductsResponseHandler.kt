/*
 * Turns the server's product-list reply, a JSON object keyed by product id with a "coins" count
 * inside each entry, into the BillingManager's products and productIds in ascending coin order,
 * then starts the billing connection. A non-200 code or unparsable JSON leaves both lists
 * untouched and starts no connection.
 */
package com.quavovo.hsing.utils

import com.quavovo.hsing.model.CoinProduct
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.ArrayList
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

class ProductsResponseHandler(private val manager: BillingManager) : HttpRequest.ResponseListener2 {

    override fun onResponse(responseCode: Int, result: String, methodName: Int, extras: Any?) {
        if (responseCode == 200) {
            try {
                val productjson = JSONObject(result)
                val productList: ArrayList<CoinProduct?> = ArrayList<CoinProduct?>()
                val prices: MutableList<Int> = ArrayList()
                val iterator: Iterator<String> = productjson.keys()
                while (iterator.hasNext()) {
                    val product = CoinProduct()
                    val productId: String = iterator.next()
                    product.mProductId = productId
                    // An entry that is not an object, or has no "coins", contributes no price.
                    if (productjson.get(productId) is JSONObject) {
                        val subjson: JSONObject = productjson.get(productId) as JSONObject
                        if (subjson.has("coins")) {
                            val c: Int = subjson.getInt("coins")
                            product.mCount = c
                            prices.add(c)
                        }
                    }
                    productList.add(product)
                }
                Collections.sort(prices)
                manager.products.clear()
                manager.productIds.clear()
                // For each price in ascending order, the first remaining product with that count
                // is moved over; counts 500, 100, 100 yield the two 100 products and then the 500
                // one, and no more products are kept than there are prices.
                for (i in prices.indices) {
                    var index = 0
                    while (index < productList.size) {
                        if (productList[index]!!.mCount == prices[i]) {
                            manager.products.add(productList[index]!!)
                            manager.productIds.add(productList[index]!!.mProductId)
                            productList.removeAt(index)
                            // Setting index to the size ends the inner loop after the increment,
                            // so one price takes at most one product.
                            index = productList.size
                        }
                        index++
                    }
                }
                // Each successful reply builds a new billing client through startConnection.
                manager.startConnection()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
