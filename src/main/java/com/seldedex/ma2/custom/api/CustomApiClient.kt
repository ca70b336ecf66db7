/*
 * Builds an authenticated, encrypted Retrofit client for CustomApi and wraps each endpoint so that
 * any non-2xx reply is thrown as an APIError instead of being returned. Requests pass the
 * interceptors in the order they are added: the offline check, the JSON and bearer-token headers,
 * the logger, then encryption. The OkHttp client is created once on first use, while the Retrofit
 * service is rebuilt on every call. Callers therefore see APIError for server failures and
 * NoNetworkException, an IOException, when offline.
 */
package com.seldedex.ma2.custom.api

import android.content.Context
import android.net.ConnectivityManager
import com.seldedex.ma2.custom.api.request.CarKarteRequest
import com.seldedex.ma2.custom.api.request.LoginRequest
import com.seldedex.ma2.custom.api.request.MemberRequest
import com.seldedex.ma2.custom.api.request.SessionRequest
import com.seldedex.ma2.custom.api.request.SignUpRequest
import com.seldedex.ma2.custom.api.result.CarKarteResponse
import com.seldedex.ma2.custom.api.result.LoginResponse
import com.seldedex.ma2.custom.api.result.MemberResponse
import com.seldedex.ma2.custom.api.result.SessionResponse
import com.seldedex.ma2.custom.api.result.SignUpResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class CustomApiClient(context: Context, private val baseUrl: String, private val token: String) {

    /**
     * ログ取得用
     */
    private val logInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        // NONE logs nothing; because the logger sits before the crypto interceptor, a higher level
        // would show plaintext requests and decrypted replies.
        level = HttpLoggingInterceptor.Level.NONE
    }
    /**
     * ネットワーク接続状態確認用
     */
    private val networkInterceptor: NetworkInterceptor = NetworkInterceptor(context)

    /**
     * 汎用(Header)
     */
    private val customInterceptor: Interceptor = Interceptor { chain ->
        val original: Request = chain.request()

        // The token is fixed at construction, so a new token needs a new client.
        val requestBuilder: Request.Builder = original.newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("Authorization", "Bearer $token")

        chain.proceed(requestBuilder.build())
    }

    /**
     * 暗号化・複合
     */
    private val cryptoInterceptor: CryptoInterceptor = CryptoInterceptor(context)

    private val okHttpClient: OkHttpClient by lazy {
        // Redirects are not followed, so a 3xx reply reaches the wrappers and fails isSuccessful.
        // If its body has no status, it becomes an error such as UnknownError(302, "").
        OkHttpClient.Builder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(networkInterceptor)
            .addInterceptor(customInterceptor)
            .addInterceptor(logInterceptor)
            .addInterceptor(cryptoInterceptor)
            .followRedirects(false)
            .build()
    }

    private val apiClient: CustomApi
        get() {
            // This getter runs on each access, so each endpoint call builds a new Retrofit and
            // service proxy over the shared OkHttp client.
            val retrofit: Retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(KotlinJsonAdapterFactory())
                            .build()
                    )
                )
                .build()
            return retrofit.create(CustomApi::class.java)
        }

    /**
     * ログイン実行
     */
    suspend fun login(param: LoginRequest): Response<LoginResponse> {
        // valueOf returns null only for a successful response, which is then returned; otherwise
        // its error is thrown.
        return with(apiClient.login(param)) {
            APIError.valueOf(this)?.let {
                throw it
            } ?: this
        }
    }

    /**
     * 会員を取得
     */
    suspend fun getMember(param: MemberRequest): Response<MemberResponse> {
        return with(apiClient.getMember(param)) {
            APIError.valueOf(this)?.let {
                throw it
            } ?: this
        }
    }

    /**
     * セッションを取得
     */
    suspend fun getSession(param: SessionRequest): Response<SessionResponse> {
        return with(apiClient.getSession(param)) {
            APIError.valueOf(this)?.let {
                throw it
            } ?: this
        }
    }

    /**
     * 会員登録
     */
    suspend fun signUp(param: SignUpRequest): Response<SignUpResponse> {
        return with(apiClient.signUp(param)) {
            APIError.valueOf(this)?.let {
                throw it
            } ?: this
        }
    }

    /**
     * 車両カルテを取得
     */
    suspend fun getKarte(param: CarKarteRequest): Response<CarKarteResponse> {
        return with(apiClient.getKarte(param)) {
            APIError.valueOf(this)?.let {
                throw it
            } ?: this
        }
    }

    class NetworkInterceptor(context: Context) :
        Interceptor {

        private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

            // A null ConnectivityManager is treated like having no active network, so it also
            // throws before the request is sent.
            if (connectivityManager?.activeNetwork == null) {
                // ネットワーク接続がない場合、例外をスロー
                throw NoNetworkException()
            }

            // ネットワーク接続がある場合、リクエストを処理
            return chain.proceed(chain.request())
        }

        /**
         * Because it is an IOException, it surfaces from the suspend calls like other transport
         * failures.
         */
        class NoNetworkException : IOException("device offline")

    }

}
