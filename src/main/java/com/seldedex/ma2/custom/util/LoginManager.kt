/*
 * Keeps the member's login state: member info and access key go into PreferencesManager, so each
 * read of memberInfo reflects the latest stored value. init must be called before anything else,
 * because the application, preferences and token fields are lateinit. Each server call builds a
 * new CustomApiClient and wraps the request in runCatching. A successful login, auto login or
 * device verification stores the returned member data, then runs the manage code update, whose
 * callback registers the member's store as a favorite through NautilusShop. logout clears the
 * stored key, the member info and the analytics user IDs.
 */
package com.seldedex.ma2.custom.util

import android.app.Application
import com.seldedex.ma2.R
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.api.CustomApiClient
import com.seldedex.ma2.custom.api.request.CarKarteRequest
import com.seldedex.ma2.custom.api.request.LoginRequest
import com.seldedex.ma2.custom.api.request.MemberRequest
import com.seldedex.ma2.custom.api.request.SessionRequest
import com.seldedex.ma2.custom.api.request.SignUpRequest
import com.seldedex.ma2.custom.api.result.CarKarte
import com.seldedex.ma2.custom.api.result.MemberInfoHolder
import com.seldedex.ma2.shop.NautilusShop
import com.seldedex.ma2.shop.Shop
import com.seldedex.ma2.shop.ShopApiError
import com.seldedex.ma2.tools.logging.Plank
import java.util.UUID

object LoginManager {

    private lateinit var application: Application
    private lateinit var preferencesManager: PreferencesManager
    private lateinit var token: String

    /**
     * Read from preferences on every access rather than cached here; null is what isLogin treats
     * as logged out.
     */
    val memberInfo: MemberInfo?
        get() = preferencesManager.getMemberInfo()

    private fun setMemberInfo(value: MemberInfo?) {
        preferencesManager.setMemberInfo(value)
    }

    fun getUuid(): String? {
        return preferencesManager.getDeviceCode()
    }

    fun getPointCardNumber(): String? {
        return memberInfo?.pointCardNumber
    }

    /**
     * True unless a stored flag equals "0", so it is also true when no member is stored: flag "1"
     * gives true, and no member gives true.
     */
    fun getLoginIdMailAddressFlag(): Boolean {
        return memberInfo?.loginIdMailAddressFlag != "0"
    }

    /**
     * Copies the response fields one-for-one into a MemberInfo and persists it.
     */
    private fun setMemberInfo(memberInfoHolder: MemberInfoHolder) {
        preferencesManager.setMemberInfo(
            MemberInfo(
                pointCardNumber = memberInfoHolder.pointCardNumber,
                cardTypeCode = memberInfoHolder.cardTypeCode,
                pointSum = memberInfoHolder.pointSum,
                pointLapse = memberInfoHolder.pointLapse,
                batkanri = memberInfoHolder.batkanri,
                gotenCode = memberInfoHolder.gotenCode,
                storeName = memberInfoHolder.storeName,
                webleaflet = memberInfoHolder.webleaflet,
                oliroDateText = memberInfoHolder.oliroDateText,
                loginIdMailAddressFlag = memberInfoHolder.loginIdMailAddressFlag
            )
        )
    }

    fun isLogin(): Boolean {
        return memberInfo != null
    }

    /**
     * Must run before any other member; reading the lateinit fields first throws
     * UninitializedPropertyAccessException.
     */
    fun init(application: Application) {
        this.application = application
        this.preferencesManager = PreferencesManager(application)
        this.token = application.getString(R.string.api_token)
    }

    /**
     * A new client per call, with the host read from resources each time.
     */
    private fun createApiClient(): CustomApiClient {
        val host = application.getString(R.string.api_url_host)
        return CustomApiClient(
            context = application,
            baseUrl = host,
            token = token
        )
    }

    suspend fun login(
        loginId: String,
        password: String,
        cid: String
    ): Result<Unit> {
        val response = runCatching {
            createApiClient().login(
                LoginRequest(
                    loginId = loginId,
                    password = password,
                    uid = cid
                )
            )
        }

        // Runs only when the call did not throw and a body with a result came back; a response
        // without one still reports success but stores nothing. The key and member info are stored
        // before the manage code update and analytics IDs, because both read memberInfo back.
        response.getOrNull()?.body()?.result?.also { result ->
            preferencesManager.setAccessKey(result.accessKey)
            setMemberInfo(result)
            updateManageCodeIfNeeds()
            NautilusAnalytics.setUserId(memberInfo?.pointCardNumber ?: "")
            MarketingCloudManager.setUserId(memberInfo?.pointCardNumber ?: "")
        }

        // Only a thrown exception becomes a failure; the response is not inspected here.
        return response.fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    suspend fun autoLogin(
        cid: String
    ): Result<Unit> {
        val response = runCatching {
            createApiClient().getMember(
                MemberRequest(
                    accessKey = preferencesManager.getAccessKey(),
                    uid = cid
                )
            )
        }

        // Only these three API errors log the member out. Other failures, such as network errors,
        // keep the stored key and member info.
        when (response.exceptionOrNull()) {
            is APIError.AccessFailed, is APIError.AccessDenied, is APIError.LoginDenied -> {
                logout()
            }
            else -> {}
        }

        // Refreshes member info with the existing access key; unlike login, it neither replaces
        // the key nor sets analytics user IDs.
        response.getOrNull()?.body()?.result?.also { result ->
            setMemberInfo(result)
            updateManageCodeIfNeeds()
        }

        return response.fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * Resets the manage code flag and clears the key and member info. The device code and the
     * registered favorite shop values are left as they are.
     */
    fun logout() {
        preferencesManager.setUpdatedManagedCode(false)
        preferencesManager.setAccessKey(null)
        setMemberInfo(null)
        NautilusAnalytics.removeUserId()
        MarketingCloudManager.removeUserId()
    }

    /**
     * Sends the device code stored by refreshDeviceCode, and stores the returned key and member
     * info the same way login does.
     */
    suspend fun verificateDevice(
        verificationCode: String,
        cid: String
    ): Result<Unit> {
        val response = runCatching {
            createApiClient().signUp(
                SignUpRequest(
                    deviceCode = preferencesManager.getDeviceCode(),
                    verificationCode = verificationCode,
                    uid = cid
                )
            )
        }

        response.getOrNull()?.body()?.result?.also { result ->
            preferencesManager.setAccessKey(result.accessKey)
            setMemberInfo(result)
            updateManageCodeIfNeeds()
        }

        return response.fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * A response with no body or result gives a successful empty key, not a failure, so callers
     * must check for an empty value.
     */
    suspend fun getSession(cid: String): Result<String> {
        val response = runCatching {
            return@runCatching createApiClient().getSession(
                SessionRequest(
                    accessKey = preferencesManager.getAccessKey(),
                    uid = cid
                )
            )
        }

        return response.fold(
            onSuccess = {
                val sessionKey = it.body()?.result?.sessionKey ?: ""
                Result.success(sessionKey)
            },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * One page of car records from [offset] on, and whether more pages follow. A response with no
     * body or no result counts as an empty last page.
     */
    suspend fun getKarte(cid: String, offset: Int): Result<Pair<List<CarKarte>, Boolean>> {
        // The offset is sent as a string, for example 20 becomes "20".
        val response = runCatching {
            createApiClient().getKarte(
                CarKarteRequest(
                    accessKey = preferencesManager.getAccessKey(),
                    uid = cid,
                    offset = offset.toString()
                )
            )
        }

        return response.fold(
            onSuccess = {
                val result = it.body()?.result
                Result.success(Pair(result?.cars ?: emptyList(), result?.hasMore() ?: false))
            },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * Stores the SHA-256 of a random UUID, not the UUID itself, so each call replaces the device
     * code sent by verificateDevice.
     */
    fun refreshDeviceCode() {
        val uuid = UUID.randomUUID().toString()
        preferencesManager.setDeviceCode(uuid.sha256())
    }

    internal fun checkAndRegisterFavorite(gotenCode: String? ) {
        // Skips the lookup when this gotenCode equals the last one registered successfully.
        if (preferencesManager.getRegisteredAttachGotencode() == gotenCode) {
            return
        }
        // The lookup is asynchronous and failures are only logged. Because the stored gotenCode is
        // unchanged on failure, a later call tries again.
        NautilusShop.getShopDetail(
            null,
            gotenCode,
            object : NautilusShop.ShopDetailResponseListener {
                override fun onSuccess(result: Shop) {
                    registerFavorite(result.shopId, gotenCode)
                }
                override fun onApiProcessFailure(error: ShopApiError) {
                    Plank.d("getShopDetail onApiProcessFailure:$error")
                }
                override fun onFailure(exception: Exception) {
                    Plank.d("getShopDetail onFailure:$exception")
                }
            }
        )
    }
    internal fun registerFavorite(shopId: Int, gotenCode: String? ) {
        val shopIds = listOf(shopId)
        // カスタム拡張の機能でお気に入りに登録した店舗があれば
        // その店のshopIdをprefから取得して登録解除の対象にする
        var beforeIds: List<Int>? = null
        // A stored shop ID of 0 means none was registered. Otherwise that ID is passed for
        // removal, so stored 12 and new 34 adds [34] and removes [12].
        if (preferencesManager.getRegisteredShopId() != 0) {
            beforeIds = listOf(preferencesManager.getRegisteredShopId())
        }
        NautilusShop.updateFavorite(
            shopIds,
            beforeIds,
            object : NautilusShop.UpdateFavoriteResponseListener{
                override fun onSuccess(result: Unit) {
                    // Stored only after the update succeeds; a null gotenCode leaves the previous
                    // code but the shop ID is still replaced.
                    gotenCode?.let {
                        preferencesManager.setRegisteredAttachGotencode(it)
                    }
                    preferencesManager.setRegisteredShopId(shopId)
                }

                override fun onApiProcessFailure(error: ShopApiError) {
                    Plank.d("updateFavorite onApiProcessFailure:$error")
                }

                override fun onFailure(exception: Exception) {
                    Plank.d("updateFavorite onFailure:$exception")
                }
            }
       )
    }

    /**
     * The point card number is used as both user ID and manage code. The callback reads memberInfo
     * when it fires, so it uses whatever member data is stored at that time.
     */
    private fun updateManageCodeIfNeeds() {
        NautilusManageCodeUpdater.updateIfNeeds(
            userId = memberInfo?.pointCardNumber ?: "",
            manageCode = memberInfo?.pointCardNumber ?: "",
            doneSetManageCodeCallback = { checkAndRegisterFavorite(memberInfo?.gotenCode) },
        )
    }
}
