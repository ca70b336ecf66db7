package com.seldedex.ma2.custom.api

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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * カスタムWebAPI
 */
interface CustomApi {
    /**
     * ログイン実行
     */
    @POST("/login")
    suspend fun login(@Body param: LoginRequest): Response<LoginResponse>

    /**
     * 会員を取得
     */
    @POST("/member")
    suspend fun getMember(@Body param: MemberRequest): Response<MemberResponse>

    /**
     * セッション取得
     */
    @POST("/session")
    suspend fun getSession(@Body param: SessionRequest): Response<SessionResponse>

    /**
     * 会員登録
     */
    @POST("/signup")
    suspend fun signUp(@Body param: SignUpRequest): Response<SignUpResponse>

    /**
     * 車両カルテ取得
     */
    @POST("/karte")
    suspend fun getKarte(@Body param: CarKarteRequest): Response<CarKarteResponse>
}
