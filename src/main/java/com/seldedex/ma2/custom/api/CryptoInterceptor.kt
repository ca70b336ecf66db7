/*
 * Encrypts each request body in the OkHttp chain and hands back a decrypted response body when
 * decryption succeeds. The cipher is built once from two string resources. bodyToString turns the
 * outgoing body into UTF-8 text, and intercept encrypts that text, proceeds, then tries to decrypt
 * the reply.
 */
package com.seldedex.ma2.custom.api

import android.content.Context
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.CustomCipher
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

internal class CryptoInterceptor(context: Context) : Interceptor {

    val cipher = CustomCipher(
        context.getString(R.string.api_cipher_secret_key),
        context.getString(R.string.api_cipher_initialization_vector_key)
    )

    fun bodyToString(body: RequestBody?): String? {
        return if (body == null) {
            null
        } else {
            val buffer = Buffer()
            body.writeTo(buffer)
            val str = buffer.readUtf8()
            buffer.close()
            str
        }
    }

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        // リクエストの暗号化
        val request: Request = chain.request()
        val requestBodyStr = bodyToString(request.body)
        // A missing body is encrypted as an empty string, so every request leaves this interceptor
        // with a body.
        val encryptedRequestBodyStr = cipher.encrypt(requestBodyStr ?: "")
        val response = chain.proceed(
            request.newBuilder()
                .method(
                    request.method, encryptedRequestBodyStr.toRequestBody(
                        request.body?.contentType()
                    )
                )
                .build()
        )

        // レスポンスの複合
        return with(
            response.peekBody(Long.MAX_VALUE).string().replace("\"", "")
        ) {
            // peekBody copies the whole reply, with every double quote removed, and leaves the
            // original unread; if decrypt gives null, that untouched response is returned as is.
            cipher.decrypt(this)?.let { decryptedResponseStr ->
                // The replaced body is closed, so its connection is released.
                response.close()
                response.newBuilder()
                    .body(
                        decryptedResponseStr.toResponseBody(
                            response.body?.contentType()
                        )
                    )
                    .build()
            } ?: response
        }
    }

}
