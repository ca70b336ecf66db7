/*
 * Tests the in-app web page fragment under Robolectric, with a local backend started before each
 * test. open() hosts the fragment over a plain AppCompatActivity, or inside MainActivity for the
 * tab test. It then polls the main looper until the WebView has loaded a URL or SSO was refused.
 * page(), request(), error and chooserParams() feed the WebView's clients the calls a real page
 * would cause. Bridge calls run on a separate thread that is joined before idle(), so the work
 * they post to the main looper is done before anything is asserted.
 */
package com.seldedex.ma2.custom.view

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.belritra.datacapture.barcode.capture.BarcodeCapture
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSession
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSettings
import com.belritra.datacapture.barcode.data.Barcode
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.data.NativeBarcode
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.data.FrameData
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.app.SplashActivity
import com.seldedex.ma2.app.launchApp
import com.seldedex.ma2.app.loginMember
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.custom.util.ResourceUtil
import com.seldedex.ma2.custom.view.vehicle.VehicleInspectionQrScanActivity
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import java.time.Duration
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/**
 * The in-app web page. The WebView is the host's renderer: Robolectric's shadow records what is
 * loaded and evaluated, and the page's own calls (page events, JS bridge calls from the WebView's
 * bridge thread) are made as the renderer makes them. SSO runs against the backend stand-in.
 */
@RunWith(AppTestRunner::class)
class WebServiceFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * lateinit; tearDown checks isInitialized first, so a failed startBackend does not make
     * tearDown throw as well.
     */
    private lateinit var server: BackendServer
    /**
     * Replaced on each open(), so title(), pageIsOpen() and dialog() always refer to the most
     * recently opened screen.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: WebServiceFragment
    /**
     * Set only by the tab test. tearDown takes it through pause, stop and destroy when it exists.
     */
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // FileProvider keeps the roots it read in a static cache; each test's app has other folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server = startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        // Login state is global, so it is cleared here; otherwise it would carry over into the
        // next test.
        if (LoginManager.isLogin()) LoginManager.logout()
        if (::server.isInitialized) server.stop()
        main?.pause()?.stop()?.destroy()
    }

    /**
     * Turns a path string resource into the full web URL, using the same lookup the app uses.
     */
    private fun url(path: Int) = ResourceUtil(app).getWebUrl(path)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the page over a screen as TopFragment does, and waits until it is loaded or refused. */
    private fun open(url: String, title: String = "", needsSso: Boolean = false): ShadowWebView {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An empty fragment is placed first and committed at once. Back-stack pops then return to
        // it, which is how pageIsOpen() becomes false when the page closes.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, Fragment()).commitNow()
        fragment = WebServiceFragment.newInstance(url, title, false, needsSso)
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment).addToBackStack(null).commit()
        val deadline = System.currentTimeMillis() + 20_000
        do {
            idle()
            // Done when the WebView has loaded any URL, or when SSO was requested and login is
            // gone, which is what a refused SSO leaves behind.
            val done = shadowOf(fragment.webView!!).lastLoadedUrl != null || (needsSso && !LoginManager.isLogin())
            if (!done) Thread.sleep(20)
        } while (!done && System.currentTimeMillis() < deadline)
        // The SDK's start-up result, delivered over the first resumed activity, opens the home screen.
        shadowOf(activity).clearNextStartedActivities()
        return shadowOf(fragment.webView!!)
    }

    private val webView: WebView get() = fragment.webView!!

    /** The renderer loads [url]: it starts and finishes the page. */
    private fun page(url: String) {
        // The shadow records the URL but renders nothing, so the client's start and finish
        // callbacks are invoked by hand right after.
        webView.loadUrl(url)
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
    }

    /** The dialog showing [message]. */
    private fun dialog(message: Int) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .last { it.isShowing && shadowOf(it).message.toString() == app.getString(message) }

    private fun title() = activity.findViewById<Toolbar>(R.id.toolbar).title?.toString()

    private fun pageIsOpen() = activity.supportFragmentManager.findFragmentById(android.R.id.content) is WebServiceFragment

    @Test
    fun ssoPageLoadsWithTheSessionAndShowsThePageTitle() {
        loginMember()
        // A stale session cookie is planted; the assertion below expects the SSO load to have
        // removed it.
        CookieManager.getInstance().setCookie("http://localhost", "JSESSIONID=old")
        val carInfo = url(R.string.web_url_path_car_info)
        val web = open(carInfo, needsSso = true)

        val loaded = Uri.parse(web.lastLoadedUrl)
        // Apart from its query, the loaded URL is the requested page. The SESSION query parameter
        // must be 32 characters long.
        assertEquals(carInfo, loaded.buildUpon().clearQuery().build().toString())
        assertEquals(32, loaded.getQueryParameter("SESSION")!!.length)
        assertNull(CookieManager.getInstance().getCookie("http://localhost"))

        page("$carInfo/detail")
        // With no title argument, the toolbar shows the WebView's page title once a page has
        // finished.
        assertEquals(webView.title, title())
    }

    @Test
    fun titleArgumentAndSsoRules() {
        // A title given as argument stays; a page needing SSO opens as it is while logged out.
        val carInfo = url(R.string.web_url_path_car_info)
        // A title argument is passed while logged out. The page then loads as given, with no
        // SESSION parameter added.
        val web = open(carInfo, title = "マイカー", needsSso = true)
        assertEquals(carInfo, web.lastLoadedUrl)
        page("$carInfo/detail")
        assertEquals("マイカー", title())

        // Logged in, a page without SSO gets no session.
        loginMember()
        // After login, opening the same URL without needsSso must load it unchanged.
        assertEquals(carInfo, open(carInfo).lastLoadedUrl)
    }

    @Test
    fun accessErrorsLogOutAndCloseThePage() {
        val carInfo = url(R.string.web_url_path_car_info)
        loginMember()
        // The backend no longer knows the access key: access failed.
        server.stop()
        // A freshly started backend has its data reset, so the stored access key is unknown to it.
        server = startBackend()
        var web = open(carInfo, needsSso = true)
        assertNull(web.lastLoadedUrl)
        assertFalse(LoginManager.isLogin())
        // Confirming the invalid-login dialog closes the page.
        dialog(R.string.error_dlg_autologin_invalid).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(pageIsOpen())

        // The member is barred: access denied.
        loginMember()
        val accessKey = PreferencesManager(app).getAccessKey()
        // Reads the bundled member data and marks the taro0001 member as denied, keeping the
        // current access key. The backend is then restarted with that data.
        val data = JSONObject(BackendServer::class.java.getResource("/backend/members.json")!!.readText())
        val members = data.getJSONArray("members")
        (0 until members.length()).map { members.getJSONObject(it) }.first { it.getString("loginid") == "taro0001" }
            .put("denied", true).put("accesskeys", JSONArray().put(accessKey))
        server.stop()
        server = startBackend(data.toString())
        web = open(carInfo, needsSso = true)
        assertNull(web.lastLoadedUrl)
        assertFalse(LoginManager.isLogin())
        dialog(R.string.error_dlg_autologin_denied)
    }

    @Test
    fun backGoesThroughThePageHistoryThenClosesThePage() {
        val web = open(url(R.string.web_url_path_car_info))
        // Two history entries are pushed. The first back press must call goBack exactly once and
        // leave the page open.
        web.pushEntryToHistory(url(R.string.web_url_path_car_info))
        web.pushEntryToHistory(url(R.string.web_url_path_car_registration))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(1, web.goBackInvocations)
        assertTrue(pageIsOpen())

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // With the history at its first entry, the second back press pops the page fragment
        // instead.
        assertFalse(pageIsOpen())
    }

    @Test
    fun backOnATabGoesThroughThePageHistoryThenToThePreviousTab() {
        loginMember()
        main = launchApp()
        val mainActivity = main!!.get()
        activity = mainActivity
        val tabs = mainActivity.findViewById<BottomNavigationView>(R.id.home_navigation)
        // Selecting tab4 makes the host create a WebServiceFragment as its last child. The loop
        // below waits up to 20 s for it to load a URL.
        tabs.selectedItemId = MainActivity.nav_graph.dest.tab4
        val host = mainActivity.supportFragmentManager.findFragmentById(R.id.home_main_content_view)!!
        val deadline = System.currentTimeMillis() + 20_000
        while ((host.childFragmentManager.fragments.lastOrNull() as? WebServiceFragment)?.webView
                ?.let { shadowOf(it).lastLoadedUrl } == null && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        fragment = host.childFragmentManager.fragments.last() as WebServiceFragment
        val web = shadowOf(webView)
        web.pushEntryToHistory(url(R.string.web_url_path_car_info))
        web.pushEntryToHistory(url(R.string.web_url_path_car_registration))

        mainActivity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(1, web.goBackInvocations)
        assertEquals(MainActivity.nav_graph.dest.tab4, mainActivity.getNavController().currentDestination?.id)

        // At the first page the tab is left for the one before it.
        mainActivity.onBackPressedDispatcher.onBackPressed()
        idle()
        // goBackInvocations stays at 1, so the second back press went to tab navigation, not to
        // the WebView.
        assertEquals(1, web.goBackInvocations)
        assertEquals(MainActivity.nav_graph.dest.tab1, mainActivity.getNavController().currentDestination?.id)
        assertEquals(MainActivity.nav_graph.dest.tab1, tabs.selectedItemId)
        assertFalse(mainActivity.isFinishing)
    }

    /**
     * mainFrame is the only part of the request the error rules below depend on.
     */
    private fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private val error = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    @Test
    fun urlRules() {
        val home = url(R.string.web_url_path_car_info)
        open(home)
        val client = shadowOf(webView).webViewClient
        val started = shadowOf(activity)
        // This uses the String overload of shouldOverrideUrlLoading; the in-app browser test uses
        // the WebResourceRequest overload.
        fun override(url: String) = client.shouldOverrideUrlLoading(webView, url)

        // A file URL is swallowed and starts nothing, while an ordinary https URL is left for the
        // WebView to load.
        assertTrue(override("file:///data/data/com.y/shared_prefs/a.xml"))
        assertNull(started.nextStartedActivity)
        assertFalse(override("https://example.com/"))

        assertTrue(override("tel:0120000000"))
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("tel:0120000000", it.dataString)
        }
        // A mailto link becomes ACTION_SENDTO, and the address is kept as the scheme-specific
        // part.
        assertTrue(override("mailto:info@example.com"))
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("info@example.com", it.data!!.schemeSpecificPart)
        }
        val appLink = app.getString(R.string.ma2_app_url_scheme_name) + "://coupon/1"
        assertTrue(override(appLink))
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(appLink, it.dataString)
        }

        // intent: opens as a browsable link with no named component; with no app, the store page.
        val intentLink = "intent://scan/#Intent;scheme=zxing;package=com.example.reader;component=com.example.reader/.Secret;end"
        assertTrue(override(intentLink))
        started.nextStartedActivity.let {
            assertTrue(it.categories.contains(Intent.CATEGORY_BROWSABLE))
            assertNull(it.component)
            assertEquals("com.example.reader", it.`package`)
        }
        // With activity checking on, starting an intent that nothing resolves fails. Only the
        // store intent below is made resolvable, so the intent link falls back to the store page
        // for its package.
        shadowOf(app).checkActivities(true)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.reader"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.example.store"; name = "Store" }
        })
        assertTrue(override(intentLink))
        assertEquals("market://details?id=com.example.reader", started.nextStartedActivity.dataString)
        // An intent link with no package has no store fallback. It is still consumed, and nothing
        // is started.
        assertTrue(override("intent://scan/#Intent;scheme=zxing"))
        assertNull(started.nextStartedActivity)
        shadowOf(app).checkActivities(false)

        // Errors: only main-frame errors on the listed hosts hide the page.
        client.onReceivedError(webView, request("http://localhost/image.png", false), error)
        // A subresource error, and a main-frame error on another host, both leave the page visible
        // after the next load.
        client.onReceivedError(webView, request("https://example.com/", true), error)
        page(home)
        assertEquals(View.VISIBLE, webView.visibility)
        // A main-frame error on the page's own host hides the WebView at the next page finish and
        // shows the toast.
        client.onReceivedError(webView, request(home, true), error)
        page(home)
        assertEquals(View.GONE, webView.visibility)
        assertEquals("通信できませんでした", ShadowToast.getTextOfLatestToast())
        // The next page that loads is shown again.
        page(home)
        assertEquals(View.VISIBLE, webView.visibility)

        // The mail-address verification's last page cannot be gone back from.
        assertFalse(shadowOf(webView).wasClearHistoryCalled())
        page(url(R.string.web_url_path_mail_address_verification_complete))
        // Finishing the verification-complete page clears the WebView history.
        assertTrue(shadowOf(webView).wasClearHistoryCalled())
    }

    @Test
    fun pagesRunScriptWithTheBridgeButFilePagesReachNoOtherOrigin() {
        val web = open(url(R.string.web_url_path_car_info))
        assertTrue(webView.settings.javaScriptEnabled)
        // The bridge is registered under the name "Android", and the object behind it is the
        // fragment itself.
        assertTrue(web.getJavascriptInterface("Android") is WebServiceFragment)
        assertFalse(webView.settings.allowFileAccessFromFileURLs)
        assertFalse(webView.settings.allowUniversalAccessFromFileURLs)
    }

    /**
     * Accepts images only, in single-file mode; createIntent returns a plain GET_CONTENT intent
     * for images.
     */
    private fun chooserParams() = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
    }

    @Test
    fun fileUploadOffersTheChooserWithACameraCapture() {
        // Both permissions are granted up front, so the chooser opens without any permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        open(url(R.string.web_url_path_car_info))
        var answered = false
        // chosen starts as an empty array, so seeing null afterwards proves the callback really
        // passed null.
        var chosen: Array<Uri>? = arrayOf()
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answered = true; chosen = it }, chooserParams())

        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The chooser offers exactly one initial intent: a camera capture whose output Uri comes
        // from the provider with authority "com.y.provider".
        val capture = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val photo = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.y.provider", photo.authority)

        // Cancelled: the page gets nothing.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(answered)
        assertNull(chosen)
    }

    @Test
    @Config(shadows = [ShadowFileChooserParams::class])
    fun aChosenFileOrTheCameraPictureReachesThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        open(url(R.string.web_url_path_car_info))
        var chosen: Array<Uri>? = null
        fun choose(): Intent {
            // Reset before each request, so every assertion sees only that request's answer.
            chosen = null
            shadowOf(webView).webChromeClient.onShowFileChooser(webView, { chosen = it }, chooserParams())
            return shadowOf(activity).nextStartedActivityForResult.intent
        }

        // A file picked in the chooser.
        val file = Uri.parse("content://com.example.files/document/7")
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK, Intent().setData(file))
        idle()
        assertArrayEquals(arrayOf(file), chosen)

        // The camera answers with no data: the picture it took in the app's DCIM.
        val chooser = choose()
        val photo = (chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent)
            .getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A camera result with no data intent makes the page receive the capture's EXTRA_OUTPUT
        // Uri instead.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        idle()
        assertArrayEquals(arrayOf(photo), chosen)
    }

    @Test
    fun pagePermissionPrompts() {
        open(url(R.string.web_url_path_car_info))
        val chrome = shadowOf(webView).webChromeClient

        // Camera refused: the page's file chooser gets nothing.
        var answered = false
        var chosen: Array<Uri>? = arrayOf()
        chrome.onShowFileChooser(webView, { answered = true; chosen = it }, chooserParams())
        // Without camera permission, opening the chooser first asks for CAMERA alone. Denying it
        // answers the page's callback with null.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(answered)
        assertNull(chosen)

        // Given: the page's camera and location requests are granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        var granted: Array<String>? = null
        chrome.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("http://localhost")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted = arrayOf(*resources) }
            override fun deny() {}
        })
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
        var location: Boolean? = null
        chrome.onGeolocationPermissionsShowPrompt("http://localhost", GeolocationPermissions.Callback { _, allow, _ -> location = allow })
        assertEquals(true, location)
    }

    @Test
    fun blobDownloadSavesTheImageWhereChosen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val web = open(url(R.string.web_url_path_car_info))
        // A blob URL cannot be fetched from outside the page. The fragment therefore injects
        // script that reads the blob by XHR, with the URL quoted as a JSON string, and passes it
        // back through Android.downloadBlob.
        web.downloadListener.onDownloadStart("blob:http://localhost/1234", "", "", "image/png", 0)
        assertTrue(web.lastEvaluatedJavascript.contains("xhr.open('GET', " + JSONObject.quote("blob:http://localhost/1234") + ", true);"))
        assertTrue(web.lastEvaluatedJavascript.contains("Android.downloadBlob(base64Str)"))

        // The page's script answers through the bridge, on the WebView's bridge thread.
        val bridge = web.getJavascriptInterface("Android") as WebServiceFragment
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        // The bytes are sent as a base64 data URL of type image/png. The call is made on its own
        // thread, which is joined before the looper runs.
        thread { bridge.downloadBlob("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)) }.join()
        idle()
        val create = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.action)
        assertEquals("image/png", create.intent.type)
        // The suggested file name is 14 digits followed by ".png".
        assertTrue(create.intent.getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("\\d{14}\\.png")))

        // The document chosen gets the decoded bytes (a file Uri: the ContentResolver opens it itself).
        val file = java.io.File(app.filesDir, "saved.png")
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        assertArrayEquals(png, file.readBytes())
        assertEquals("画像をダウンロードしました。", ShadowToast.getTextOfLatestToast())

        // Only PNG and JPEG images are saved.
        thread { bridge.downloadBlob("data:text/plain;base64,aGk=") }.join()
        idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("画像のダウンロードに失敗しました。", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun carRegistrationFormOpensTheScannerAndPostsTheResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val web = open(url(R.string.web_url_path_car_registration))
        page(url(R.string.web_url_path_car_registration))
        // Finishing the registration page injects script that routes form submissions through
        // Android.onOpenScanQrScreen.
        assertTrue(web.lastEvaluatedJavascript.contains("Android.onOpenScanQrScreen(action)"))

        // The page submits the specifications-QR form: the scanner opens instead.
        val bridge = web.getJavascriptInterface("Android") as WebServiceFragment
        var allowed = true
        // For the specifications-QR form with an owner id, the bridge returns false, so the page
        // does not submit the form, and the scanner activity is started for a result.
        thread { allowed = bridge.onOpenScanQrScreen(url(R.string.web_url_path_car_specifications_qr) + "?syoyusya_id=S0001") }.join()
        idle()
        assertFalse(allowed)
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VehicleInspectionQrScanActivity::class.java.name, scan.intent.component!!.className)

        val scanner = Robolectric.buildActivity(VehicleInspectionQrScanActivity::class.java, scan.intent).setup().get()
        val capture = BarcodeCapture.forDataCaptureContext(DataCaptureContext.forLicenseKey(""), BarcodeCaptureSettings())
        listOf("K/22/ABC", "K/32/DEF").forEach {
            // Two QR codes are scanned in order; they are later expected as qr2 and qr3.
            scanner.onBarcodeScanned(capture, BarcodeCaptureSession(Barcode(NativeBarcode(Symbology.QR, it))), object : FrameData {})
            idle()
        }
        // Advances the main looper's clock by 300 ms so the scanner's delayed work runs before its
        // result code and intent are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        idle()

        val js = web.lastEvaluatedJavascript
        // The result posts to the confirm path, with the owner id kept from the original form
        // action.
        assertTrue(js.contains("form.action = _contextPath + \"" + app.getString(R.string.web_url_path_car_specifications_confirm) + "\";"))
        assertTrue(js.contains("input1.value = \"S0001\";"))
        // Captures, on a single line, the argument of the last JSON.stringify(...); call and
        // parses it as the posted payload.
        val posted = JSONObject(Regex("JSON\\.stringify\\((.*)\\);").find(js)!!.groupValues[1])
        assertEquals("K/22/ABC", posted.getString("qr2"))
        assertEquals("K/32/DEF", posted.getString("qr3"))
    }

    @Test
    fun qrHookRules() {
        val web = open(url(R.string.web_url_path_car_info))
        page(url(R.string.web_url_path_car_info))
        // The hook script is injected only on the registration page, so nothing is evaluated here.
        assertNull(web.lastEvaluatedJavascript)

        // Other forms, and the QR form without an owner id, are submitted as they are.
        val bridge = web.getJavascriptInterface("Android") as WebServiceFragment
        val qr = url(R.string.web_url_path_car_specifications_qr)
        // Three form actions are submitted as they are: a different form carrying an owner id, the
        // QR form with an empty owner id, and the QR form with no query.
        listOf(url(R.string.web_url_path_car_info) + "?syoyusya_id=S0001", "$qr?syoyusya_id=", qr).forEach { action ->
            var allowed = false
            thread { allowed = bridge.onOpenScanQrScreen(action) }.join()
            idle()
            assertTrue(action, allowed)
        }
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // The scan cancelled: nothing is posted.
        thread { bridge.onOpenScanQrScreen("$qr?syoyusya_id=S0001") }.join()
        idle()
        val scan = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        idle()
        // After a cancelled scan, no script is evaluated at all.
        assertNull(web.lastEvaluatedJavascript)
    }

    @Test
    fun inAppBrowserFallsBackToTheStoreWhenNoAppOpensAnAllowedIntent() {
        // The app is started from its launcher intent before the browser is built.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        idle()
        val browser = Robolectric.buildActivity(
            NautilusInAppBrowserActivity::class.java,
            NautilusInAppBrowserActivity.createIntentForWebPage(app, Uri.parse("https://example.com/"))
        ).setup().get()
        // Walks the view tree level by level. Each step yields the next level's children, the walk
        // stops when a level is empty, and the first WebView found is kept.
        val web = generateSequence(listOf<View>(browser.window.decorView)) { views ->
            views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<WebView>().first()
        val load = { url: String -> shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(url, true)) }
        shadowOf(app).clearNextStartedActivities()
        shadowOf(app).checkActivities(true)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.naver.line.android"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.example.store"; name = "Store" }
        })

        // An intent link naming another app's package. No activity resolves it, so the only thing
        // started must be the store page for that package.
        val line = "intent://open#Intent;scheme=line;action=android.intent.action.VIEW;" +
            "category=android.intent.category.BROWSABLE;package=jp.naver.line.android;end"
        assertTrue(load(line))
        assertEquals(store.dataString, shadowOf(app).nextStartedActivity.dataString)
        // Exactly one activity was started.
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(app).checkActivities(false)
    }
}

/** FileChooserParams.parseResult as the WebView provider parses it: the result's data Uri on RESULT_OK. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}
