/*
 * Turns a failure into a message for the user: API errors build their own text, a lost network or
 * a socket timeout gets the timeout string, and anything else gets the generic server error.
 */
package com.seldedex.ma2.custom.view

import android.content.Context
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.api.CustomApiClient
import java.net.SocketTimeoutException

fun getCommonErrorMessage(context: Context, error: Throwable): String {
    return when {
        error is APIError -> error.makeWithStatusErrorMessage(context)
        error is CustomApiClient.NetworkInterceptor.NoNetworkException || error is SocketTimeoutException ->
            context.getString(R.string.error_dlg_server_timeout)
        else -> context.getString(R.string.error_server_error)
    }
}
