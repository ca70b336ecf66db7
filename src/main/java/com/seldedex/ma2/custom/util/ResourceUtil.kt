/*
 * Builds web addresses from string resources. Plain paths are joined to the web host. The EC shop
 * URI carries the encrypted access key and the cId as query parameters when the user is logged in.
 * The car work-history URI takes the car code and session as query parameters.
 */
package com.seldedex.ma2.custom.util

import android.content.Context
import android.net.Uri

import com.seldedex.ma2.R
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.tools.logging.Plank


class ResourceUtil(val context : Context) {

    fun getWebUrl(pathResourceId : Int): String {
        // Joins the two strings with no separator, so the host and path resources must together
        // supply exactly one slash between them.
        return context.getString(R.string.web_url_host)  + context.getString(pathResourceId)
    }

    fun getECShopUri(): Uri {
        val baseUri = Uri.parse(context.getString(R.string.web_ec_shop_url))
        val accessKey = PreferencesManager(context).getAccessKey()
        Plank.d("[getECShopUri] accessKey:" + if (accessKey.isNullOrEmpty()) "empty" else "***")

        // When logged out, the base shop URI is returned with no query parameters.
        if (accessKey.isNullOrEmpty()) return baseUri
        // ログインしている場合は暗号化した accessKey と cId をクエリに付与する
        val customCipher = CustomCipher(context.getString(R.string.api_cipher_secret_key),
                                        context.getString(R.string.api_cipher_initialization_vector_key))
        // appendQueryParameter encodes it once.
        val encryptedAccessKey = customCipher.encrypt(accessKey)
        val cIdString = NautilusIdentify.getCId()
        val resultUri = baseUri.buildUpon()
            .appendQueryParameter("accesskey", encryptedAccessKey)
            .appendQueryParameter("uid", cIdString)
            .build()
        // Logs the URI with its query cleared, so the encrypted key and cId do not reach the log.
        Plank.d("[getECShopUri] " + resultUri.buildUpon().clearQuery().build())
        return resultUri
    }

    fun getMyCarInfoWorkHistoryUri(
        carCode: String,
        session: String
    ): Uri {
        // appendQueryParameter encodes carCode and session, so callers pass them raw.
        return Uri.parse(getWebUrl(R.string.web_url_path_work_history_for_my_car_info)).buildUpon()
            .appendQueryParameter("carCode", carCode)
            .appendQueryParameter("SESSION", session)
            .build()
    }
}
