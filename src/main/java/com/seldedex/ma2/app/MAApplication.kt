/*
 * Boots the app process: it sets crash and analytics collection, initializes the SDK core and
 * navigation, registers app-specific routes and message handlers, and then runs the maintenance
 * and version checks that gate onboarding. When the SDK reports success through
 * onNautilusInitialized, config is activated and the startup version check runs with
 * onboardingVersioningCheckCallback. Later returns to the foreground rerun the check with
 * onForegroundVersioningCheckCallback. Three atomic flags shared across callbacks record whether
 * the SDK finished initializing, whether the app is still usable and whether SDK use is
 * restricted, and activity callbacks read them to show blocking dialogs. A weak reference to the
 * last resumed activity is the target for dialogs and URL launches started from non-UI callbacks.
 */
package com.seldedex.ma2.app

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.URLUtil

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.fragment

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.seldedex.fulton.setting.FultonSetting
import com.seldedex.ma2.R
import com.seldedex.ma2.analytics.AnalyticsFirebasePlugin
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusBasicAnalyticsEvent
import com.seldedex.ma2.analytics_amplitude_plugin.NautilusAnalyticsAmplitudePlugin
import com.seldedex.ma2.app.maintenance.CheckFailedAction
import com.seldedex.ma2.app.maintenance.MAMaintenanceManager
import com.seldedex.ma2.app.maintenance.UpdateCheckFailedDialogFragment
import com.seldedex.ma2.appnavigation.NautilusAppUpdateType
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation
import com.seldedex.ma2.apputil.AppLaunchType
import com.seldedex.ma2.apputil.AppRunningState
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.appversioning.NautilusVersioning
import com.seldedex.ma2.appversioning.VersioningApiError
import com.seldedex.ma2.banner.BannerApiError
import com.seldedex.ma2.banner.NautilusBanner
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusAppConfig
import com.seldedex.ma2.core.NautilusApplicationInterface
import com.seldedex.ma2.core.NautilusCryptoException
import com.seldedex.ma2.core.NautilusGlobalEventListener
import com.seldedex.ma2.core.NautilusIllegalStateException
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.core.datetime.DatetimeUtil
import com.seldedex.ma2.custom.handler.CustomWebHandler
import com.seldedex.ma2.custom.util.CustomAnalyticsEvent
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.IntentSchemeWebViewClient
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.custom.util.NautilusManageCodeUpdater
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.custom.util.ResourceUtil
import com.seldedex.ma2.custom.view.VerificationActivity
import com.seldedex.ma2.custom.view.VerificationFragment
import com.seldedex.ma2.custom.view.WebServiceFragment
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.messaging.NautilusMessaging
import com.seldedex.ma2.messaging.NautilusMessagingEventListener
import com.seldedex.ma2.messaging.NautilusTransactionListener
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.navigation.addRoutesFromNautilus
import com.seldedex.ma2.navigation.addOnboardingNavigation
import com.seldedex.ma2.notification.NautilusMessagingWorkerManager
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusNotificationHandler
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.notification_ui.NautilusNotificationUi
import com.seldedex.ma2.notification_ui.view.NautilusNotificationListItemOnClickListener
import com.seldedex.ma2.notification_ui.view.NautilusNotificationListViewActivity
import com.seldedex.ma2.notification_ui.view.RemoteMessageForView
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyScreenType
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyUI
import com.seldedex.ma2.stamp_ui.NautilusStampCardScreenType
import com.seldedex.ma2.stamp_ui.NautilusStampCardUI
import com.seldedex.ma2.tools.logging.LogLevel
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.util.wovn.NautilusWovnPlugin
import com.seldedex.ma2.util.wovn.NautilusWovnProvider
import com.seldedex.ma2.view.TopFragment
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.seldedex.ma2.view.in_app_browser.NautilusAnalyticsJavaScriptInterface

import java.lang.ref.WeakReference
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/**
 * MA-Androidの各コンポーネントの初期化を担う[Application]の実装クラス
 */
class MAApplication : Application(), NautilusGlobalEventListener, NautilusMessagingEventListener, NautilusApplicationInterface, NautilusNotificationHandler.NotificationIntentProvider, NautilusWovnProvider {
    /**
     * Set on each resume and cleared when that same activity pauses, stops or is destroyed, so it
     * holds no activity while none is in the foreground; the weak reference keeps the application
     * from holding a finished activity alive.
     */
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Every branch of onboardingVersioningCheckCallback sets this to true, so it turns true once
     * the startup version check produces any result, success or failure.
     */
    internal var initialVersionCheckFinished = false
    /**
     * Assigned in onCreate before the lifecycle observer is registered, so the observer's onStart
     * and the failure dialog's retry always find it set.
     */
    internal lateinit var onForegroundVersioningCheckCallback: NautilusVersioning.Callback

    /**
     * Exposed through NautilusWovnProvider; nothing in this class assigns it, so it stays null
     * unless it is set from elsewhere.
     */
    override var nautilusWovnPlugin: NautilusWovnPlugin? = null

    // 初期化完了したチェックフラグ
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    // アプリ状態のチェックフラグ
    private val appAvailable: AtomicBoolean = AtomicBoolean(true)

    // SDK利用制限チェックフラグ
    private val sdkRestricted: AtomicBoolean = AtomicBoolean(false)

    /**
     * Returns the flag object itself rather than its value, so callers read it with get() and see
     * later changes made by onNautilusInitialized or onNautilusInitializeFailed.
     */
    fun isInitialized(): AtomicBoolean {
        return initialized
    }

    companion object {
        /**
         * [Application]のインスタンスのコンテキストを格納するシングルトン
         */
        lateinit var context: Application
            /**
             * The setter is private, so only onCreate assigns it; reading it before onCreate has
             * run throws, because the property is lateinit.
             */
            private set
    }

    /**
     * 初回起動かどうかのフラグ
     */
    private var isStartApp = true

    /**
     * Order matters here. Analytics plugins and the notification intent provider are set before
     * NautilusApp.initialize, and navigation is initialized before any route is registered. The
     * lifecycle observer and activity callbacks are attached last, after
     * onForegroundVersioningCheckCallback exists, because the observer's onStart passes that
     * callback.
     */
    override fun onCreate() {
        super.onCreate()
        // Stored first so that anything reached from the later initialization steps can read the
        // companion context.
        Companion.context = this

        // A boolean resource turns crash report collection on or off per build, before any other
        // component starts.
        val useCrashlytics = resources.getBoolean(R.bool.ma2_use_firebase_crashlytics)
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(useCrashlytics)

        ShowTopPageUtil.initialize()

        // ma2 library ログレベル設定
        NautilusApp.setLogLevel(LogLevel.None)

        Plank.d("onCreate")

        // Each analytics plugin is optional and controlled by its own boolean resource; when both
        // are enabled, the Amplitude plugin is added before the Firebase one.
        if (resources.getBoolean(R.bool.ma2_use_amplitude_plugin)) {
            val apiKey = getString(R.string.ma2_amplitude_api_key)
            val useSessionReplay = resources.getBoolean(R.bool.ma2_use_amplitude_session_replay)
            val plugin = NautilusAnalyticsAmplitudePlugin(apiKey = apiKey, useSessionReplay = useSessionReplay)
            NautilusAnalytics.addPlugin(plugin)
        }
        if (resources.getBoolean(R.bool.ma2_use_firebase_plugin)) {
            val plugin = AnalyticsFirebasePlugin("AnalyticsFirebasePlugin")
            NautilusAnalytics.addPlugin(plugin)
        }

        // Set before SDK initialization so that notification intents are built by provideIntent
        // below.
        NautilusNotificationHandler.setNotificationIntentProvider(this)
        // The third argument registers this class as the global event listener, so the outcome is
        // reported later through onNautilusInitialized or onNautilusInitializeFailed; no return
        // value is used.
        NautilusApp.initialize(
            this,
            NautilusAppConfig.Builder()
                .setEnvironment(AppSettings.defaultDevelopmentEnvironment)
                .build(),
            this
        )

        // Navigation must be initialized before the core routes, the app routes and the onboarding
        // navigation are added below.
        NautilusNavigation.initialize(this)
        // MA2-core画面のルーティング追加
        addRoutesFromNautilus()
        addRoutesFromApp()

        addOnboardingNavigation(this)

        // ログイン管理初期化
        LoginManager.init(this)

        // トランザクション設定
        setUpTransaction()

        // タグ設定通知おし刷り回避Managerの初期化
        NautilusManageCodeUpdater.init(object : NautilusManageCodeUpdater.FlagRepository {
            // Both flags are read and written through PreferencesManager on every access; this
            // object keeps no copy of its own.
            val pref = PreferencesManager(this@MAApplication)
            override var isUpdatedManagedCode: Boolean
                get() = pref.isUpdatedManagedCode()
                set(value) = pref.setUpdatedManagedCode(value)

            override var isUpdatedManagedCodeForNotification: Boolean
                get() = pref.isUpdatedManagedCodeForNotification()
                set(value) = pref.setUpdatedManagedCodeForNotification(value)
        })

        // Runs after a successful managed-code update and records that update as an analytics
        // event.
        NautilusManageCodeUpdater.onSuccess = {
            // code update successfully
            CustomAnalyticsEvent.DoneSetManageCode().send()
        }

        // 初期設定
        FultonSetting.setup(this)

        // marketing cloud
        MarketingCloudManager.init(this)

        // Used for checks after the app returns to the foreground and for retries from the failure
        // dialog. Each branch prefers the current activity's own onboarding listener and falls
        // back to a dialog hosted by a FragmentActivity. With no current activity, or an activity
        // of neither kind, the result is dropped and no dialog is shown.
        onForegroundVersioningCheckCallback = object : NautilusVersioning.Callback {
            override fun onNoUpdateAvailable() {
                // アプリが利用可能なバージョン
            }

            override fun onAppUpdateRequired() {
                val activity = currentActivity?.get()
                Plank.d("onAppUpdateRequired:$activity")

                // If the resumed activity implements the onboarding listener, the listener shows
                // the required-update dialog itself, and the FragmentActivity fallback is skipped
                // even when the activity is also a FragmentActivity.
                val callback = activity as? NautilusOnboardingNavigation.NautilusOnboardingNavigationListener
                if (callback != null) {
                    callback.showAppUpdateDialog(NautilusAppUpdateType.REQUIRED)
                } else if (activity is FragmentActivity) {
                    showAppUpdateDialog(activity, NautilusAppUpdateType.REQUIRED)
                }
            }

            override fun onAppUpdateAvailable() {
                val activity = currentActivity?.get()
                Plank.d("onAppUpdateAvailable:$activity")

                // 可能な限り現在のActivityへのNavigationに委譲
                val callback = activity as? NautilusOnboardingNavigation.NautilusOnboardingNavigationListener
                if (callback != null) {
                    callback.showAppUpdateDialog(NautilusAppUpdateType.AVAILABLE)
                } else if (activity is FragmentActivity) {
                    showAppUpdateDialog(activity, NautilusAppUpdateType.AVAILABLE)
                }
            }

            // An API-level failure passes the server's error message to the failure dialog, whose
            // retry action reruns this same foreground check.
            override fun onApiProcessFailureCheckAppVersion(error: VersioningApiError) {
                val activity = currentActivity?.get()
                Plank.d("onApiProcessFailureCheckAppVersion:$activity")

                // 可能な限り現在のActivityへのNavigationに委譲
                val callback = activity as? NautilusOnboardingNavigation.NautilusOnboardingNavigationListener
                if (callback != null) {
                    callback.showUpdateCheckFailedDialog(error.errorMessage)
                } else if (activity is FragmentActivity) {
                    showUpdateCheckFailedDialog(activity, error.errorMessage)
                }
            }

            // Any other exception passes its message, which may be null, and the dialog receives
            // that null unchanged.
            override fun onFailureCheckAppVersion(exception: Exception) {
                val activity = currentActivity?.get()
                Plank.d("onFailureCheckAppVersion:$activity")

                // 可能な限り現在のActivityへのNavigationに委譲
                val callback = activity as? NautilusOnboardingNavigation.NautilusOnboardingNavigationListener
                if (callback != null) {
                    callback.showUpdateCheckFailedDialog(exception.message)
                } else if (activity is FragmentActivity) {
                    showUpdateCheckFailedDialog(activity, exception.message)
                }
            }
        }

        // Observes the whole process rather than one activity, so onStart fires when the first
        // activity becomes visible and onStop fires when the last one leaves.
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                Plank.d("onStart")
                // Once a crypto failure has marked the app unavailable, foreground analytics and
                // checks are skipped; the unavailable dialog comes from onActivityStarted instead.
                if (!appAvailable.get()) {
                    // アプリが利用できない
                    return
                }

                // The foreground event is sent on every return, before the initialized check, so
                // it is recorded even while SDK initialization is still pending.
                sendMoveAppForegroundEvent()

                // Until initialization succeeds these checks are skipped here;
                // onNautilusInitialized runs its own maintenance and version check when
                // initialization succeeds.
                if (isInitialized().get()) {
                    // 起動時メンテナンスチェック
                    MAMaintenanceManager.checkMaintenance {
                        // The version check is passed as the continuation of the maintenance
                        // check, so it runs after that check rather than alongside it.
                        NautilusVersioning.checkVersion(onForegroundVersioningCheckCallback)
                    }
                    // 通知Device登録
                    registerNotificationDevice()
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                // Sent on every move to the background, without the availability and
                // initialization checks that onStart makes.
                NautilusAnalytics.sendEvent(NautilusBasicAnalyticsEvent.MoveAppBackground())
            }
        }
        // These per-activity callbacks keep currentActivity pointing at the resumed activity and
        // show the blocking dialogs again on each start while the unavailable or restricted flag
        // is set.
        val activityCallbacks = object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Every created activity is handed to the maintenance manager, including
                // activities created while the app is unavailable.
                MAMaintenanceManager.onActivityCreated(activity) // メンテナンス情報取得処理
            }

            override fun onActivityStarted(activity: Activity) {
                // The two checks are independent, so one start can show both the unavailable
                // dialog and the restricted dialog.
                if (!appAvailable.get()) {
                    // アプリが利用できない
                    showAppUnavailableDialog(activity)
                }
                // This class never resets sdkRestricted, so after it is set every later activity
                // start repeats the restricted handling, including the config refresh and the
                // dialog that finishes the task.
                if (sdkRestricted.get()) {
                    // SDK制限発生した場合
                    processNautilusIllegalState(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                Plank.d("onActivityResumed")
                // The old reference is cleared before it is replaced; the new WeakReference holds
                // the activity that has just resumed.
                if (currentActivity?.get() != null) {
                    currentActivity?.clear()
                }
                currentActivity = WeakReference(activity)

                // Opening the notification list stores the current time in preferences as the
                // moment the list was last checked.
                if (activity is NautilusNotificationListViewActivity) {
                    PreferencesManager(this@MAApplication).setPushBoxCheckedTime(DatetimeUtil.now())
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityPaused(activity: Activity) {
                Plank.d("onActivityPaused")
                // Clears the reference only when the pausing activity is the stored one; a pause
                // of any other activity leaves it alone.
                if (currentActivity?.get() != null && currentActivity?.get() == activity) {
                    currentActivity?.clear()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                Plank.d("onActivityStopped")
                // In a switch from A to B, A pauses, then B resumes, then A stops. At A's stop the
                // stored activity is B, so the comparison fails and B stays current.
                if (currentActivity?.get() != null && currentActivity?.get() == activity) {
                    currentActivity?.clear()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                Plank.d("onActivityDestroyed")
                // Same rule as for stop: destroying any other activity leaves the current
                // reference alone.
                if (currentActivity?.get() != null && currentActivity?.get() == activity) {
                    currentActivity?.clear()
                }
            }
        }

        // Both registrations come at the end of onCreate, after
        // onForegroundVersioningCheckCallback is assigned, because the observer's onStart passes
        // that lateinit callback.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        registerActivityLifecycleCallbacks(activityCallbacks)

        // Installs the app's own handler for URLs opened through the web helper.
        NautilusWebHelper.setUrlHandler(CustomWebHandler())
    }

    /**
     * Registers the app's own screens. Stamp card and stamp rally screen types are mapped to
     * activity classes, and named routes get handlers that build an intent, a fragment or a
     * navigation-graph destination. The same code-reader activity is registered for both stamp
     * modules, so both QR screen types open one activity.
     */
    private fun addRoutesFromApp() {
        NautilusStampCardUI.router.register(
            NautilusStampCardScreenType.QR_CODE_READER,
            BasicCodeReaderActivity::class.java
        )
        NautilusStampCardUI.router.register(
            NautilusStampCardScreenType.STAMP_CARD_LIST,
            StampCardListWithGpsActivity::class.java
        )
        NautilusStampCardUI.router.register(
            NautilusStampCardScreenType.STAMP_CARD_DETAIL,
            StampCardDetailWithGpsActivity::class.java
        )
        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.STAMP_RALLY_LIST,
            StampRallyListWithGpsActivity::class.java
        )
        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.STAMP_RALLY_DETAIL,
            StampRallyDetailWithGpsActivity::class.java
        )
        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.QR_CODE_READER,
            BasicCodeReaderActivity::class.java
        )
        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.STAMP_RALLY_SPOT_LIST,
            BasicStampRallySpotListViewActivity::class.java
        )

        // The home screen: TopFragment, as a fragment and as a tab's destination; no intent.
        NautilusNavigation.register("top", object : NautilusNavigation.Handler {
            override fun createIntent(context: Context, parameters: Map<String, String>): Intent? {
                return null
            }

            override fun createFragment(parameters: Map<String, String>): Fragment? {
                return TopFragment.newInstance()
            }

            override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, destId: Int) {
                // Adds TopFragment under the destination id supplied by the caller, with no
                // declared arguments.
                navGraphBuilder.fragment<TopFragment>(destId)
            }
        })

        // ES08, ES09ナビを制御するためにダミーのルートを定義
        NautilusNavigation.register("custom_my_car_info", object : NautilusNavigation.Handler {
            // The URL is resolved from a string resource on first use and then reused, so
            // createFragment and addFragmentDestination always see the same value.
            private val tabUrl: String by lazy {
                ResourceUtil(this@MAApplication).getWebUrl(R.string.web_url_path_car_info)
            }

            // The four values passed here match, in order, the defaults declared for url, TITLE,
            // is_tab and NeedsSso below.
            override fun createFragment(parameters: Map<String, String>): Fragment {
                return WebServiceFragment.newInstance(tabUrl, "", true, true)
            }

            override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, destId: Int) {
                // Each argument is declared with a default value, so navigating to this
                // destination without arguments gives the fragment the tab URL, an empty TITLE,
                // and true for both is_tab and NeedsSso.
                val builder = FragmentNavigatorDestinationBuilder(
                    navGraphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                    destId,
                    WebServiceFragment::class,
                )
                builder.argument("url") {
                    type = NavType.StringType
                    defaultValue = tabUrl
                }
                builder.argument("TITLE") {
                    type = NavType.StringType
                    defaultValue = ""
                }
                builder.argument("is_tab") {
                    type = NavType.BoolType
                    defaultValue = true
                }
                builder.argument("NeedsSso") {
                    type = NavType.BoolType
                    defaultValue = true
                }
                // Adds the finished destination to the graph; without this call the builder and
                // its arguments would not be added to the graph.
                navGraphBuilder.destination(builder)
            }

            override fun createIntent(context: Context, parameters: Map<String, String>): Intent? {
                // 意図的にnavならここでnullに
                return null
            }
        })

        // ES03, ES04ナビを制御するためにダミーのルートを定義
        NautilusNavigation.register("custom_web_search_shop", object : NautilusNavigation.Handler {
            // Same lazy lookup as the car-info route, but read from the shop-search URL path
            // resource.
            private val tabUrl: String by lazy {
                ResourceUtil(this@MAApplication).getWebUrl(R.string.web_url_path_search_shop)
            }

            override fun createFragment(parameters: Map<String, String>): Fragment {
                return WebServiceFragment.newInstance(tabUrl, "", true, true)
            }

            // Mirrors the car-info destination, with the same argument names and defaults; only
            // the default URL differs.
            override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, destId: Int) {
                val builder = FragmentNavigatorDestinationBuilder(
                    navGraphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                    destId,
                    WebServiceFragment::class,
                )
                builder.argument("url") {
                    type = NavType.StringType
                    defaultValue = tabUrl
                }
                builder.argument("TITLE") {
                    type = NavType.StringType
                    defaultValue = ""
                }
                builder.argument("is_tab") {
                    type = NavType.BoolType
                    defaultValue = true
                }
                builder.argument("NeedsSso") {
                    type = NavType.BoolType
                    defaultValue = true
                }
                navGraphBuilder.destination(builder)
            }

            override fun createIntent(context: Context, parameters: Map<String, String>): Intent? {
                // 意図的にnavならここでnullに
                return null
            }
        })

        // 会員証利用画面遷移用
        val verificationCodeKey = "検証コード"
        // The placeholder inside the pattern uses the same text as verificationCodeKey, and both
        // createIntent and createFragment look that key up in parameters; if the key is missing,
        // null is passed on.
        NautilusNavigation.register("entry_yh:\${検証コード}", object : NautilusNavigation.Handler {
            override fun createIntent(context: Context, parameters: Map<String, String>): Intent? {
                return VerificationActivity.createIntent(context, parameters[verificationCodeKey])
            }

            override fun createFragment(parameters: Map<String, String>): Fragment? {
                return VerificationFragment.newInstance(parameters[verificationCodeKey])
            }

            override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, destId: Int) {
                // 非対応コンポーネント
            }
        })
    }

    // region NautilusGlobalEventListener / NautilusMessagingEventListener methods

    override fun onNautilusInitializeFailed(throwable: Throwable) {
        // Any failure clears the initialized flag, which stops the checks in onStart. Only the two
        // exception types below get further handling; any other failure is only logged.
        Plank.d("onNautilusInitializeFailed")
        initialized.set(false)
        // A crypto failure lasts for the rest of the process, because this class never sets
        // appAvailable back to true. From then on every activity start shows the unavailable
        // dialog and onStart skips its work.
        if (throwable is NautilusCryptoException) {
            appAvailable.set(false)

            // サービス終了
            // With no current activity the dialog is left to the next activity's start.
            currentActivity?.get()?.let { activity -> showAppUnavailableDialog(activity) }
        } else if (throwable is NautilusIllegalStateException) {
            // Handled at once only when an activity is current; processNautilusIllegalState then
            // sets sdkRestricted, so later starts repeat the handling.
            currentActivity?.get()?.let { activity -> processNautilusIllegalState(activity) }
        }
    }

    /**
     * Marks the SDK as restricted, refreshes config if it is ready and asks the user to restart;
     * confirming finishes the activity and removes its task. This runs on every activity start
     * while the flag is set, so a config reload can be attempted more than once.
     */
    private fun processNautilusIllegalState(activity: Activity) {
        // サービス利用制限
        sdkRestricted.set(true)
        if (NautilusConfig.isReady()) {
            NautilusConfig.activate()
            // The flag is replaced with the result of reload, so a true result keeps a reload
            // pending for the next pass and false ends it.
            if (AppSettings.needReloadConfig) {
                AppSettings.needReloadConfig = NautilusConfig.reload()
            }
        }
        // アプリの再起動を促す
        showAppRestrictedDialog(activity) {
            activity.finishAndRemoveTask()
        }
    }

    /**
     * Runs after the SDK reports a successful initialization. Config is activated, and reloaded if
     * flagged, before the getValueForKey reads further down. The maintenance check then leads into
     * the startup version check with the onboarding callback.
     */
    override fun onNautilusInitialized() {
        Plank.d("onNautilusInitialized")
        initialized.set(true)

        NautilusConfig.activate()
        if (AppSettings.needReloadConfig) {
            AppSettings.needReloadConfig = NautilusConfig.reload()
        }

        // メンテナンス情報取得
        MAMaintenanceManager.checkMaintenance {
            // 起動時バージョンチェック
            NautilusVersioning.checkVersion(onboardingVersioningCheckCallback)
        }

        // 2. メッセージリスナ登録
        // Push or Bann or InAppMessageを受信した際にNotificationで受け取る
        NautilusMessaging.setEventListener(this)

        // 3. WebView連携にあたってのAnalyticsInterface登録
        // WebView上でAnalyticsを呼び出したい場合に使う
        // Need to register device before adding JavascriptInterface.

        // 通知Device登録
        registerNotificationDevice()

        // The defaults apply when config has no entry: the bridge stays off, and the interface
        // name is AnalyticsInterface.
        val useAnalyticsInterfaceForWebBridge = NautilusConfig.getValueForKey("app_enable_inappbrowser_analytics_web_bridging", false).getBoolean()!!
        if (useAnalyticsInterfaceForWebBridge) {
            val name = NautilusConfig.getValueForKey("app_android_inappbrowser_analytics_js_interface_name", "AnalyticsInterface").getStringValue()!!
            NautilusWebHelper.addJavascriptInterface(NautilusAnalyticsJavaScriptInterface(this, name))
        }

        // 4. URLスキームの処理のためのWebViewClientを設定
        NautilusWebHelper.setWebViewClientFactory { progressRef, refresherRef, callback ->
            IntentSchemeWebViewClient(progressRef, refresherRef, callback, listOf("jp.naver.line.android"))
        }

        // registerPushTargetCid returns early once preferences record an earlier success, so later
        // initializations make no further request.
        registerPushTargetCid()
        registerNotificationDevice()
        if (useAnalyticsInterfaceForWebBridge) {
            val name = NautilusConfig.getValueForKey("app_android_inappbrowser_analytics_js_interface_name", "AnalyticsInterface").getStringValue()!!
            NautilusWebHelper.addJavascriptInterface(NautilusAnalyticsJavaScriptInterface(this, name))
        }

        // 6. Bannerのログ送信
        NautilusBanner.flushBannerActionLog(object : NautilusBanner.SendBannerLogResponseListener {
            // Each outcome of the banner log flush is only logged; nothing here retries.
            override fun onSuccess(result: Unit) {
                Plank.d("flushBannerActionLog onSuccess")
            }

            override fun onApiProcessFailure(error: BannerApiError) {
                Plank.d("flushBannerActionLog onApiProcessFailure")
            }

            override fun onFailure(exception: java.lang.Exception) {
                Plank.d("flushBannerActionLog onFailure")
            }
        })

        // 7. オープンソースライセンス画面のタイトル設定
        val titleString = NautilusConfig.getValueForKey("app_oss_licenses_screen_title", "").getStringValue()
        // An empty string is both the default and the sign to skip, so the licenses screen keeps
        // its own title unless config supplies one.
        if (!titleString.isNullOrEmpty()) {
            OssLicensesMenuActivity.setActivityTitle(titleString)
        }
    }

    /**
     * On Android 13 and above without notification permission, registration is called directly
     * with listeners that ignore every result. With permission, or on older versions, a background
     * worker is queued instead. For example, API 33 with the permission denied takes the direct
     * call.
     */
    private fun registerNotificationDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NautilusNotificationHandler.hasNotificationPermission(this)) {
            NautilusNotification.registerNotificationDevice(
                object : NautilusNotification.NotificationDeviceRegistrationResponseListener {
                    override fun onSuccess(result: String) { }
                    override fun onApiProcessFailure(error: NotificationApiError) { }
                    override fun onFailure(exception: Exception) { }
                }
            )
        } else {
            NautilusMessagingWorkerManager.enqueueRegistrationWorker(this)
        }
    }

    /**
     * The display and close hooks for in-app messages have empty bodies here; of these listener
     * methods only undisplayedInAppMessage logs anything.
     */
    override fun afterCloseInAppMessage(messageId: Int?) {

    }

    override fun afterDisplayInAppMessage(messageId: Int?) {

    }

    override fun beforeCloseInAppMessage(messageId: Int?) {

    }

    override fun beforeDisplayInAppMessage(messageId: Int?) {

    }

    override fun onClickActionButtonInAppMessage(messageId: Int?, buttonId: Int) {
    }

    override fun onClickCloseButtonInAppMessage(messageId: Int?) {
    }

    override fun undisplayedInAppMessage(eventId:String) {
        Plank.d("undisplayedInAppMessage: eventId = $eventId")
    }

    // endregion

    // region NautilusApplicationInterface methods

    override fun onActivityForceRestart(activity: Activity) {
        // Restarts the app from its launcher entry. The intent needs NEW_TASK because it is
        // started from the application context, and the old task is finished and removed first. If
        // the package has no launch intent, nothing happens and the activity stays.
        val intent = applicationContext.packageManager
                .getLaunchIntentForPackage(applicationContext.packageName)
        if (intent != null) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.finishAndRemoveTask()
            startActivity(intent)
        }
    }

    // endregion

    // region NotificationIntentProvider Override
    override fun provideIntent(
        command: String,
        pushId: String?,
        pushIdType: String?,
        pushTitle: String?
    ): Intent? {
        // The launch parameters travel to SplashActivity as extras. With CLEAR_TOP and NEW_TASK, a
        // tap drops any activities above an existing SplashActivity in its task.
        val bundle = LaunchedParams.createBundle(command, pushId, pushIdType, pushTitle)
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return intent
    }
    // endregion

    // region Activityからの参照用

    internal val onboardingVersioningCheckCallback: NautilusVersioning.Callback =
        object : NautilusVersioning.Callback {
            // Used for the startup check started from onNautilusInitialized. Unlike the foreground
            // callback, every result goes through NautilusOnboardingNavigation and none needs a
            // current activity; only the no-update result starts onboarding.
            override fun onNoUpdateAvailable() {
                Plank.d("onNoUpdateAvailable")
                initialVersionCheckFinished = true
                // 最新バージョンです
                executeOnboarding()
            }

            override fun onAppUpdateRequired() {
                Plank.d("onAppUpdateRequired")
                initialVersionCheckFinished = true
                showAppUpdateDialog(NautilusAppUpdateType.REQUIRED)
            }

            override fun onAppUpdateAvailable() {
                Plank.d("onAppUpdateAvailable")
                initialVersionCheckFinished = true
                showAppUpdateDialog(NautilusAppUpdateType.AVAILABLE)
            }

            // Both failure branches also mark the check as finished, so
            // initialVersionCheckFinished means that a result arrived, not that the version is
            // usable.
            override fun onApiProcessFailureCheckAppVersion(error: VersioningApiError) {
                Plank.d("onApiProcessFailureCheckAppVersion")
                initialVersionCheckFinished = true
                // APIエラー発生
                showUpdateCheckFailedDialog(error.errorMessage)
            }

            override fun onFailureCheckAppVersion(exception: Exception) {
                Plank.d("onFailureCheckAppVersion")
                initialVersionCheckFinished = true
                // 通信エラー発生
                showUpdateCheckFailedDialog(exception.message)
            }
        }

    private fun showAppUpdateDialog(type: NautilusAppUpdateType) {
        Plank.d("showAppUpdateDialog")
        NautilusOnboardingNavigation.showAppUpdateDialog(type)
    }

    private fun executeOnboarding() {
        NautilusOnboardingNavigation.startOnboarding()
    }

    private fun showUpdateCheckFailedDialog(message: String?) {
        NautilusOnboardingNavigation.showUpdateCheckFailedDialog(message)
    }

    private fun sendMoveAppForegroundEvent() {
        // Maps the recorded launch type to the analytics trigger; anything other than push or URL
        // scheme counts as OTHER.
        val launchType: NautilusBasicAnalyticsEvent.StartupTrigger = when (AppSettings.appLaunchType) {
            AppLaunchType.PUSH_NOTIFICATION -> NautilusBasicAnalyticsEvent.StartupTrigger.PUSH_NOTIFICATION
            AppLaunchType.URL_SCHEME -> NautilusBasicAnalyticsEvent.StartupTrigger.URL_SCHEME
            else -> NautilusBasicAnalyticsEvent.StartupTrigger.OTHER
        }
        // Push id and title are sent for any launch type, while the command and the URL are sent
        // only for their matching type. For example, a URL-scheme launch sends trigger URL_SCHEME,
        // the URL string as scheme and a null push action.
        val pushId: String? = AppSettings.appLaunchPushId
        val pushTitle: String? = AppSettings.appLaunchPushTitle
        val pushAction: String? = if (AppSettings.appLaunchType == AppLaunchType.PUSH_NOTIFICATION) {
            AppSettings.appLaunchPushCommand
        } else {
            null
        }
        val scheme: String? = if (AppSettings.appLaunchType == AppLaunchType.URL_SCHEME) {
            AppSettings.appLaunchUrl?.toString()
        } else {
            null
        }
        // INITIAL_LAUNCH and VERSION_UP map to their own states; every other running state is
        // reported as a usual launch.
        val startupState: NautilusBasicAnalyticsEvent.StartupState = when (AppSettings.runningState) {
            AppRunningState.INITIAL_LAUNCH -> NautilusBasicAnalyticsEvent.StartupState.INITIAL_LAUNCH
            AppRunningState.VERSION_UP -> NautilusBasicAnalyticsEvent.StartupState.UPGRADED_LAUNCH
            else -> NautilusBasicAnalyticsEvent.StartupState.USUALLY_LAUNCH
        }

        NautilusAnalytics.sendEvent(
            NautilusBasicAnalyticsEvent.MoveAppForeground(
                launchType,
                pushId,
                pushTitle,
                pushAction,
                scheme,
                startupState,
                // Cleared below, so only the first foreground event in this process carries true.
                isStartApp
            )
        )

        // The launch parameters are cleared once this event has used them.
        AppSettings.clearAppLaunchParams()

        // 初回起動以外はフラグを折る
        isStartApp = false
    }

    /**
     * The result listener is registered before the dialog is shown, with the activity as lifecycle
     * owner, so a choice is delivered only while that activity is alive. A new registration for
     * the same request key replaces the previous one.
     */
    private fun showUpdateCheckFailedDialog(activity: FragmentActivity, message: String?) {
        // リスナー登録
        activity.supportFragmentManager.setFragmentResultListener(
            UpdateCheckFailedDialogFragment.REQUEST_KEY, activity
        ) { _, bundle ->
            when (CheckFailedAction.parse(bundle)) {
                // Retry reruns the foreground check, which can show this dialog again if that
                // check fails too.
                CheckFailedAction.RETRY_UPDATE_CHECK -> {
                    NautilusVersioning.checkVersion(onForegroundVersioningCheckCallback)
                }
                CheckFailedAction.FINISH_APP -> {
                    activity.finishAndRemoveTask()
                }
                // A maintenance-retry choice and a bundle that does not parse are both ignored
                // here.
                CheckFailedAction.RETRY_MAINTENANCE_CHECK -> {}
                null -> {}
            }
        }

        UpdateCheckFailedDialogFragment
            .newInstance(message)
            .show(activity.supportFragmentManager, UpdateCheckFailedDialogFragment.TAG)
    }

    /**
     * Fallback used when the current activity has no onboarding listener. A required update goes
     * to the AppSettings dialog with no listener. For an optional update only a cancel is
     * forwarded, and only to an activity that implements the onboarding listener.
     */
    private fun showAppUpdateDialog(activity: FragmentActivity, type: NautilusAppUpdateType) {
        when (type) {
            NautilusAppUpdateType.REQUIRED -> {
                AppSettings.showUpdateRequiredDialog(activity)
            }
            NautilusAppUpdateType.AVAILABLE -> {
                AppSettings.showUpdateAvailableDialog(activity, object : AppSettings.UpdateAvailableDialogListener {
                    override fun onPositive() {

                    }

                    override fun onNegative() {

                    }

                    override fun onCancel() {
                        if (activity is NautilusOnboardingNavigation.NautilusOnboardingNavigationListener) {
                            activity.onAppUpdateAvailableDialogCanceled()
                        }
                    }
                })
            }
        }
    }

    // endregion

    // region application private

    private fun isTransitionCoupon(transitionParams: String): Boolean {
        // Only the text before the first colon is compared. For example, "individual_coupon:42"
        // yields "individual_coupon" and matches, while a string with no colon is compared whole.
        val route = transitionParams.split(":")[0]
        return route == CoreAppNavigation.COUPON_LIST.path || route == "individual_coupon"
    }

    /**
     * Nothing is shown when no activity is current, so a blocked coupon transition then ends with
     * no message to the user.
     */
    private fun showNoLoginErrorDialog() {
        currentActivity?.get()?.let { activity ->
            val errorMessage = getString(R.string.error_dlg_coupon_not_login)
            DialogUtil.showAlertDialog(
                activityContext = activity,
                message = errorMessage
            )
        }
    }

    private fun setUpTransaction() {
        // Handles transitions requested by messages: in-app routes go through navigation after the
        // coupon login check, and URLs open in a Custom Tab over the current activity.
        NautilusMessaging.setTransactionListener(object : NautilusTransactionListener {
            override fun invokeInAppTransition(transitionParams: String) {
                if (isTransitionCoupon(transitionParams)) {
                    // クーポン画面への遷移の場合
                    if (LoginManager.isLogin().not()) {
                        // 会員登録されていない場合にはナビゲートしない
                        showNoLoginErrorDialog()
                        return
                    }
                }

                NautilusNavigation.navigate(transitionParams)
            }

            // The current activity hosts the tab, and the URL is converted to an Android Uri
            // through its string form.
            override fun transactUrl(url: URL) {
                val activity = currentActivity?.get()!!
                val uri = Uri.parse(url.toString())
                NautilusWebHelper.launchUrl(activity, uri, URLBrowseType.CHROME_CUSTOM_TABS)
            }

            override fun isAppHandlingTransactUrl(url: URL): Boolean {
                // trueを返すとtransactUrlが呼ばれる。Falseの場合ブラウザに委譲される。
                return true
            }
        })

        // PushBox通知一覧にクリックリスナーを渡す
        NautilusNotificationUi.setNotificationListItemOnClickListener(object : NautilusNotificationListItemOnClickListener {
            // The return value says whether the click was handled. A missing transition parameter
            // returns false, and an http or https value opens a Custom Tab and returns true.
            // Anything else goes through the coupon login check and then navigation, whose result
            // is returned.
            override fun onClickNotification(remoteMessage: RemoteMessageForView): Boolean {
                val transitionParameter = remoteMessage.transitionParameter ?: return false

                // The non-short-circuit or evaluates both checks, and a match on either sends the
                // value down the browser path before the coupon check, so a web URL is never
                // treated as a route.
                if (URLUtil.isHttpUrl(transitionParameter) or URLUtil.isHttpsUrl(transitionParameter)) {
                    val uri = Uri.parse(transitionParameter) ?: return true
                    val activity = currentActivity?.get()!!
                    NautilusWebHelper.launchUrl(activity, uri, URLBrowseType.CHROME_CUSTOM_TABS)
                    return true
                }

                if (isTransitionCoupon(transitionParameter)) {
                    // クーポン画面への遷移の場合
                    if (LoginManager.isLogin().not()) {
                        // 会員登録されていない場合にはナビゲートしない
                        showNoLoginErrorDialog()
                        return false
                    }
                }

                // The push id is passed as a string under notificationPushId, alongside the route.
                return NautilusNavigation.navigate(
                    transitionParameter,
                    mapOf(
                        "notificationPushId" to remoteMessage.pushId.toString()
                    )
                )
            }
        })
    }

    /**
     * Registers the current CId as a push target once. After a success the preference flag makes
     * later calls return early, while a failure leaves the flag unset so the next initialization
     * tries again. With no current CId it returns without a request.
     */
    private fun registerPushTargetCid() {
        val pref = PreferencesManager(this)

        if (pref.isRegisteredPushTargetCid()) return

        val cid = NautilusIdentify.getCurrentCId() ?: return

        NautilusNotification
            .registerPushTarget(RegistrationTarget.CId(cid),
                object : NautilusNotification.RegisterPushTargetResponseListener {
                    override fun onSuccess(result: Unit) {
                        pref.setRegisteredPushTargetCid(true)
                    }

                    override fun onApiProcessFailure(error: NotificationApiError) { }
                    override fun onFailure(exception: Exception) { }
                })
    }

    /**
     * The dialog cannot be cancelled, and its button moves the task to the back instead of
     * finishing it, so returning to the app starts an activity and shows the dialog again. Posting
     * through runOnUiThread lets callers on any thread show it.
     */
    private fun showAppUnavailableDialog(activity: Activity) {
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(R.string.ma2_app_unavailable_error_dialog_title)
                .setMessage(R.string.ma2_app_unavailable_error_dialog_message)
                .setPositiveButton(R.string.ma2_app_unavailable_error_dialog_button) { di, _ ->
                    di.dismiss()
                    // アプリは終了はせず、バックグランドへ押し出す
                    activity.moveTaskToBack(true)
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Same non-cancellable form as the unavailable dialog, but the button runs the caller's action
     * after dismissing; processNautilusIllegalState passes an action that finishes the activity
     * and removes its task.
     */
    private fun showAppRestrictedDialog(activity: Activity, callback: () -> Unit) {
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(R.string.ma2_app_restricted_error_dialog_title)
                .setMessage(R.string.ma2_app_restricted_error_dialog_message)
                .setPositiveButton(R.string.ma2_app_restricted_error_dialog_button) { di, _ ->
                    di.dismiss()
                    callback()
                }
                .setCancelable(false)
                .show()
        }
    }

    // endregion
}
