/*
 * Holds the top screen's state as read-only LiveData backed by private mutable fields: the member
 * card display data, login state, dialog messages, a busy indicator, an unread-notification flag
 * and the merged content and coupon lists. reloadMemberInfo runs auto-login and then updateState,
 * which turns LoginManager.memberInfo into a DispMemberInfo through createDispMemberInfo.
 * fetchContentList and fetchCouponList first reset their list to empty. They then call several
 * callback-based Nautilus list APIs one after another on the IO dispatcher, each wrapped in a
 * CountDownLatch so it returns a plain list, and post the joined result. updateNotification
 * combines the inbox's unread count with a one-item remote notification query, and the floating
 * card state copies whatever dispMemberInfo holds at the moment, so it depends on updateState
 * having run first.
 */
package com.seldedex.ma2.custom.view

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.seldedex.ma2.R
import com.seldedex.ma2.codeimageproviders.NautilusUserInfoNW7CodeImageProvider
import com.seldedex.ma2.content.Content
import com.seldedex.ma2.content.ContentApiError
import com.seldedex.ma2.content.ContentSortKey
import com.seldedex.ma2.content.NautilusContent
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.CouponApiError
import com.seldedex.ma2.coupon.CouponSortKey
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.api.result.MemberInfoHolder
import com.seldedex.ma2.custom.util.CustomAnalyticsEvent
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.custom.util.MemberInfo
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.custom.util.PublishCouponManager
import com.seldedex.ma2.custom.util.ResourceUtil
import com.seldedex.ma2.custom.util.toDate
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusRemoteMessage
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.server_time.NautilusServerTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class TopViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Application context, used for string resources and helpers; it lives as long as the process,
     * so holding it here does not keep any screen alive.
     */
    private val context = getApplication<Application>().applicationContext

    private val _existsNotification = MutableLiveData(false)
    val existsNotification: LiveData<Boolean> = _existsNotification
    private val _dispMemberInfo = MutableLiveData<DispMemberInfo?>(null)
    val dispMemberInfo: LiveData<DispMemberInfo?> = _dispMemberInfo
    private val _webLeafletUrl = MutableLiveData<Uri?>(null)
    val webLeafletUrl: LiveData<Uri?> = _webLeafletUrl
    /**
     * A rendezvous channel: send suspends until a collector receives, and receiveAsFlow hands each
     * signal to one collector once, unlike LiveData, which replays its last value to new
     * observers.
     */
    private val _newLoginIdNotification = Channel<Unit>()
    val newLoginIdNotification = _newLoginIdNotification.receiveAsFlow()

    /**
     * Null until updateState first runs; afterwards true or false.
     */
    private val _isLoginState = MutableLiveData<Boolean?>(null)
    val isLoginState: LiveData<Boolean?> = _isLoginState

    /**
     * True while reloadMemberInfo's auto-login coroutine is running.
     */
    private val _iShownIndicator = MutableLiveData(false)
    val iShownIndicator: LiveData<Boolean> = _iShownIndicator

    /**
     * Null means no dialog; error paths and showErrorMessage set it, clearDialog resets it.
     */
    private val _dialogInfo = MutableLiveData<DialogInfo?>(null)
    val dialogInfo: LiveData<DialogInfo?> = _dialogInfo

    private var _contentList = MutableLiveData<List<Content>>()
    val contentList: LiveData<List<Content>>
        get() = _contentList

    private var _couponList = MutableLiveData<List<Coupon>>()
    val couponList: LiveData<List<Coupon>>
        get() = _couponList

    /**
     * Snapshot of dispMemberInfo, copied on demand by updateFloatingMemberCardInfoState and
     * cleared by resetFloatingMemberCardInfoState.
     */
    private var _floatingMemberCardInfoState = MutableLiveData<DispMemberInfo?>()
    val floatingMemberCardInfoState: LiveData<DispMemberInfo?>
        get() = _floatingMemberCardInfoState


    /**
     * When not logged in, no auto-login request is made and only the logged-out state is
     * published; otherwise the indicator is shown around the request.
     */
    fun reloadMemberInfo() {
        if (!LoginManager.isLogin()) {
            updateState()
            return
        }
        _iShownIndicator.postValue(true)

        viewModelScope.launch {
            val cid = NautilusIdentify.getCurrentCId().orEmpty()
            val result = LoginManager.autoLogin(cid)

            // AccessDenied and LoginDenied share the denied message, AccessFailed gets the invalid
            // message, and any other error goes through getCommonErrorMessage; updateState then
            // runs so the screen follows whatever state LoginManager is left in.
            result.exceptionOrNull()?.also { e ->
                when (e) {
                    is APIError.AccessFailed -> {
                        val errorMessage = context.getString(R.string.error_dlg_autologin_invalid)
                        _dialogInfo.postValue(DialogInfo(errorMessage))
                    }
                    is APIError.AccessDenied -> {
                        val errorMessage = context.getString(R.string.error_dlg_autologin_denied)
                        _dialogInfo.postValue(DialogInfo(errorMessage))
                    }
                    is APIError.LoginDenied -> {
                        val errorMessage = context.getString(R.string.error_dlg_autologin_denied)
                        _dialogInfo.postValue(DialogInfo(errorMessage))
                    }
                    else -> {
                        val errorMessage = getCommonErrorMessage(context, e)
                        _dialogInfo.postValue(DialogInfo(errorMessage))
                    }
                }
                updateState()
            }
            if (result.isSuccess) { // 自動ログイン成功
                updateState()
            }
            // Reached on both success and failure, so the indicator is always hidden once
            // autoLogin returns.
            _iShownIndicator.postValue(false)
        }
    }

    fun showErrorMessage(message: String) {
        _dialogInfo.postValue(DialogInfo(message))
    }

    fun clearDialog() {
        _dialogInfo.postValue(null)
    }

    /**
     * Logged-in state is published only when isLogin is true and memberInfo is non-null; if either
     * check fails, the card data becomes null and isLoginState false.
     */
    fun updateState() {
        val memberInfo = LoginManager.memberInfo
        if (LoginManager.isLogin() && memberInfo != null) {
            val dispMemberInfo = createDispMemberInfo(memberInfo)
            _dispMemberInfo.postValue(dispMemberInfo)
            _isLoginState.postValue(true)
            // The leaflet URL is the string resource formatted with memberInfo.webleaflet as its
            // argument.
            val url = context.getString(R.string.web_url_web_leaflet, memberInfo.webleaflet)
            _webLeafletUrl.postValue(Uri.parse(url))
            // The send is launched in viewModelScope because Channel.send is a suspend call and
            // updateState is not; the coroutine waits there until a collector takes the signal.
            if (!LoginManager.getLoginIdMailAddressFlag()) {
                viewModelScope.launch {
                    _newLoginIdNotification.send(Unit)
                }
            }
        } else {
            _dispMemberInfo.postValue(null)
            _isLoginState.postValue(false)
        }
    }

    /**
     * 会員登録申請遷移先のURLを生成する
     *
     * @param onCreated 生成完了時に呼び出されるコールバック。引数にURLを設定すること
     */
    fun createMemberRegistrationUrl(onCreated: (Uri?) -> Unit) {
        // The device code is refreshed first, then getUuid supplies the devicecode query parameter
        // appended to the URL from getWebUrl; onCreated runs synchronously before this method
        // returns.
        LoginManager.refreshDeviceCode()

        val url =
            Uri.parse(ResourceUtil(context).getWebUrl(R.string.web_url_path_new_register))
                .buildUpon()
                .appendQueryParameter("devicecode", LoginManager.getUuid())
                .build()

        onCreated(url)
    }

    /** トップ画面表示ログ */
    fun sendShowTopEvent() {
        // Every field is read with ?., so a null memberInfo still sends the event, with all values
        // null.
        val memberInfo = LoginManager.memberInfo
        CustomAnalyticsEvent.ShowTopPage(
            point = memberInfo?.pointSum,
            oliroDate = memberInfo?.oliroDateText,
            lostPoint = memberInfo?.pointLapse,
            registeredStore = memberInfo?.storeName,
            cardType = memberInfo?.cardTypeCode
        ).send()
    }

    fun fetchContentList() {
        // Uses setValue, so this must be called on the main thread; observers see an empty list at
        // once, and the coroutine later replaces it with postValue.
        _contentList.value = ArrayList()
        viewModelScope.launch {
            // プライベートレポートデータ取得
            val privateContentList = withContext(Dispatchers.IO) {
                getPrivateContentList()
            }
            // 共通レポートデータ取得
            val commonContentList = withContext(Dispatchers.IO) {
                getCommonContentList()
            }
            // 店舗情報コンテンツ一覧取得
            val favoriteShopContentList = withContext(Dispatchers.IO) {
                getFavoriteShopContentList()
            }
            // 共通サービスのコンテンツはここでマージ
            val contentList = mutableListOf<Content>()
            // The merge order differs from the fetch order: with 2 favorite shop, 3 private and 1
            // common items the result has 6 entries, favorites at 0–1, private at 2–4, common at
            // 5. A failed source adds nothing.
            contentList.addAll(favoriteShopContentList)
            contentList.addAll(privateContentList)
            contentList.addAll(commonContentList)

            _contentList.postValue(contentList)
        }
    }

    /**
     * Shared by all three content queries: ascending sort number, at most 10 per source, so the
     * merged list holds at most 30 items.
     */
    private val contentSortKeys =
        listOf(ContentSortKey(ContentSortKey.KeyName.SORT_NUMBER, ContentSortKey.Order.ASCENDING))
    private val contentLimit = 10
    /**
     * Turns the callback API into a blocking call; it is only called inside
     * withContext(Dispatchers.IO). Each of the three callbacks counts the latch down, so success,
     * API error and exception all release the wait, and both errors yield an empty list.
     */
    private fun getPrivateContentList(): List<Content> {
        val latch = CountDownLatch(1)
        val contentListResult = ArrayList<Content>()
        NautilusContent.getPrivateContentList(
            offset = null,
            limit = contentLimit,
            startDateTime = null,
            endDateTime = null,
            keyword = null,
            attributes = null,
            sortKeys = contentSortKeys,
            fields = null,
            object : NautilusContent.ContentListResponseListener {

                override fun onSuccess(contentList: List<Content>) {
                    // Written on the callback's thread; the countDown/await pair makes this write
                    // visible to the thread that returns the list.
                    contentListResult.addAll(contentList)
                    latch.countDown()
                }

                override fun onApiProcessFailure(contentApiError: ContentApiError) {
                    // ignore
                    latch.countDown()
                }

                override fun onFailure(throwable: Exception) {
                    // ignore
                    latch.countDown()
                }
            })
        // Waits with no timeout and returns only after one of the listener methods has run.
        latch.await()
        return contentListResult
    }

    /**
     * Same latch pattern as getPrivateContentList; this query takes isCommonService = false and no
     * keyword.
     */
    private fun getCommonContentList(): List<Content> {
        val latch = CountDownLatch(1)
        val contentListResult = ArrayList<Content>()
        NautilusContent.getCommonContentList(
            offset = null,
            limit = contentLimit,
            isCommonService = false,
            startDateTime = null,
            endDateTime = null,
            attributes = null,
            sortKeys = contentSortKeys,
            fields = null,
            object : NautilusContent.ContentListResponseListener {

                override fun onSuccess(contentList: List<Content>) {
                    contentListResult.addAll(contentList)
                    latch.countDown()
                }

                override fun onApiProcessFailure(contentApiError: ContentApiError) {
                    // ignore
                    latch.countDown()
                }

                override fun onFailure(throwable: Exception) {
                    // ignore
                    latch.countDown()
                }
            })
        latch.await()
        return contentListResult
    }

    /**
     * Same latch pattern as getPrivateContentList, for the favorite shop content source.
     */
    private fun getFavoriteShopContentList(): List<Content> {
        val latch = CountDownLatch(1)
        val contentListResult = ArrayList<Content>()
        NautilusContent.getFavoriteShopContentList(
            offset = null,
            limit = contentLimit,
            startDateTime = null,
            endDateTime = null,
            keyword = null,
            attributes = null,
            sortKeys = contentSortKeys,
            fields = null,
            object : NautilusContent.ContentListResponseListener {

                override fun onSuccess(contentList: List<Content>) {
                    contentListResult.addAll(contentList)
                    latch.countDown()
                }

                override fun onApiProcessFailure(contentApiError: ContentApiError) {
                    // ignore
                    latch.countDown()
                }

                override fun onFailure(throwable: Exception) {
                    // ignore
                    latch.countDown()
                }
            })
        latch.await()
        return contentListResult
    }


    fun fetchCouponList() {
        // setValue again, so the main thread is required, as in fetchContentList.
        _couponList.value = ArrayList()
        viewModelScope.launch {
            // 目玉バナー（プライズクーポン）取得
            val prizeCouponList = withContext(Dispatchers.IO) {
                getPrizeCouponList()
            }
            // クーポン情報取得
            val privateCouponList = withContext(Dispatchers.IO) {
                getPrivateCouponList()
            }
            // 共通クーポンデータ取得
            val commonCouponList = withContext(Dispatchers.IO) {
                getCommonCouponList()
            }
            // 店舗登録クーポン一覧取得
            val favoriteShopCouponList = withContext(Dispatchers.IO) {
                getFavoriteShopCouponList()
            }

            // クーポンのマージ
            val couponList = ArrayList<Coupon>()
            couponList.addAll(prizeCouponList)
            couponList.addAll(privateCouponList)
            couponList.addAll(commonCouponList)
            couponList.addAll(favoriteShopCouponList)

            _couponList.postValue(couponList)
        }
    }

    /**
     * Ascending sort number with a limit of 10, shared by all four coupon queries.
     */
    private val sortKeys =
        listOf(CouponSortKey(CouponSortKey.KeyName.SORT_NUMBER, CouponSortKey.Order.ASCENDING))
    private val bannerLimit = 10

    /**
     * Blocks until the listener fires; on an API error or exception the prize list is empty and
     * the other sources still load.
     */
    private fun getPrizeCouponList(): List<Coupon> {
        val latch = CountDownLatch(1)
        val couponListResult = ArrayList<Coupon>()
        NautilusCoupon.getPrizeCouponList(
            offset = null,
            limit = bannerLimit,
            startDateTime = null,
            endDateTime = null,
            keyword = null,
            sortKeys = sortKeys,
            fields = null,
            attributes = null,
            object : NautilusCoupon.CouponListResponseListener {

                override fun onSuccess(couponList: List<Coupon>) {
                    couponListResult.addAll(couponList)
                    latch.countDown()
                }

                override fun onApiProcessFailure(couponApiError: CouponApiError) {
                    // ignore
                    latch.countDown()
                }

                override fun onFailure(throwable: Exception) {
                    // ignore
                    latch.countDown()
                }
            })
        latch.await()
        return couponListResult
    }

    /**
     * Same latch pattern as getPrizeCouponList, for the private coupon source.
     */
    private fun getPrivateCouponList(): List<Coupon> {
        val latch = CountDownLatch(1)
        val couponListResult = ArrayList<Coupon>()
        NautilusCoupon.getPrivateCouponList(
            offset = null,
            limit = bannerLimit,
            startDateTime = null,
            endDateTime = null,
            keyword = null,
            attributes = null,
            sortKeys = sortKeys,
            fields = null,
            object : NautilusCoupon.CouponListResponseListener {

                override fun onSuccess(couponList: List<Coupon>) {
                    couponListResult.addAll(couponList)
                    latch.countDown()
                }

                override fun onApiProcessFailure(couponApiError: CouponApiError) {
                    // ignore
                    latch.countDown()
                }

                override fun onFailure(throwable: Exception) {
                    // ignore
                    latch.countDown()
                }
            })

        latch.await()

        return couponListResult
    }

    /**
     * Same latch pattern, for common coupons, with isCommonService = false and no keyword.
     */
    private fun getCommonCouponList(): List<Coupon> {
        val latch = CountDownLatch(1)
        val couponListResult = ArrayList<Coupon>()
        NautilusCoupon.getCommonCouponList(
            offset = null,
            limit = bannerLimit,
            isCommonService = false,
            startDateTime = null,
            endDateTime = null,
            attributes = null,
            sortKeys = sortKeys,
            fields = null,
            object : NautilusCoupon.CouponListResponseListener {

                override fun onSuccess(couponList: List<Coupon>) {
                    couponListResult.addAll(couponList)
                    latch.countDown()
                }

                override fun onApiProcessFailure(couponApiError: CouponApiError) {
                    // ignore
                    latch.countDown()
                }

                override fun onFailure(throwable: Exception) {
                    // ignore
                    latch.countDown()
                }
            })

        latch.await()

        return couponListResult
    }

    /**
     * Same latch pattern, for coupons of registered shops.
     */
    private fun getFavoriteShopCouponList(): List<Coupon> {
        val latch = CountDownLatch(1)
        val couponListResult = ArrayList<Coupon>()
        NautilusCoupon.getFavoriteShopCouponList(
            offset = null,
            limit = bannerLimit,
            startDateTime = null,
            endDateTime = null,
            keyword = null,
            attributes = null,
            sortKeys = sortKeys,
            fields = null,
            object : NautilusCoupon.CouponListResponseListener {

                override fun onSuccess(couponList: List<Coupon>) {
                    couponListResult.addAll(couponList)
                    latch.countDown()
                }

                override fun onApiProcessFailure(couponApiError: CouponApiError) {
                    // ignore
                    latch.countDown()
                }

                override fun onFailure(throwable: Exception) {
                    // ignore
                    latch.countDown()
                }
            })

        latch.await()

        return couponListResult
    }

    /**
     * プッシュボックスの新着情報を表示すべきかどうかの情報を取得して、LiveDataに反映する
     */
    fun updateNotification() {
        MarketingCloudManager.messages { marketingCloudSdk ->
            marketingCloudSdk.inboxMessageManager.also { inboxMessageManager ->
                inboxMessageManager.refreshInbox { refresh ->
                    val hasNewMcmMessage = inboxMessageManager.unreadMessageCount > 0

                    // Limit 1 is enough because only whether any notification exists matters. The
                    // flag is true if either source has something: 0 unread and one remote message
                    // gives true, 0 and an empty list gives false.
                    NautilusNotification.getRemoteNotifications(
                        offset = 0,
                        limit = 1,
                        startDateTime = PreferencesManager(getApplication()).getPushBoxCheckedTime(),
                        listener = object : NautilusNotification.RemoteMessageListListener {
                            override fun onSuccess(
                                remoteMessageList: List<NautilusRemoteMessage>
                            ) {
                                _existsNotification.postValue(hasNewMcmMessage || remoteMessageList.isNotEmpty())
                            }

                            // Neither failure callback posts, so existsNotification keeps its
                            // previous value.
                            override fun onApiProcessFailure(
                                notificationApiError: NotificationApiError
                            ) {
                                // ignore
                            }

                            override fun onFailure(throwable: Exception) {
                                // ignore
                            }
                        }
                    )
                }
            }
        }
    }

    fun publishPrizeCouponIfNeeded() {
        // A new PublishCouponManager is created on each call.
        PublishCouponManager(context).publishPrizeCouponIfNeeded()
    }

    /**
     * Display-ready card values: numbers are already formatted as strings and nullable fields mean
     * the item is not shown.
     */
    data class DispMemberInfo(
        val memberCardImageResourceId: Int?,
        val barcodeBitmap: Bitmap?,
        val barcodeNumber: String,
        val point: String,
        val lostPointMessage: String,
        val oliroDate: String?,
        val isExpiredOliroDate: Boolean,
        val registeredShopName: String?,
        val hasBatkanri: Boolean,
        val cardTextColorWhite: Boolean,
    )

    private fun createDispMemberInfo(memberInfo: MemberInfo): DispMemberInfo {
        /**
         * Server time is preferred; when NautilusServerTime.now() gives null, the device clock is
         * used.
         */
        val currentDate = NautilusServerTime.now()?.toDate() ?: Date()
        val isActiveCard = memberInfo.isValidOliroDate(currentDate)
        val cardType = memberInfo.cardType
        /**
         * CreditAndPoint is checked first, so it wins over oliro date validity; other cards use
         * member_card_a while the oliro date is valid, otherwise member_card_b.
         */
        val memberCardImageResourceId = when {
            cardType == MemberInfoHolder.CardType.CreditAndPoint ->
                R.drawable.credit_card

            isActiveCard->
                R.drawable.member_card_a

            else -> R.drawable.member_card_b
        }

        /**
         * In NW7 (Codabar) a start and a stop character frame the digits; A is used for both here,
         * and the bitmap is 222 by 40 pixels.
         */
        val barcodeText = "A${memberInfo.pointCardNumber}A"
        val codeImageProvider = NautilusUserInfoNW7CodeImageProvider()
        val barcodeBitmap = codeImageProvider.provideCodeImage(barcodeText, 222, 40)

        val barcodeNumber = memberInfo.pointCardNumber
        /**
         * A null pointSum shows as "0"; grouping follows the default locale, for example 12345
         * becomes 12,345 under an English locale.
         */
        val point = (memberInfo.pointSum ?: 0).convertWithComma()

        /**
         * The message always names December 31 of the current year. A mid-June current date gives
         * that year's December 31, formatted as yyyy年MM月dd日.
         */
        val lostPointMessage = context.getString(R.string.top_member_card_lost_point,
            GregorianCalendar().also {
                it.time = currentDate
                it.set(Calendar.MONTH, Calendar.DECEMBER)
                it.set(Calendar.DAY_OF_MONTH, 31)
            }.time.convertDisplayDate(), (memberInfo.pointLapse ?: 0).convertWithComma()
        )

        /**
         * Only the exact string "1" counts; any other value, null included, gives false.
         */
        val hasBatkanri = memberInfo.batkanri == "1"

        /**
         * White text goes with the credit card image and with member_card_b, that is, every case
         * except member_card_a.
         */
        val cardTextColorWhite = (cardType == MemberInfoHolder.CardType.CreditAndPoint) || !isActiveCard

        /**
         * Hidden for credit cards and for a null oliroDate; otherwise hidden when the date falls
         * before a cutoff five years back, and shown in display format when it does not.
         */
        val oliroDateText =
            if (cardType == MemberInfoHolder.CardType.CreditAndPoint ||
                     memberInfo.oliroDate == null) {
                null
            } else {
                // If today is the 10th of a 30-day month, the cutoff is the 30th of that month
                // five years earlier, at the current time of day; an oliroDate one day before it
                // gives null.
                val calendarAfterOliroDate = GregorianCalendar().also {calendar ->
                    calendar.time = currentDate
                    // The day is set from the current month's length before the year is moved, so
                    // a February 29 cutoff that lands in a non-leap year becomes February 28,
                    // because Calendar.add clamps the day.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                    calendar.add(Calendar.YEAR, -5)
                }
                val calendarOliroDate = GregorianCalendar().also {
                    it.time = memberInfo.oliroDate
                }
                // Compares full instants, so the time of day counts as well as the date.
                if (calendarOliroDate.before(calendarAfterOliroDate)) {
                    null
                } else {
                    memberInfo.oliroDate.convertDisplayDate()
                }
            }

        return DispMemberInfo(
            memberCardImageResourceId = memberCardImageResourceId,
            barcodeBitmap = barcodeBitmap,
            barcodeNumber = barcodeNumber,
            point = point,
            lostPointMessage = lostPointMessage,
            oliroDate = oliroDateText,
            isExpiredOliroDate = !isActiveCard,
            registeredShopName = memberInfo.storeName,
            hasBatkanri = hasBatkanri,
            cardTextColorWhite = cardTextColorWhite,
        )
    }

    companion object {
        /**
         * Null gives an empty string rather than "0"; callers above pass ?: 0 to show zero.
         */
        fun Int?.convertWithComma(): String = if (this == null) "" else String.format("%,d", this)
        /**
         * Formats in the default time zone; any exception thrown while formatting yields null
         * instead of propagating.
         */
        fun Date?.convertDisplayDate(): String? = try {
            SimpleDateFormat("yyyy年MM月dd日").format(this)
        } catch (e: Exception) {
            null
        }
    }

    fun updateFloatingMemberCardInfoState() {
        // Reads the current value synchronously; updateState uses postValue, so a call made right
        // after it may still copy the earlier value.
        _floatingMemberCardInfoState.postValue(dispMemberInfo.value)
    }

    fun resetFloatingMemberCardInfoState() {
        _floatingMemberCardInfoState.postValue(null)
    }

    /**
     * Builds TopViewModel for ViewModelProvider; any class that TopViewModel cannot be assigned to
     * gets an IllegalArgumentException.
     */
    class Factory(val application: Application) : ViewModelProvider.Factory {
        /**
         * The unchecked cast is guarded by the isAssignableFrom check, which rejects any other
         * class first.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(TopViewModel::class.java)) {
                throw IllegalArgumentException("Unable to construct viewModel")
            }
            return TopViewModel(application) as T
        }
    }
}
