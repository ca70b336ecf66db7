/*
 * Turns a failed Retrofit response into one of the fixed error objects below, or into an
 * UnknownError when none fits. The match uses both the HTTP code and the status field parsed from
 * the error body. valueOf parses the body through convertErrorBodyToResult, then scans the nested
 * objects by reflection, and returns a Throwable for the caller to throw.
 * makeWithStatusErrorMessage builds the user-facing text from the same code and status.
 */
package com.seldedex.ma2.custom.api

import android.content.Context
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.api.result.BaseResponse
import com.seldedex.ma2.custom.api.result.ErrorResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Response

/**
 * APIエラー
 *
 * @property code HTTPステータスコード
 * @property status ステータス
 */
sealed class APIError(
    val code: Int?,
    val status: String?
) : Throwable() {

    companion object {

        /**
         * Responseのエラー部からAPIErrorを取得
         *
         * @param response  Response
         * @return 該当するAPIError (成功の場合はnull)
         */
        fun <U, T : BaseResponse<U>> valueOf(response: Response<T>?): APIError? {
            // A null response is not successful here, so it falls through and ends as
            // UnknownError(null, "").
            if (response?.isSuccessful == true) {
                return null
            }
            // string() reads the error body text; an absent body gives a null result and so a null
            // status.
            val result = convertErrorBodyToResult(response?.errorBody()?.string())
            return with(APIError::class.nestedClasses) {
                // nestedClasses also returns the companion and UnknownError, but neither has an
                // APIError object instance, so only the declared objects remain.
                mapNotNull {
                    it.objectInstance as? APIError
                }
            }.firstOrNull {
                // Both fields must match because several objects share a code: a 401 with status
                // "login_failed" gives LoginFailed, while a 401 with "expired" gives
                // UnknownError(401, "expired").
                it.code == response?.code() && it.status == result?.status
            } ?: UnknownError(response?.code(), result?.status ?: "")
        }

        /**
         * エラーBodyをErrorResultに変換
         */
        fun convertErrorBodyToResult(bodyStr: String?): ErrorResponse? {
            if (bodyStr == null) {
                return null
            }

            val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

            // A body that is not the error JSON, such as a gateway's page, gives no result.
            return try {
                moshi.adapter(ErrorResponse::class.java).fromJson(bodyStr)
            } catch (e: Exception) {
                null
            }
        }

    }

    /**
     * トークン不正
     */
    object InvalidToken : APIError(401, "invalid_token")

    /**
     * リクエスト不正
     */
    object BadRequest : APIError(400, "bad_request")

    /**
     * 認証が必要
     */
    object LoginRequired : APIError(401, "login_required")

    /**
     * ログインに失敗
     */
    object LoginFailed : APIError(401, "login_failed")

    /**
     * ログイン拒否
     */
    object LoginDenied : APIError(403, "login_denied")

    /**
     * 認証済みだが権限なし
     */
    object AccessDenied : APIError(403, "access_denied")

    /**
     * アクセスに失敗
     */
    object AccessFailed : APIError(401, "access_failed")

    /**
     * 認証の有効期限切れ
     */
    object VerificationExpired : APIError(403, "verification_expired")

    /**
     * 認証エラー
     */
    object VerificationFailed : APIError(401, "verification_failed")

    /**
     * 復号化エラー
     */
    object DecryptFailed : APIError(401, "decrypt_failed")

    /**
     * Not Found
     */
    object NotFound : APIError(404, "not_found")

    /**
     * 処理に失敗
     */
    object Failure : APIError(500, "failure")

    /**
     * 未知のエラー
     */
    class UnknownError( code: Int?, status: String) : APIError(code, status)

    fun makeWithStatusErrorMessage(context: Context): String {
        val statusLogs = listOf(
            code?.toString(),
            status
        ).filterNotNull().filter { it.isNotEmpty() }.joinToString(",")
        /**
         * Example: code 401 with status "login_failed" appends "\n(401,login_failed)", while
         * UnknownError(null, "") leaves nothing to join, so the message has no suffix.
         */
        val statusSuffix = if (0 < statusLogs.length) "\n($statusLogs)" else statusLogs
        return context.getString(R.string.error_server_error) + statusSuffix
    }

}
