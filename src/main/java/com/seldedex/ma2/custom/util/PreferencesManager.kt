/*
 * Stores app settings in a SharedPreferencesUtil file named by a string resource, with a typed
 * getter and setter pair for each key. The keys are the login access key, member info, device
 * code, the push-box check time, several boolean flags and the registered gotencode and shop id.
 * Login state is not stored separately but derived from the access key. The push-box time lives
 * under one string key, which both the zoned-time accessors and the Date accessors read and write.
 */
package com.seldedex.ma2.custom.util

import android.content.Context
import android.text.TextUtils

import com.seldedex.ma2.R
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.util.DateTimeUtil

import java.util.Date

/**
 * Defaults to the application context, so it can be built without passing a context.
 */
class PreferencesManager(val context: Context = MAApplication.context) {

    private val PREF_KEY_ACCESS_KEY = "access_key"
    private val PREF_KEY_MEMBER_INFO = "member_info"
    private val PREF_KEY_DEVICE_CODE = "uuid"
    private val PREF_KEY_PUSH_BOX_CHECKED_TIME = "pushbox_checked_time"
    private val PREF_KEY_IS_UPDATED_MANAGED_CODE = "is_updated_managed_code"
    private val PREF_KEY_IS_UPDATED_MANAGED_CODE_FOR_NOTIFICATION = "is_updated_managed_code_for_notification"
    private val PREF_KEY_IS_REGISTERED_PUSH_TARGET_CID = "is_registered_push_target_cid"
    private val PREF_KEY_IS_NEED_PUBLISH_PRIZE_COUPON = "is_need_publish_prize_coupon"
    private val PREF_KEY_REGISTERED_ATTACH_GOTENCODE = "registered_attach_gotencode"
    private val PREF_KEY_REGISTERED_SHOP_ID = "registered_shop_id"
    private val PREF_KEY_IS_SHOWED_REVIEW_DIALOG = "is_showed_review_dialog"

    /**
     * The preferences file name comes from the URL-scheme resource, so changing that string moves
     * every stored value to a new, empty file.
     */
    private val PREFERENCES_NAME: String = context.getString(R.string.ma2_app_url_scheme_name)

    private val sharedUtil = SharedPreferencesUtil(context, PREFERENCES_NAME)

    fun getAccessKey(): String {
        return sharedUtil.getString(PREF_KEY_ACCESS_KEY)
    }

    fun setAccessKey(token: String?) {
        sharedUtil.setString(PREF_KEY_ACCESS_KEY, token)
    }

    fun getMemberInfo(): MemberInfo? {
        return sharedUtil.getObject(PREF_KEY_MEMBER_INFO, MemberInfo::class.java)
    }

    fun setMemberInfo(memberInfo: MemberInfo?) {
        sharedUtil.setObject(PREF_KEY_MEMBER_INFO, memberInfo)
    }

    fun getDeviceCode(): String {
        return sharedUtil.getString(PREF_KEY_DEVICE_CODE)
    }

    fun setDeviceCode(uuid: String) {
        sharedUtil.setString(PREF_KEY_DEVICE_CODE, uuid)
    }

    /**
     * Returns whatever DateTimeUtil parses from the stored string, including null when it cannot
     * produce a value.
     */
    fun getPushBoxCheckedTime() : NautilusZonedDateTime? {
        val dateString = sharedUtil.getString(PREF_KEY_PUSH_BOX_CHECKED_TIME)
        return DateTimeUtil.getNautilusZonedDateTimeFromString(dateString)
    }

    /**
     * Reads the same key as getPushBoxCheckedTime and converts the result with toDate, giving null
     * whenever that parse gives null.
     */
    fun getPushBoxCheckedDate() : Date?{
        val dateString = sharedUtil.getString(PREF_KEY_PUSH_BOX_CHECKED_TIME)
        return DateTimeUtil.getNautilusZonedDateTimeFromString(dateString)?.toDate()
    }

    /**
     * Stores the caller's string as it is, and it must be in a form DateTimeUtil can read back.
     */
    fun setPushBoxCheckedTime(dateString : String?){
        sharedUtil.setString(PREF_KEY_PUSH_BOX_CHECKED_TIME, dateString)
    }

    /**
     * Formats the Date as ISO-8601 before storing it, so both getters can parse it.
     */
    fun setPushBoxCheckedDate(date: Date){
        val dateString = DateTimeUtil.getISO8601FormattedDate(date)
        sharedUtil.setString(PREF_KEY_PUSH_BOX_CHECKED_TIME, dateString)
    }


    /**
     * An empty stored access key counts as logged out.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(getAccessKey())
    }

    // ManagedCode Update Flag 関連
    fun setUpdatedManagedCode(isUpdatedManagedCode: Boolean) {
        sharedUtil.setBoolean(PREF_KEY_IS_UPDATED_MANAGED_CODE, isUpdatedManagedCode)
    }

    /**
     * Defaults to false, so on a fresh install the manage-code step counts as not yet done.
     */
    fun isUpdatedManagedCode(): Boolean {
        return sharedUtil.getBoolean(PREF_KEY_IS_UPDATED_MANAGED_CODE, false)
    }

    // ManagedCode Notification Update Flag 関連
    fun setUpdatedManagedCodeForNotification(isUpdatedManagedCodeForNotification: Boolean) {
        sharedUtil.setBoolean(PREF_KEY_IS_UPDATED_MANAGED_CODE_FOR_NOTIFICATION, isUpdatedManagedCodeForNotification)
    }

    fun isUpdatedManagedCodeForNotification(): Boolean {
        return sharedUtil.getBoolean(PREF_KEY_IS_UPDATED_MANAGED_CODE_FOR_NOTIFICATION, false)
    }

    // RegisterPushTarget CID Flag 関連
    fun isRegisteredPushTargetCid(): Boolean {
        return sharedUtil.getBoolean(PREF_KEY_IS_REGISTERED_PUSH_TARGET_CID, false)
    }

    fun setRegisteredPushTargetCid(isRegisteredPushTargetCid: Boolean) {
        sharedUtil.setBoolean(PREF_KEY_IS_REGISTERED_PUSH_TARGET_CID, isRegisteredPushTargetCid)
    }

    // PrizeCoupon 関連
    fun isNeedPublishPrizeCoupon(): Boolean {
        // Defaults to false, so no prize coupon is published until something sets this flag to
        // true.
        return sharedUtil.getBoolean(PREF_KEY_IS_NEED_PUBLISH_PRIZE_COUPON, false)
    }

    fun setNeedPublishPrizeCoupon(isNeedPublishPrizeCoupon: Boolean) {
        sharedUtil.setBoolean(PREF_KEY_IS_NEED_PUBLISH_PRIZE_COUPON, isNeedPublishPrizeCoupon)
    }

    // 登録済み gotencode / shop id 関連
    fun getRegisteredAttachGotencode(): String {
        return sharedUtil.getString(PREF_KEY_REGISTERED_ATTACH_GOTENCODE)
    }

    fun setRegisteredAttachGotencode(gotencode : String) {
        sharedUtil.setString(PREF_KEY_REGISTERED_ATTACH_GOTENCODE, gotencode)
    }

    fun getRegisteredShopId(): Int {
        return sharedUtil.getInt(PREF_KEY_REGISTERED_SHOP_ID)
    }

    fun setRegisteredShopId(id: Int) {
        sharedUtil.setInt(PREF_KEY_REGISTERED_SHOP_ID, id)
    }

    // ReviewDialog 表示済み Flag 関連
    fun isShowedReviewDialog(): Boolean {
        return sharedUtil.getBoolean(PREF_KEY_IS_SHOWED_REVIEW_DIALOG, false)
    }

    fun setShowedReviewDialog(isShowedReviewDialog: Boolean) {
        sharedUtil.setBoolean(PREF_KEY_IS_SHOWED_REVIEW_DIALOG, isShowedReviewDialog)
    }
}
