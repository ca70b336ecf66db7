/*
 * Hosts the app's main screen. On creation it builds the bottom navigation menu and a matching
 * navigation graph from numbered NautilusConfig tab keys, then wires notification permission
 * handling, back handling and TopViewModel observers. Each onResume consumes, once, any pending
 * launch URL from AppSettings and any push command from the launch intent, routing them to tabs,
 * in-app screens or a browser. Location requests from other screens are held in locationCallback
 * until a permission-result method resolves them. The tab ids serve as both menu item ids and
 * graph destination ids, which is what lets selection, navigation and back handling stay in step.
 */
package com.seldedex.ma2.app

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navigation
import androidx.navigation.ui.NavigationUI

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.seldedex.fulton.fultonutil.ScreenUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.appnavigation.NautilusBottomNavigationViewHost
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.apputil.PermitNotificationRequest
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.content.view.ContentDetailActivityIntentCreator
import com.seldedex.ma2.content.view.ContentForView
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusApplicationInterface
import com.seldedex.ma2.core.location.NautilusLocationProvider
import com.seldedex.ma2.custom.handler.CustomWebHandler
import com.seldedex.ma2.custom.util.CustomAnalyticsEvent
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.custom.view.TopViewModel
import com.seldedex.ma2.databinding.ActivityMainBinding
import com.seldedex.ma2.lottery_ui.view.NautilusLotteryDetailActivityIntentCreator
import com.seldedex.ma2.navigation.CoreAppIntentCreatorDispatcher
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.navigation.MA1CompatibleNavigation
import com.seldedex.ma2.notification.NautilusMessagingWorkerManager
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusNotificationHandler
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.notification.PushOpenType
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.util.imaging.ImagingUtil
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType

import kotlinx.coroutines.launch

import permissions.dispatcher.PermissionRequest

internal class MainActivity : AppCompatActivity(), NautilusLocationProvider, ContentDetailActivityIntentCreator,
    NautilusLotteryDetailActivityIntentCreator, NautilusBottomNavigationViewHost {

    companion object {
        private const val TAG = "MainActivity"

        fun createIntent(context: Context) = Intent(context, MainActivity::class.java)
    }

    // Bottom navigation

    // ボトムナビゲーション用のナビゲーショングラフと各タブのデスティネーションID
    object nav_graph {
        /**
         * Id of the whole navigation graph built in setUpBottomNavigation; it differs from every
         * tab id below, so the graph and its destinations never share an id.
         */
        const val id = 1

        /**
         * Each tab id is used as both the menu item id and the fragment destination id, so
         * NavigationUI can match a tapped item to its destination and back() can select a tab from
         * a destination id.
         */
        object dest {
            const val tab1 = 2
            const val tab2 = 3
            const val tab3 = 4
            const val tab4 = 5
            const val tab5= 6
            const val tab6 = 7
        }
    }

    /**
     * Maps a 1-based tab slot to its destination id. Any slot outside 1..6 gives null, so
     * selectTab(0) or selectTab(7) does nothing.
     */
    private fun destId(i: Int): Int? = when(i) {
        1 -> nav_graph.dest.tab1
        2 -> nav_graph.dest.tab2
        3 -> nav_graph.dest.tab3
        4 -> nav_graph.dest.tab4
        5 -> nav_graph.dest.tab5
        6 -> nav_graph.dest.tab6
        else -> null
    }

    /**
     * Inverse of destId, used by navigate() to find which config slot a graph node came from.
     */
    private fun tabIndex(destId: Int): Int? = when(destId) {
        nav_graph.dest.tab1 -> 1
        nav_graph.dest.tab2 -> 2
        nav_graph.dest.tab3 -> 3
        nav_graph.dest.tab4 -> 4
        nav_graph.dest.tab5 -> 5
        nav_graph.dest.tab6 -> 6
        else -> null
    }

    /**
     * Runs two separate passes over slots 1..6: the first fills the menu from title and image
     * keys, the second fills the graph from screen keys. Each pass stops at its own first gap, so
     * the two passes can end at different slots.
     */
    private fun setUpBottomNavigation(bottomNavigation: BottomNavigationView) {
        // Clearing first means a second call rebuilds the menu rather than appending duplicate
        // items.
        bottomNavigation.menu.clear()
        for (i in 1..6) {
            // Slots must be contiguous. If slot 3 has a blank title and a blank image, slots 4 to
            // 6 are skipped even when they are configured. A blank title alone still adds an item.
            val title = tabBarItemTitle(i) ?: break
            val image = tabBarItemImage(i) ?: break
            if (title.isBlank() && image.isBlank()) break
            val selectedImage = tabBarItemSelectedImage(i)
            val destId = destId(i) ?: break
            val menuItem = bottomNavigation.menu.add(Menu.NONE, destId, Menu.CATEGORY_SECONDARY, title)
            // Falls back to the bundled small notification icon when the configured drawable name
            // cannot be resolved.
            val defaultIcon = ImagingUtil.getDrawableFromConfig(this, R.drawable::class.java, image, R.drawable.ma2_push_notification_icon_small)
            // デフォルト画像
            if (selectedImage.isNullOrBlank()) {
                menuItem.icon = defaultIcon
                continue
            }
            // 選択時の画像が取得できた場合、State_List_Drawableに追加
            when (val selectIcon = ImagingUtil.getDrawableFromConfig(this, R.drawable::class.java, selectedImage, R.drawable.ma2_push_notification_icon_small)) {
                null -> { menuItem.icon = defaultIcon } // アセットから画像を取得できなかった場合はデフォルトの表示をして終了
                else -> {
                    // The selected state is added before its negation because a StateListDrawable
                    // uses the first state that matches. The second entry covers every unselected
                    // case.
                    val stateIcon = StateListDrawable()
                    stateIcon.addState(intArrayOf(android.R.attr.state_selected), selectIcon)
                    stateIcon.addState(intArrayOf(-android.R.attr.state_selected), defaultIcon)
                    menuItem.icon = stateIcon
                }
            }
        }

        // The cast throws if the content container does not hold a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.home_main_content_view) as NavHostFragment
        navHostFragment.navController.apply {
            // The graph always starts at tab1's destination, so the first slot's screen decides
            // the initial page.
            graph = navigatorProvider.navigation(nav_graph.id, nav_graph.dest.tab1) {
                for (i in 1..6) {
                    // A missing or empty screen value ends this pass regardless of how many menu
                    // items the first pass added.
                    val path = tabBarItemScreenType(i) ?: break
                    val destId = destId(i) ?: break
                    if (path.isEmpty()) break
                    Plank.d(TAG, "screen:$path destId:$destId")
                    // Registers the fragment for the configured screen path under the same id as
                    // its menu item.
                    NautilusNavigation.addFragmentDestination(this, path, destId)
                }
            }
        }
        // Returning false leaves the current selection unchanged. This is how login-gated tabs
        // refuse the tap after sending their analytics.
        bottomNavigation.setOnItemSelectedListener {
            // Any tab tap first hides the floating membership card.
            binding.membershipCardLayout.setDisplayMemberInfo(null)
            when (it.itemId) {
                nav_graph.dest.tab1 -> { CustomAnalyticsEvent.TapHomeTab().send() } // ホーム
                nav_graph.dest.tab2 -> { // クーポン
                    val pointCard = LoginManager.getPointCardNumber().orEmpty()
                    MarketingCloudManager.sendCouponEvent("CouponList", pointCard)
                    CustomAnalyticsEvent.TapCouponTab().send()
                    // Analytics and the coupon event are sent before the login check, so a blocked
                    // tap is still counted.
                    if (!LoginManager.isLogin()) {
                        val message = getString(R.string.error_dlg_coupon_not_login)
                        topViewModel.showErrorMessage(message)
                        return@setOnItemSelectedListener false
                    }
                }
                // This tab never navigates and always returns false. When logged in it asks the
                // view model for card info, and the observer in onCreate then shows the floating
                // card.
                nav_graph.dest.tab3 -> { // メンバーカード
                    CustomAnalyticsEvent.TapWorkMemberCard.send()
                    if (!LoginManager.isLogin()) {
                        val message = getString(R.string.error_dlg_member_card_login_required_message)
                        topViewModel.showErrorMessage(message)
                    } else {
                        topViewModel.updateFloatingMemberCardInfoState()
                    }

                    return@setOnItemSelectedListener false
                }
                nav_graph.dest.tab4 -> { // マイカー情報
                    val pointCard = LoginManager.getPointCardNumber().orEmpty()
                    MarketingCloudManager.sendTapEvent("MyCarInfo", pointCard)
                    CustomAnalyticsEvent.TapMyCarInfoFromTab().send()
                    if (!LoginManager.isLogin()) {
                        val message = getString(R.string.error_dlg_my_car_info_not_login)
                        topViewModel.showErrorMessage(message)
                        return@setOnItemSelectedListener false
                    }
                }
                // The contents tab has no login check.
                nav_graph.dest.tab5 -> { // コンテンツ
                    val pointCard = LoginManager.getPointCardNumber().orEmpty()
                    MarketingCloudManager.sendTapEvent("Notification", pointCard)
                    CustomAnalyticsEvent.TapContentsTab().send()
                }
            }
            // Closes the drawer before navigating. The result of onNavDestinationSelected becomes
            // the listener's return value, so a failed navigation also keeps the old selection.
            binding.drawerLayout.close()
            NavigationUI.onNavDestinationSelected(it, navHostFragment.navController)
        }
    }

    /**
     * Keys follow the pattern app_tab_bar_item_<n>_<field>. A null stringValue makes the setup
     * loops stop at that slot.
     */
    private fun tabBarItemTitle(num: Int) = NautilusConfig.getValueForKey("app_tab_bar_item_${num}_title", "").stringValue
    private fun tabBarItemImage(num: Int) = NautilusConfig.getValueForKey("app_tab_bar_item_${num}_image", "").stringValue
    private fun tabBarItemSelectedImage(num: Int) = NautilusConfig.getValueForKey("app_tab_bar_item_${num}_selected_image", "").stringValue
    private fun tabBarItemScreenType(num: Int) = NautilusConfig.getValueForKey("app_tab_bar_item_${num}_screen", "").stringValue

    /**
     * Lazy, so the ViewModel is only fetched when first used after the activity exists. The
     * factory receives the application.
     */
    private val topViewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            TopViewModel.Factory(application)
        ).get(TopViewModel::class.java)
    }

    /**
     * Stays unset when onCreate returns early because config is not ready, so nothing that touches
     * binding may run in that case.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * Holds at most one pending location request. A new request replaces it, and every result path
     * calls it and then nulls it, so each callback fires at most once.
     */
    private var locationCallback: NautilusLocationProvider.Callback? = null

    /**
     * True only while an unhandled push command from the launch intent is pending.
     * clearAppLaunchPushNotification resets it.
     */
    private var launchedFromNotification = false
    private var launchedParams: LaunchedParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without loaded config the tabs cannot be built, so the application is asked to restart
        // the activity, and the rest of setup is skipped.
        if (!NautilusConfig.isReady()) {
            (application as? NautilusApplicationInterface)?.onActivityForceRestart(this)
            return
        }

        // Created before any registration work below, which may lead to posted notifications.
        NautilusNotificationHandler.createNotificationChannel(applicationContext)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val bottomNavigation = binding.homeNavigation
        bottomNavigation.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
        // The graph must exist before onResume, because launch URLs and push commands navigate
        // through it.
        setUpBottomNavigation(bottomNavigation)

        launchedParams = LaunchedParams.parse(intent.extras)
        // For example, extras carrying a push command set this to true, and onResume then routes
        // that command.
        launchedFromNotification = launchedParams?.appLaunchPushCommand != null

        // Run by PermitNotificationRequest after registration finishes: it queues the registration
        // worker and reports the notification state.
        val onRegistrationFinished = Runnable {
            NautilusMessagingWorkerManager.enqueueRegistrationWorker(applicationContext)
            MarketingCloudManager.sendNotificationEvent(this)
        }
        val onSettingsEnabled = Runnable {
            // Device registration only happens on API 33 and above. On lower versions this
            // runnable does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NautilusNotification.registerNotificationDevice(object : NautilusNotification.NotificationDeviceRegistrationResponseListener {
                    override fun onSuccess(result: String) {
                        MarketingCloudManager.sendNotificationEvent(true)
                        Plank.d("registerNotificationDevice success: device id = $result")
                    }

                    override fun onApiProcessFailure(error: NotificationApiError) {
                        MarketingCloudManager.sendNotificationEvent(false)
                        Plank.d("registerNotificationDevice failure: error = $error")
                    }

                    override fun onFailure(exception: Exception) {
                        MarketingCloudManager.sendNotificationEvent(false)
                        Plank.d("registerNotificationDevice failure: exception = $exception")
                    }
                })
            }
        }

        // Added as a lifecycle observer so it can follow the activity's lifecycle itself.
        val checker = PermitNotificationRequest(this, null, onSettingsEnabled, onRegistrationFinished)
        lifecycle.addObserver(checker)

        this.lifecycleScope.launch {
            // The collection restarts each time the lifecycle reaches CREATED and is cancelled
            // when it falls below that state.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                checker.observePermitNotificationRequest()
            }
        }

        // All back presses go through back(), so the tab selection follows the back stack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                back()
            }
        })

        // Null values are ignored, and clearDialog is called after each dialog is shown.
        topViewModel.dialogInfo.observe(this) { info ->
            if(info == null) return@observe
            DialogUtil.showAlertDialog(this, message = info.message, onPositive = info.onPositive)
            topViewModel.clearDialog()
        }

        // A null login state counts as logged out, which hides the member info and logout items.
        topViewModel.isLoginState.observe(this) { isLogin ->
            binding.drawerMenu.memberInfoView.visibility = if(isLogin == true) View.VISIBLE else View.GONE
            binding.drawerMenu.drawerMenuItemLogout.visibility = if(isLogin == true) View.VISIBLE else View.GONE
        }

        // Screen brightness is maximized while the floating card is shown and restored when the
        // state becomes null.
        topViewModel.floatingMemberCardInfoState.observe(this) { info ->
            if (info != null) {
                binding.membershipCardLayout.setDisplayMemberInfo(info)
                ScreenUtil.maximizeBrightness(activity = this)
            } else {
                ScreenUtil.restoreBrightness(activity = this)
            }
        }
        // Tapping the card hides it and resets the card state in the view model.
        binding.membershipCardLayout.root.setOnClickListener {
            binding.membershipCardLayout.setDisplayMemberInfo(null)
            topViewModel.resetFloatingMemberCardInfoState()
        }
    }

    // NautilusLocationProviderの実装

    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) {
        // Stores the callback before the permission check. requestLocation and the denial handlers
        // below all report to this stored callback.
        locationCallback = callback
        MainActivityPermissionsDispatcher.requestLocationWithPermissionCheck(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forwards the result so MainActivityPermissionsDispatcher can continue the location flow.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // Posted to the main looper so routing runs after the current onResume pass completes.
        Handler(Looper.getMainLooper()).post {
            AppSettings.appLaunchUrl?.let { uri ->
                uri.host ?: return@post
                // ログインチェック（未ログインの場合、クーポン系のURLはクーポン一覧を表示）
                if (!LoginManager.isLogin()) {
                    // For logged-out users, any coupon host is redirected to the coupon list
                    // instead of its specific page.
                    when (uri.host) {
                        // クーポン一覧のURL
                        "individual_active_coupon", "individual_coupon", "common_coupon", "coupon_store" -> {
                            navigateFromScheme(CoreAppNavigation.COUPON_LIST.path)
                            return@post
                        }
                        "http", "https" -> {}
                        else -> {
                            // The query wins over the path. Host shop with query id=5 becomes
                            // shop:id=5, and host shop with path /12/3 becomes shop:12:3.
                            val params = uri.query?.let { ":$it" } ?: uri.path?.replace("/", ":").orEmpty()
                            navigateFromScheme("${uri.host}$params")
                            return@post
                        }
                    }
                } else if (uri.host != "http" && uri.host != "https") {
                    navigateFromScheme("${uri.host}${uri.path?.replace("/", ":").orEmpty()}")
                    return@post
                }
                // Cleared before launching, so a later resume does not open the same URL again.
                AppSettings.appLaunchUrl = null
                // 先頭の「スキーム://」を除いた部分を表示するURLとして扱う
                val urlString = uri.toString().removePrefix("${uri.scheme}://")
                NautilusWebHelper.launchUrl(this, Uri.parse(urlString), URLBrowseType.WEB_VIEW)
            }
        }

        // Sent on every resume, not only on launches from a notification.
        MarketingCloudManager.sendNotificationEvent(this)
        if (launchedFromNotification) {
            launchedParams?.appLaunchPushCommand?.let { command ->
                // 通知からのクーポン遷移で未ログイン時、エラー表示
                if (command.isTransitionCoupon()) {
                    if (!LoginManager.isLogin()) {
                        val message = getString(R.string.error_dlg_coupon_not_login)
                        DialogUtil.showAlertDialog(this, message = message)
                        return@let
                    }
                }
                // TOKUBAI and RESERVATION commands are parsed as URIs and opened in Chrome Custom
                // Tabs. Every other command goes to in-app navigation.
                val uriFrom = CustomWebHandler.getUrlFrom(command, this)
                if (uriFrom == CustomWebHandler.UrlFrom.TOKUBAI || uriFrom == CustomWebHandler.UrlFrom.RESERVATION) {
                    Uri.parse(command)?.let { uri ->
                        NautilusWebHelper.launchUrl(this, uri, URLBrowseType.CHROME_CUSTOM_TABS)
                    }
                } else {
                    NautilusNavigation.navigate(command)
                }
            }
            // Must run before launchedParams is nulled below, because it reads the push ids from
            // it.
            registerOpenPushMessage()
            clearAppLaunchPushNotification()
        }
        // Cleared on every resume, so the launch data is handled at most once.
        launchedParams = null
        // onPause restores brightness, so it is raised again here if the card is still showing.
        if (topViewModel.floatingMemberCardInfoState.value != null) {
            ScreenUtil.maximizeBrightness(activity = this)
        }
    }

    // ログインが必要なクーポン遷移に該当しているかの判定
    private fun String.isTransitionCoupon(): Boolean {
        // Looks only at the segment before the first colon, so individual_coupon:42 counts as a
        // coupon transition. split always returns at least one element.
        val path = this.split(":").getOrNull(0) ?: return false
        return when (path) {
            CoreAppNavigation.COUPON_LIST.path, "individual_coupon" -> true
            else -> false
        }
    }

    override fun onPause() {
        super.onPause()
        // Undoes any brightness raised for the membership card.
        ScreenUtil.restoreBrightness(activity = this)
    }

    private fun registerOpenPushMessage() {
        // Both the push id and its type must parse as Int. If either is missing or malformed,
        // nothing is sent.
        val pushId = launchedParams?.appLaunchPushId?.toIntOrNull() ?: return
        val pushCategory = launchedParams?.appLaunchPushIdType?.toIntOrNull() ?: return
        NautilusNotification.registerOpenPushMessage(pushId, pushCategory, PushOpenType.NOTIFICATION, NautilusApp.latestLocation)
    }

    private fun clearAppLaunchPushNotification() {
        // Replacing the extras with an empty Bundle removes the push data from the intent.
        intent.replaceExtras(Bundle())
        launchedFromNotification = false
    }

    //////////////////////////////////////////////////////////
    // 以降の実装は主にACCESS_COARSE_LOCATION用
    /////////////////////////////////////////////////////////////////
    fun requestLocation() {
        // Asks for the last known location rather than a fresh fix.
        val client: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)
        client.lastLocation?.let { task ->
            task.addOnSuccessListener { location ->
                if (location != null) {
                    locationCallback?.onSuccessUpdateLocation(location)
                    locationCallback = null
                }
                locationCallback?.onFailureUpdateLocation()
                locationCallback = null
            }
            task.addOnFailureListener {
                locationCallback?.onFailureUpdateLocation()
                locationCallback = null
            }
        } ?: run {
            locationCallback?.onFailureUpdateLocation()
            locationCallback = null
        }
    }

    /**
     * If approximate location is already granted on API 31 and above, that is used without showing
     * the rationale dialog.
     */
    fun showRationaleForLocation(request: PermissionRequest) {
        if (isAccessCoarseLocationGranted()) {
            requestLocation()
            return
        }

        // The dialog cannot be cancelled, so the request always ends in either proceed or cancel.
        AlertDialog.Builder(this)
            .setPositiveButton("許可") { _, _ -> request.proceed() }
            .setNegativeButton("拒否") { _, _ ->  request.cancel() }
            .setCancelable(false)
            .setTitle("位置情報許諾")
            .setMessage("現在位置の取得を行うため、位置情報にアクセスを行います")
            .create().show()
    }

    /**
     * When precise location is denied but coarse is granted, the lookup still runs. Otherwise the
     * caller gets a failure.
     */
    fun onLocationDenied() {
        if (isAccessCoarseLocationGranted()) {
            requestLocation()
            return
        }

        locationCallback?.onFailureUpdateLocation()
        locationCallback = null
    }

    /**
     * Same fallback as onLocationDenied when the user chose not to be asked again.
     */
    fun onLocationNeverAskAgain() {
        if (isAccessCoarseLocationGranted()) {
            requestLocation()
            return
        }

        locationCallback?.onFailureUpdateLocation()
        locationCallback = null
    }

    /**
     * Always false below API 31, whatever permissions are granted.
     */
    private fun isAccessCoarseLocationGranted(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

/******************************************************************************************************************/
    // MA1互換のパスをMA2のパスに変換し、該当するタブを選択する
    override fun navigate(path: String): Boolean {
        // A trailing colon is matched against the compatible path plus a colon, so foo: matches
        // the entry whose path is foo. Paths with no entry pass through unchanged.
        val ma2Path = MA1CompatibleNavigation.values().firstOrNull {
            if (path.endsWith(":")) "${it.path}:" == path else it.path == path
        }?.ma2Path ?: path

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.home_main_content_view) as NavHostFragment
        // Logs every graph node together with the screen configured for its slot.
        navHostFragment.navController.graph.forEach { Plank.d("path:${tabIndex(it.id)?.let { index -> tabBarItemScreenType(index) }}, id:${it.id}") }
        // Selecting the item runs the item-selected listener with its login checks. The method
        // returns true whenever a matching destination exists, even if that listener then refuses
        // the tab.
        navHostFragment.navController.graph.find { tabIndex(it.id)?.let { index -> tabBarItemScreenType(index) } == ma2Path }?.also {
            binding.homeNavigation.selectedItemId = it.id

            return true
        }
        return false
    }

    private fun navigateFromScheme(path: String) {
        // Cleared first so the next onResume does not route the same URL again.
        AppSettings.appLaunchUrl = null

        // TOP and CONTENT_LIST are handled by selecting tabs 1 and 5. Every other path goes to
        // NautilusNavigation with this activity.
        when (path) {
            CoreAppNavigation.TOP.path -> selectTab(1)
            CoreAppNavigation.COUPON_LIST.path -> NautilusNavigation.navigate(this, path)
            CoreAppNavigation.WEB_RESERVATION_WORK.path -> NautilusNavigation.navigate(this, path)
            CoreAppNavigation.MY_CAR_INFO.path -> NautilusNavigation.navigate(this, path)
            CoreAppNavigation.CONTENT_LIST.path -> selectTab(5)
            else -> NautilusNavigation.navigate(this, path)
        }
    }

    ////////////////////////////////////////////////////////////

    fun getNavController(): NavController {
        // Same cast as in setUpBottomNavigation; it throws if the container is not a
        // NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.home_main_content_view) as NavHostFragment
        return navHostFragment.navController
    }

    fun getDrawerLayout() = binding.drawerLayout

    /**
     * Setting selectedItemId goes through the item-selected listener, so login checks and
     * analytics apply here too.
     */
    fun selectTab(tabIndex: Int) {
        destId(tabIndex)?.let { binding.homeNavigation.selectedItemId = it }
    }

    /**
     * Every drawer item shares one listener, which tells the items apart by the clicked view.
     */
    fun setNavigationDrawerOnClickListener(listener: OnClickDrawerListener) {
        binding.drawerMenu.apply {
            drawerMenuItemMemberUpdate.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemPurchaseHistory.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemWorkHistory.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemOfficialSite.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemIntro.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemHowToUse.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemFaq.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemTermsOfUse.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemPrivacyPolicy.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemLicense.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemLogout.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
            drawerMenuItemShopLocator.setOnClickListener { listener.onClick(binding.drawerLayout, it) }
        }
    }

    interface OnClickDrawerListener {
        fun onClick(drawerMenu: DrawerLayout, item: View)
    }

    /**
     * When there is nothing left to pop, the activity finishes. Otherwise the bottom bar is set to
     * the new current destination's id.
     */
    fun back() {
        val mainBackStackFragment = supportFragmentManager.findFragmentById(R.id.home_main_content_view) as NavHostFragment
        val result = mainBackStackFragment.navController.popBackStack()
        if (!result) {
            finish()
            return
        }
        mainBackStackFragment.navController.currentDestination?.let { destination ->
            binding.homeNavigation.selectedItemId = destination.id
        }
    }

    /**
     * Intent creation is delegated to CoreAppIntentCreatorDispatcher.
     */
    override fun createContentDetailActivityIntent(context: Context, content: ContentForView) =
        contentIntentCreatorDelegate.createContentDetailActivityIntent(context, content)

    override fun createLotteryDetailActivityIntent(context: Context, lotteryId: Int) =
        lotteryIntentCreatorDelegate.createLotteryDetailActivityIntent(context, lotteryId)

    /**
     * Both delegates refer to the same CoreAppIntentCreatorDispatcher object.
     */
    private val contentIntentCreatorDelegate = CoreAppIntentCreatorDispatcher
    private val lotteryIntentCreatorDelegate = CoreAppIntentCreatorDispatcher

}
