/*
 * Runs the home screen: it inflates a data-bound layout tied to an activity-scoped TopViewModel
 * and wires buttons, tiles, drawer items and banner taps to analytics or marketing events,
 * followed by navigation, a web page or an external app. Content and coupon lists flow from the
 * view model's LiveData into lists that are cleared and refilled in place, capped at ten items,
 * and back two horizontal RecyclerViews. Each resume re-fetches lists, notifications and member
 * info, recomputes the login-dependent button rows and may show the in-app review prompt. Web
 * pages open as a WebServiceFragment that replaces the main content container and adds a back
 * stack entry. A flow of login-ID notifications, collected while the view is started, shows one
 * blocking dialog at a time that leads to a mail address verification page.
 */
package com.seldedex.ma2.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.banner.Banner
import com.seldedex.ma2.banner.NautilusBanner
import com.seldedex.ma2.banner.NautilusBannerAppLink
import com.seldedex.ma2.banner.NautilusBannerViewActionListener
import com.seldedex.ma2.banner.NautilusBannerWebLink
import com.seldedex.ma2.content.Content
import com.seldedex.ma2.content.ContentType
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.CouponType
import com.seldedex.ma2.custom.util.CustomAnalyticsEvent
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.custom.util.ResourceUtil
import com.seldedex.ma2.custom.util.startIntroduction
import com.seldedex.ma2.custom.util.toDate
import com.seldedex.ma2.custom.view.ContentAdapter
import com.seldedex.ma2.custom.view.CouponAdapter
import com.seldedex.ma2.custom.view.LoginActivity
import com.seldedex.ma2.custom.view.NotificationActivity
import com.seldedex.ma2.custom.view.TopViewModel
import com.seldedex.ma2.custom.view.WebServiceFragment
import com.seldedex.ma2.databinding.FragmentTopBinding
import com.seldedex.ma2.introduction.NautilusIntroduction
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.navigation.CoreAppNavigationRoute
import com.seldedex.ma2.view.browser.URLBrowseType
import com.seldedex.ma2.view.browser.launchUrl

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

import kotlinx.coroutines.launch

/**
 * The layout id given to the constructor is not what gets shown, because onCreateView is
 * overridden and returns the root of a binding inflated there.
 */
class TopFragment : Fragment(R.layout.fragment_top) {

    /**
     * Holds the binding only between onCreateView and onDestroyView, so the view hierarchy is not
     * kept alive while the fragment sits on the back stack.
     */
    private var _binding: FragmentTopBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView, for example from a callback that outlives the view.
     */
    private val binding: FragmentTopBinding
        get() = checkNotNull(_binding)

    /**
     * The cast throws if the fragment is detached or hosted by any activity other than
     * MainActivity, so every use assumes an attached MainActivity.
     */
    private val mainActivity: MainActivity
        get() = activity as MainActivity

    /**
     * Scoped to the activity's ViewModelStore, so the instance survives this fragment's view being
     * recreated and is the same object any other fragment of that activity gets for TopViewModel.
     * Lazy creation defers requireActivity until first use, which must come after attach.
     */
    private val topViewModel: TopViewModel by lazy {
        ViewModelProvider(
            requireActivity().viewModelStore,
            TopViewModel.Factory(requireActivity().application)
        ).get(TopViewModel::class.java)
    }

    /**
     * Both adapters are created in onViewCreated, and the LiveData observers are registered only
     * after that, so updateContentList and updateCouponList never see them uninitialized.
     */
    private lateinit var contentListAdapter: ContentAdapter
    private lateinit var couponListAdapter: CouponAdapter

    /**
     * Sets the view model and the view lifecycle owner on the binding so layout expressions
     * observe LiveData only while the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTopBinding.inflate(inflater, container, false).apply {
            viewModel = topViewModel
            lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Released here so the binding getter fails fast instead of touching views that are no
        // longer shown.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The AppBarConfiguration built from the whole graph, with the activity's drawer as
        // openable layout, makes the toolbar show the drawer icon on top-level destinations and
        // the up arrow elsewhere.
        val navController = mainActivity.getNavController()
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(mainActivity.getDrawerLayout())
            .build()

        // The drawer belongs to the activity, so this fragment registers its own item handler each
        // time its view is created.
        mainActivity.setNavigationDrawerOnClickListener(drawerMenuListener)
        NavigationUI.setupWithNavController(binding.toolbar, navController, appBarConfiguration)

        // Login runs in a separate activity; onResume re-runs updateVisibilityTopButtons when the
        // user comes back, which reflects the new login state.
        binding.unLoggedInView.loginButton.setOnClickListener {
            CustomAnalyticsEvent.TapLoginButton().send()
            startActivity(LoginActivity.createIntent(requireActivity()))
        }

        // The registration URL arrives through a callback rather than a return value, and only
        // then is it opened outside the app.
        binding.unLoggedInView.linkCardButton.setOnClickListener {
            CustomAnalyticsEvent.TapLoginOnMemberAttributeRegister().send()

            topViewModel.createMemberRegistrationUrl { uri ->
                requireContext().launchUrl(uri, URLBrowseType.EXTERNAL_APP)
            }
        }

        // Shares its analytics event and URL flow with the link-card button and also sends a
        // marketing signup event.
        binding.unLoggedInView.registerButton.setOnClickListener {
            CustomAnalyticsEvent.TapLoginOnMemberAttributeRegister().send()
            MarketingCloudManager.sendSignupEvent()

            topViewModel.createMemberRegistrationUrl { uri ->
                requireContext().launchUrl(uri, URLBrowseType.EXTERNAL_APP)
            }
        }

        // Marketing tap events take the point card number, or an empty string when LoginManager
        // has none.
        binding.pushButton.setOnClickListener {
            MarketingCloudManager.sendTapEvent(
                "PushHistory",
                LoginManager.getPointCardNumber() ?: ""
            )
            startActivity(NotificationActivity.createIntent(requireActivity()))
        }

        // Tapping the tile opens the reservation page, while the action button below opens the
        // reservation history; both send the same analytics event. The last argument is the
        // needsSso flag, as in transWebFragment, so both pages ask for SSO.
        binding.reservationWork.setOnClickListener {
            CustomAnalyticsEvent.TapWorkReservationTab().send()

            parentFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(
                    R.id.home_main_content_view,
                    WebServiceFragment.newInstance(
                        ResourceUtil(requireContext()).getWebUrl(R.string.web_url_path_reserve_work),
                        "",
                        false,
                        true
                    )
                ).commit()
        }

        binding.reservationWork.setActionButtonClickListener {
            CustomAnalyticsEvent.TapWorkReservationTab().send()

            parentFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(
                    R.id.home_main_content_view,
                    WebServiceFragment.newInstance(
                        ResourceUtil(requireContext()).getWebUrl(R.string.web_url_path_reserve_history),
                        "",
                        false,
                        true
                    )
                ).commit()
        }

        // Coupons go to a list through a navigation path, whereas the contents "more" link below
        // switches a tab in the activity.
        binding.couponContents.setOnMoreClickListener {
            MarketingCloudManager.sendCouponEvent(
                "CouponList",
                LoginManager.getPointCardNumber() ?: ""
            )
            CustomAnalyticsEvent.TapCouponListFromTop().send()
            NautilusNavigation.navigate(CoreAppNavigation.COUPON_LIST.path)
        }
        binding.contentsContent.setOnMoreClickListener {
            MarketingCloudManager.sendTapEvent(
                "Notification",
                LoginManager.getPointCardNumber() ?: ""
            )
            CustomAnalyticsEvent.TapContentListFromTop().send()
            // Goes through the activity's tab selection instead of NautilusNavigation, so no route
            // path is involved.
            mainActivity.selectTab(5)
        }

        // The link is read from a string resource and handed to an external app rather than an
        // in-app browser.
        binding.buttonRakutenPoint.setOnClickListener {
            val rakutenPointUrl = Uri.parse(getString(R.string.top_rakuten_point_app_link))
            it.context.launchUrl(rakutenPointUrl, URLBrowseType.EXTERNAL_APP)
        }

        // コンテンツ一覧のアダプター
        contentListAdapter = ContentAdapter(contentContentList) { item ->
            val content = item.data as? Content ?: return@ContentAdapter

            // A null title is sent as an empty string; the category ids, type and parsed publish
            // start time go along unchanged.
            CustomAnalyticsEvent.TapContentDetailFromTop(
                content.contentId.toString(),
                content.contentTitle ?: "",
                content.categoryIds,
                content.contentType,
                content.publishStartDateTime.toDate()
            ).send()

            // The placeholder "${content_id}" is escaped so Kotlin does not interpolate it. A
            // route "detail/${content_id}" with item id 42 becomes "detail/42". PRIVATE and
            // FAVORITE_SHOP get their own routes, and every other type uses the common one.
            val path = when (content.contentType) {
                ContentType.PRIVATE -> CoreAppNavigation.PERSONALIZED_CONTENT_DETAIL
                ContentType.FAVORITE_SHOP -> CoreAppNavigation.SHOP_CONTENT_DETAIL
                else -> CoreAppNavigation.COMMON_CONTENT_DETAIL
            }.path.replace("\${content_id}", item.id.toString())
            NautilusNavigation.navigate(path)
        }

        // コンテンツ一覧の設定
        binding.contentsContent.recyclerView.adapter = contentListAdapter
        binding.contentsContent.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // クーポン一覧のアダプター
        couponListAdapter = CouponAdapter(couponContentList) { item ->
            val coupon = item.data as? Coupon ?: return@CouponAdapter

            // couponExp is null when the coupon has no use end time, because the safe call skips
            // toDate.
            CustomAnalyticsEvent.TapCouponDetailFromTop(
                couponId = coupon.couponId.toString(),
                couponTitle = coupon.couponTitle ?: "",
                couponCategoryIds = coupon.categoryIds,
                couponType = coupon.couponType,
                couponExp = coupon.useEndDateTime?.toDate()
            ).send()

            // Each detail route gets its parameters as a string map. For a PRIZE coupon with id 7
            // and exchange id 3 the map is coupon_id "7" and exchange_id "3", and the other
            // handled types pass only coupon_id.
            val id = coupon.couponId.toString()
            // Any coupon type without its own branch yields null, and the tap then does nothing
            // but send the analytics event.
            val intent = when (coupon.couponType) {
                CouponType.COMMON -> CoreAppNavigationRoute.CouponDetail.handler.createIntent(
                    requireContext(),
                    mapOf("coupon_id" to id)
                )
                CouponType.PRIVATE -> CoreAppNavigationRoute.PersonalizedCouponDetail.handler.createIntent(
                    requireContext(),
                    mapOf("coupon_id" to id)
                )
                CouponType.FAVORITE_SHOP -> CoreAppNavigationRoute.ShopCouponDetail.handler.createIntent(
                    requireContext(),
                    mapOf("coupon_id" to id)
                )
                CouponType.PRIZE -> CoreAppNavigationRoute.PrizeCouponDetail.handler.createIntent(
                    requireContext(),
                    mapOf(
                        "coupon_id" to id,
                        "exchange_id" to coupon.exchangeId.toString()
                    )
                )
                else -> null
            }

            intent?.let { startActivity(it) }
        }

        // クーポン一覧の設定
        binding.couponContents.recyclerView.adapter = couponListAdapter
        binding.couponContents.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // Logged-out users get an alert and no page; the analytics event is sent only after the
        // shop opens in a Custom Tab.
        binding.shopOnlineItem.setOnClickListener {
            if (!LoginManager.isLogin()) {
                val message = it.context.getString(R.string.top_web_ec_not_logged_message)
                DialogUtil.showAlertDialog(it.context, message = message)
                return@setOnClickListener
            }

            it.context.launchUrl(ResourceUtil(it.context).getECShopUri(), URLBrowseType.CHROME_CUSTOM_TABS)
            CustomAnalyticsEvent.TapOnlineShopFromTop().send()
        }

        binding.myCarInfoItem.setOnClickListener {
            MarketingCloudManager.sendTapEvent(
                "MyCarInfo",
                LoginManager.getPointCardNumber() ?: ""
            )
            NautilusNavigation.navigate(CoreAppNavigation.MY_CAR_INFO.path)
            CustomAnalyticsEvent.TapMyCarInfoFromTop().send()
        }

        binding.shopLocatorItem.setOnClickListener {
            navigateToShopLocator()
        }

        // These buttons use the launchUrl overload that takes a string resource value instead of a
        // Uri with an explicit browse type.
        binding.twitterButton.setOnClickListener {
            CustomAnalyticsEvent.TapTwitterButton().send()
            requireContext().launchUrl(getString(R.string.redirect_key_twitter))
        }

        binding.youtubeButton.setOnClickListener {
            CustomAnalyticsEvent.TapYoutubeButton().send()
            requireContext().launchUrl(getString(R.string.redirect_key_youtube))
        }

        binding.lineButton.setOnClickListener {
            CustomAnalyticsEvent.TapLineButton().send()
            requireContext().launchUrl(getString(R.string.redirect_key_line))
        }

        // The analytics event is sent before the login check, so taps are counted even when the
        // login alert is shown instead.
        binding.btnMemberCard.setOnClickListener {
            CustomAnalyticsEvent.TapWorkMemberCard.send()
            if (!LoginManager.isLogin()) {
                DialogUtil.showAlertDialog(
                    requireContext(),
                    message = getString(R.string.error_dlg_member_card_login_required_message)
                )
                return@setOnClickListener
            }
            topViewModel.updateFloatingMemberCardInfoState()
        }

        // When the leaflet URL has not arrived yet the tap is ignored silently, with no alert even
        // for logged-out users; only logged-in users send the marketing event.
        binding.flyerItem.setOnClickListener {
            val url = topViewModel.webLeafletUrl.value ?: return@setOnClickListener
            val context = requireContext()
            if (LoginManager.isLogin()) {
                MarketingCloudManager.sendTapEvent(
                    "WebFlyer",
                    LoginManager.getPointCardNumber() ?: ""
                )

                context.launchUrl(url, URLBrowseType.CHROME_CUSTOM_TABS)
            } else {
                DialogUtil.showAlertDialog(
                    context,
                    message = context.getString(R.string.top_web_leaflet_not_logged_message)
                )
            }
        }

        // ログインID無効の通知を受けたらダイアログを表示する
        var isLoginIdInvalidDialogShowing = false
        // The flag lives in this closure, so it resets whenever the view is recreated. Collection
        // runs only while the view is at least STARTED. It stops on stop and resumes on the next
        // start, and ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // While the flag is true every further notification is dropped, so repeated
                // emissions cannot stack dialogs; only the positive button clears it.
                topViewModel.newLoginIdNotification.collect {

                    if (isLoginIdInvalidDialogShowing)
                        return@collect

                    val context = requireContext()
                    // The dialog cannot be cancelled, so its positive button is the only exit.
                    // That button refreshes the device code before building the verification URL,
                    // which appends the value of getUuid as the devicecode query parameter and
                    // needs SSO.
                    DialogUtil.showAlertDialog(
                        context,
                        context.getString(R.string.error_dlg_loginid_invalid_title),
                        context.getString(R.string.error_dlg_loginid_invalid_message),
                        context.getString(R.string.error_dlg_loginid_invalid_positive),
                        cancelable = false,
                        onPositive = {

                            LoginManager.refreshDeviceCode()

                            parentFragmentManager.beginTransaction()
                                .addToBackStack(null)
                                .replace(
                                    R.id.home_main_content_view,
                                    WebServiceFragment.newInstance(
                                        ResourceUtil(requireContext()).getWebUrl(R.string.web_url_path_mail_address_verification)
                                                + "?devicecode=${LoginManager.getUuid()}",
                                        "",
                                        needsSso = true
                                    )
                                ).commit()

                            isLoginIdInvalidDialogShowing = false

                        }
                    )

                    // Set after the show call returns; clicks cannot run before this line, since
                    // the click handler runs on the same main thread later.
                    isLoginIdInvalidDialogShowing = true
                }
            }
        }

        // Each emission, including null, rebuilds the horizontal list through updateContentList;
        // observing with viewLifecycleOwner removes the observer when the view is destroyed.
        topViewModel.contentList.observe(viewLifecycleOwner, {
            updateContentList(it)
        })
        topViewModel.couponList.observe(viewLifecycleOwner, {
            updateCouponList(it)
        })

        // The banner carousel is rebuilt once per view creation, not on each resume.
        updateBanner()
    }

    /**
     * Runs on every resume, including returns from detail screens, the login activity or web
     * pages, so lists, notifications and member info are fetched again each time.
     */
    override fun onResume() {
        super.onResume()
        topViewModel.apply {
            sendShowTopEvent()
            fetchContentList()
            fetchCouponList()
            updateNotification()
            reloadMemberInfo()
            publishPrizeCouponIfNeeded()
        }

        // Login state can change in another activity, so the login-only button rows are recomputed
        // here instead of once at view creation.
        updateVisibilityTopButtons()

        // The review prompt is tried last, after the data requests are started.
        requestReviewIfNeeded()
    }

    /**
     * Clears the container first so a second call does not leave two carousels. The coroutine runs
     * in the fragment's lifecycleScope, because a View is not a LifecycleOwner. When
     * getBannerCarouselView returns null the container stays empty.
     */
    private fun updateBanner() {
        binding.containerBannerTop.apply {
            removeAllViews()
            lifecycleScope.launch {
                NautilusBanner.getBannerCarouselView(requireContext())?.let { carouselView ->

                    carouselView.setCurrentBannerCategory(null)

                    // Every tap kind logs a SlideBanner event with the banner's sort number, id
                    // and management title. Web links log their linkUrl, and in-app links log
                    // their transParam.
                    carouselView.setBannerActionListener(object : NautilusBannerViewActionListener {
                        override fun onClickBannerInternalLink(
                            banner: Banner,
                            link: NautilusBannerWebLink
                        ): Boolean {
                            // The trailing lambda fills extra items on the event before it is
                            // sent.
                            MarketingCloudManager.sendTapEvent(
                                "SlideBanner",
                                LoginManager.getPointCardNumber() ?: ""
                            ) {
                                it.setEventItem("bannerIndex", banner.sortNo)
                                it.setEventItem("bannerId", banner.bannerId.toString())
                                it.setEventItem("bannerName", banner.bannerManageTitle)
                                it.setEventItem("bannerLink", link.linkUrl)
                            }
                            // Returns false after logging; the value goes back to the carousel
                            // that called this method.
                            return false
                        }

                        override fun onClickBannerExternalLink(
                            banner: Banner,
                            link: NautilusBannerWebLink
                        ): Boolean {
                            MarketingCloudManager.sendTapEvent(
                                "SlideBanner",
                                LoginManager.getPointCardNumber() ?: ""
                            ) {
                                it.setEventItem("bannerId", banner.bannerId.toString())
                                it.setEventItem("bannerIndex", banner.sortNo)
                                it.setEventItem("bannerName", banner.bannerManageTitle)
                                it.setEventItem("bannerLink", link.linkUrl)
                            }
                            return false
                        }

                        // The tap event is sent even when transParam is null, but navigation
                        // happens only when it is present.
                        override fun onClickBannerInAppLink(
                            banner: Banner,
                            link: NautilusBannerAppLink
                        ) {
                            MarketingCloudManager.sendTapEvent(
                                "SlideBanner",
                                LoginManager.getPointCardNumber() ?: ""
                            ) {
                                it.setEventItem("bannerIndex", banner.sortNo)
                                it.setEventItem("bannerName", banner.bannerManageTitle)
                                it.setEventItem("bannerId", banner.bannerId.toString())
                                it.setEventItem("bannerLink", link.transParam)
                            }
                            link.transParam?.let {
                                NautilusNavigation.navigate(it)
                            }
                        }
                    })

                    // Added only after the carousel is fully configured, so a tap cannot arrive
                    // before the listener is set.
                    addView(carouselView)
                }
            }
        }
    }

    /**
     * コンテンツ一覧の更新
     */
    private fun updateContentList(contentList: List<Content>?) {
        // The field is a val, and the same list object was given to the adapter at construction,
        // so it is cleared and refilled in place instead of replaced.
        contentContentList.clear()
        // At most the first ten items are kept: a list of 25 shows items 1 to 10, and a null list
        // leaves the row empty. Each item shows its first image, or no image URL when there is
        // none.
        contentContentList += contentList?.take(10)?.map {
            ContentAdapter.Content(
                it.contentId.toString(),
                it.contentTitle ?: "",
                it.contentImages?.firstOrNull()?.imageUrl,
                it
            )
        } ?: emptyList()

        // A full refresh is needed because the whole list was replaced in place.
        contentListAdapter.notifyDataSetChanged()
    }

    /**
     * クーポン一覧の更新
     */
    private fun updateCouponList(newCouponList: List<Coupon>?) {
        // Mirrors updateContentList: the list is cleared, at most ten coupons are added, a null
        // title becomes an empty string and a null list clears the row.
        couponContentList.clear()
        couponContentList += newCouponList?.take(10)?.map {
            CouponAdapter.Coupon(
                it.couponId.toString(),
                it.couponTitle ?: "",
                it.couponImages?.firstOrNull()?.imageUrl,
                it
            )
        } ?: emptyList()

        couponListAdapter.notifyDataSetChanged()
    }

    /**
     * コンテンツ一覧
     */
    private val contentContentList = mutableListOf<ContentAdapter.Content>()

    /**
     * クーポン一覧
     */
    private val couponContentList = mutableListOf<CouponAdapter.Coupon>()

    /**
     * Public entry for opening a web page in the main container with a back stack entry; the third
     * argument is always false here, and needsSso is passed through.
     */
    fun transWebFragment(url: String, needsSso: Boolean) {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.home_main_content_view,
                WebServiceFragment.newInstance(url, "", false, needsSso)
            ).addToBackStack(null).commit()
    }

    /**
     * Both button rows are shown only while logged in and removed from layout with GONE otherwise.
     * It is called on each resume and after logout.
     */
    fun updateVisibilityTopButtons() {
        binding.buttonLarges.visibility = if (LoginManager.isLogin()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.buttonNormals.visibility = if (LoginManager.isLogin()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Created with the fragment and handed to the activity in onViewCreated. Branches that open a
     * web page, log out or open the shop locator close the drawer; intro, help, legal and license
     * items leave it open.
     */
    private val drawerMenuListener = object : MainActivity.OnClickDrawerListener {
        override fun onClick(drawerLayout: DrawerLayout, item: View) {
            when (item.id) {
                R.id.drawer_menu_item_member_update -> {
                    CustomAnalyticsEvent.TapMemberInfo().send()
                    transWebFragment(
                        ResourceUtil(requireContext()).getWebUrl(R.string.web_url_path_edit_member_info),
                        true
                    )
                    drawerLayout.close()
                }
                R.id.drawer_menu_item_purchase_history -> {
                    CustomAnalyticsEvent.TapPurchaseHistory().send()
                    transWebFragment(
                        ResourceUtil(requireContext()).getWebUrl(R.string.web_url_path_purchase_history),
                        true
                    )
                    drawerLayout.close()
                }
                R.id.drawer_menu_item_work_history -> {
                    CustomAnalyticsEvent.TapWorkHistory().send()
                    transWebFragment(
                        ResourceUtil(requireContext()).getWebUrl(R.string.web_url_path_work_history),
                        true
                    )
                    drawerLayout.close()
                }
                R.id.drawer_menu_item_official_site -> {
                    transWebFragment(getString(R.string.web_url_official_site), false)
                    drawerLayout.close()
                }
                R.id.drawer_menu_item_intro -> {
                    CustomAnalyticsEvent.TapAppFeature().send()
                    NautilusIntroduction.startIntroduction(requireActivity())
                }
                R.id.drawer_menu_item_how_to_use -> {
                    CustomAnalyticsEvent.TapHowToUse().send()
                    requireContext().launchUrl(getString(R.string.redirect_key_howto))
                }
                R.id.drawer_menu_item_faq -> {
                    CustomAnalyticsEvent.TapFrequentlyAskedQuestion().send()
                    requireContext().launchUrl(getString(R.string.redirect_key_faq))
                }
                R.id.drawer_menu_item_terms_of_use -> {
                    CustomAnalyticsEvent.TapTermsOfService().send()
                    requireContext().launchUrl(getString(R.string.redirect_key_rule))
                }
                R.id.drawer_menu_item_privacy_policy -> {
                    CustomAnalyticsEvent.TapPrivacyPolicy().send()
                    requireContext().launchUrl(getString(R.string.redirect_key_privacy))
                }
                R.id.drawer_menu_item_license -> {
                    // The title is set right after startActivity; the new activity starts only
                    // after this handler returns, so the title is already set by then.
                    context?.let { context ->
                        startActivity(Intent(context, OssLicensesMenuActivity::class.java))
                        OssLicensesMenuActivity.setActivityTitle(
                            context.getString(R.string.license_title)
                        )
                    }
                }
                R.id.drawer_menu_item_logout -> {
                    // Logout runs only after the user confirms. Member info is then reloaded and
                    // the button rows are hidden on the spot, without waiting for the next resume.
                    context?.let { context ->
                        DialogUtil.showConfirmDialog(
                            context,
                            title = context.getString(R.string.top_logout_button_title),
                            message = context.getString(R.string.top_logout_button_message),
                            positiveButtonText = context.getString(R.string.top_logout_button_logout),
                            okListener = { _, _ ->
                                LoginManager.logout()
                                topViewModel.reloadMemberInfo()
                                updateVisibilityTopButtons()
                                drawerLayout.close()
                            }
                        )
                    }
                }
                // The drawer is closed first, then the page replaces the main content.
                R.id.drawer_menu_item_shop_locator -> {
                    drawerLayout.close()
                    navigateToShopLocator()
                }
            }
        }
    }

    /**
     * Shared by the home tile and the drawer item; the analytics event is sent after the
     * transaction is committed, and the last argument requests SSO.
     */
    fun navigateToShopLocator() {
        parentFragmentManager.beginTransaction()
            .addToBackStack(null)
            .replace(
                R.id.home_main_content_view,
                WebServiceFragment.newInstance(
                    ResourceUtil(requireContext()).getWebUrl(R.string.web_url_path_search_shop),
                    "",
                    false,
                    true
                )
            ).commit()
        CustomAnalyticsEvent.TapSearchShopFromTop().send()
    }

    companion object {
        /**
         * Takes no arguments; all state comes from the activity-scoped view model and
         * LoginManager.
         */
        @JvmStatic
        fun newInstance() = TopFragment()
    }

    /**
     * Uses the application context for preferences, so the check works without the fragment's
     * context.
     */
    private fun requestReviewIfNeeded() {

        val context = MAApplication.context
        val pref = PreferencesManager(context)
        // Goes on only when the stored flag is true.
        if (!pref.isShowedReviewDialog()) return

        // The flag is cleared before the request starts, so a failed or dismissed request is not
        // retried on the next resume.
        pref.setShowedReviewDialog(false)

        // アプリ内レビューのdialogを表示
        val manager = ReviewManagerFactory.create(context)
        // requestReviewFlow is asynchronous and its listener runs later, so the prompt appears
        // after onResume has returned.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                // The review flow is launched from the host activity, read through mainActivity
                // when the task completes.
                manager.launchReviewFlow(mainActivity, reviewInfo)
            } else {
                // On failure the Play review error code and the exception are logged, and the user
                // sees nothing.
                Log.e(
                    "InAppReview",
                    "Review task failed with error code: ${(task.exception as ReviewException).errorCode}",
                    task.exception
                )
            }
        }
    }
}
