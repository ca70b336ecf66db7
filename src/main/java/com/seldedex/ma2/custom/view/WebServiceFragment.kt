/*
 * Hosts a WebView that loads the URL from the fragment arguments and connects the page to native
 * features. When needsSso is set and the user is logged in, the URL first gets a SESSION query
 * parameter from LoginManager. File uploads, page media requests and geolocation prompts from the
 * WebChromeClient all go through one pending permissionListener, which the
 * PermissionsDispatcher-annotated methods resolve. An upload then opens a camera or chooser
 * activity, and its result goes back to the page's file callback. Downloads are fetched by
 * injected JavaScript, returned as data URLs through the "Android" interface, and written to a
 * document the user picks, while injected form hooks on certain paths open a QR scanner and post
 * its result back.
 */
package com.seldedex.ma2.custom.view

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.view.vehicle.VehicleInspectionQrScanActivity
import com.seldedex.ma2.databinding.FragmentWebServiceBinding
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.util.DateTimeUtil
import com.seldedex.ma2.util.IntentUtil
import kotlinx.coroutines.launch
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import java.io.File
import java.io.FileOutputStream
import java.net.URISyntaxException
import java.util.Date

/**
 * PermissionsDispatcher sends CAMERA, media/storage and fine-location results to the annotated
 * methods below. Each check starts through a matching ...WithPermissionCheck helper, and results
 * come back through onRequestPermissionsResult.
 */
@RuntimePermissions
class WebServiceFragment : Fragment(R.layout.fragment_web_service) {

    /**
     * Set in onCreateView and cleared in onDestroyView, after clearWebView has detached the
     * WebView from it.
     */
    private var _binding: FragmentWebServiceBinding? = null
    /**
     * Throws when no view exists, that is before onCreateView or after onDestroyView. Page
     * callbacks that can arrive late, such as the title and progress updates, use _binding?.
     * instead.
     */
    private val binding get() = _binding!!

    /**
     * Raw argument URL. callInitialRequest runs it through makeSsoUrlIfNeeds, so the URL actually
     * loaded can carry an added SESSION parameter.
     */
    private var mUrl: String? = null

    /**
     * True once a non-empty title argument is shown. onPageStarted and onPageFinished then stop
     * copying the page title into the toolbar.
     */
    private var fixedTitle = false

    // エラー文字列受け取り済みかどうか
    private var errorReceived = false

    // Fragmentのタイプ(タブ or 単体起動)
    private var isTab: Boolean = false

    // SSO対象か
    private var needsSso = false

    // カメラ撮影時などで取得した画像のファイルパス
    private var mImageUri: Uri? = null

    // blob取得した画像データ
    private var mBlobBytes: ByteArray? = null

    /**
     * Callback from the latest onShowFileChooser. setFileChooserResult answers it and clears both
     * fields, and a newer chooser request first answers an older one with null.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mFileChooserParams: WebChromeClient.FileChooserParams? = null

    /**
     * Created in onViewCreated; clearWebView destroys it and sets it to null, so every use goes
     * through ?.
     */
    var webView: WebView? = null

    /**
     * Compared with the local method variable in callInitialRequest to choose between loadUrl and
     * postUrl.
     */
    val HTTP_METHOD_GET = "GET"
    val HTTP_METHOD_POST = "POST"

    /**
     * Receives the result of VehicleInspectionQrScanActivity. Only a successful scan is posted
     * back to the page; a cancel leaves the page as it was.
     */
    private val qrCodeScanLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            evaluateConfirmQrScript(result.data)
        }
    }

    /**
     * Receives the camera or chooser intent started by showFileChooser. mImageUri is reset at the
     * end in every branch, so a later chooser cannot reuse an old capture target.
     */
    private val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (mFilePathCallback != null) {

            if (result.resultCode == RESULT_OK) {
                var results: Array<Uri>? =
                    WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
                if (results == null) {
                    // If we were unable to get the results from a Gallery or File Explorer
                    // selection, and our cached Uri is valid, we use it.
                    if (mImageUri != null) {
                        results = arrayOf(mImageUri!!)
                    }
                }
                setFileChooserResult(results)
            } else {
                // On cancel or failure the capture files are deleted and the page gets null, which
                // tells the WebView that no file was chosen.
                clearImageFiles()
                setFileChooserResult(null)
            }
        } else {
            // No page callback is waiting, so only the capture files are removed.
            clearImageFiles()
        }
        mImageUri = null
    }

    /**
     * Second half of saveBlob: the user has picked a target document, and the bytes held in
     * mBlobBytes are written there. mBlobBytes is reset at the end whatever the outcome, so each
     * fetched blob is written at most once.
     */
    private val downloadResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        mBlobBytes?.let {
            if (result.resultCode == RESULT_OK) {
                // 保存先URIを取得
                val fileUri: Uri? = result.data?.data

                context?.let {
                    fileUri?.let {
                        try {
                            // The descriptor is opened in "w" mode. A null descriptor fails at !!,
                            // and that exception is caught below and shown as the failure toast.
                            requireContext().contentResolver.openFileDescriptor(it, "w", null)
                                .use { parcelFileDescriptor ->
                                    FileOutputStream(parcelFileDescriptor!!.fileDescriptor).use { fileOutputStream ->
                                        fileOutputStream.write(mBlobBytes)
                                    }
                                    showToast("画像をダウンロードしました。")
                                }
                        } catch (e: Exception) {
                            showToast("画像のダウンロードに失敗しました。")
                            Plank.e(e)
                        }
                    }
                }
            }
        }
        mBlobBytes = null
    }

    // 権限関連
    private val fileChooserPermissionListener = object : PermissionListener {
        // Drives uploads in order: camera permission first, then storage or media permission, then
        // the chooser.
        override fun onPermissionGranted(permission: String) {
            when (permission) {
                Manifest.permission.CAMERA -> {
                    // onPermissionGranted() 内で permissionListener を再利用するため、ここで一旦nullにする
                    permissionListener = null
                    // Passes this same listener on, so the storage grant lands in one of the two
                    // branches below and opens the chooser.
                    requestStoragePermission(this)
                }

                // READ_MEDIA_IMAGES is requested on API 33 and above and READ_EXTERNAL_STORAGE
                // below that. Both lead to the same chooser.
                Manifest.permission.READ_MEDIA_IMAGES -> {
                    showFileChooser()
                }

                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    showFileChooser()
                }

                else -> {
                    // Any other permission string ends the upload with no file.
                    setFileChooserResult(null)
                }
            }
        }

        // A denial at either step answers the page with null, so its file input is released.
        override fun onPermissionDenied() {
            setFileChooserResult(null)
        }

        // Never-ask-again also sends the user to app settings, because the system dialog will no
        // longer appear.
        override fun onNeverAskAgain() {
            setFileChooserResult(null)

            showAppSettingDialog("カメラとストレージへのアクセスを許可してください。")
        }

        // Reached when another permission request was already pending, so the upload ends with no
        // file.
        override fun onCanceled() {
            setFileChooserResult(null)
        }
    }

    /**
     * The single permission request in progress. The request...Permission helpers refuse a new
     * request with onCanceled while this is set, and the annotated callbacks report to it.
     */
    var permissionListener: PermissionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebServiceBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Reads the arguments, sets up the toolbar and back handling, then builds the WebView with its
     * clients, settings and interface. Only after the WebView is attached does it start the first
     * load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 引数からタイトルを取得
        arguments?.getString(EXTRA_KEY_TITLE)?.takeIf { it.isNotEmpty() }?.let {
            binding.toolbar.title = it
            fixedTitle = true
        }

        // 引数からURLを取得
        mUrl = arguments?.getString(EXTRA_KEY_URL)

        // Fragmentのタイプ(タブ or 単体起動)
        isTab = arguments?.getBoolean(EXTRA_KEY_IS_TAB) ?: false

        // SSOモードかどうか
        needsSso = arguments?.getBoolean(EXTRA_KEY_NEEDS_SSO) ?: false

        // 型キャストする
        val activity = requireActivity() as? AppCompatActivity
        // When the activity is not an AppCompatActivity, the cast yields null and neither the
        // toolbar nor the back callback is set up.
        activity?.apply {
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // 下選択時
            onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    // Back first steps through WebView history and only then leaves the screen;
                    // see back().
                    override fun handleOnBackPressed() {
                        back()
                    }
                })
        }

        // 左上選択時 (onOptionsItemSelected)
        setHasOptionsMenu(true)

        // Reset so an error flag left from an earlier view cannot hide the new page.
        errorReceived = false

        // WebViewの生成
        CookieManager.getInstance().setAcceptCookie(true)
        // Created in code rather than inflated, so clearWebView can stop it, detach it and destroy
        // it.
        webView = WebView(requireActivity()).apply {

            // WebViewClientの設定
            webViewClient = InternalBrowserWebViewClient()

            // WebChromeClientの設定(ファイルアップロード用)
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // The WebView expects every file callback to be answered. A pending one is
                    // answered with null before it is replaced.
                    mFilePathCallback?.onReceiveValue(null)
                    mFilePathCallback = filePathCallback
                    mFileChooserParams = fileChooserParams

                    // Starts the camera, storage and chooser chain in
                    // fileChooserPermissionListener.
                    requestCameraPermission(fileChooserPermissionListener)

                    // Returning true means the page waits until setFileChooserResult answers the
                    // stored callback.
                    return true // nofify the call was handled
                }

                // Media requests from the page are granted only after the camera permission is
                // granted, and the grant covers every resource the request names. While another
                // request is pending, onCanceled denies it.
                override fun onPermissionRequest(request: PermissionRequest?) {
                    requestCameraPermission(object : PermissionListener {
                        override fun onPermissionGranted(permission: String) {
                            // requestCamera leaves the slot set, so this listener clears it
                            // itself, just as the file chooser listener does.
                            permissionListener = null
                            if (request != null) {
                                request.grant(request.resources)
                            }
                        }

                        override fun onPermissionDenied() {
                            if (request != null) {
                                request.deny()
                            }
                        }

                        override fun onNeverAskAgain() {
                            showAppSettingDialog("カメラのアクセスを許可してください。")

                            if (request != null) {
                                request.deny()
                            }
                        }

                        override fun onCanceled() {
                            if (request != null) {
                                request.deny()
                            }
                        }
                    })
                }

                // Answered after the ACCESS_FINE_LOCATION check. The third argument, false, tells
                // the WebView not to keep the decision, so the origin is asked again next time.
                override fun onGeolocationPermissionsShowPrompt(
                    origin: String?,
                    callback: GeolocationPermissions.Callback?
                ) {
                    requestFineLocationPermission(object : PermissionListener {
                        override fun onPermissionGranted(permission: String) {
                            callback?.invoke(origin, true, false);
                        }

                        override fun onPermissionDenied() {
                            callback?.invoke(origin, false, false);
                        }

                        override fun onNeverAskAgain() {
                            callback?.invoke(origin, false, false);
                        }

                        override fun onCanceled() {
                            callback?.invoke(origin, false, false);
                        }
                    })
                }
            }

            // WebViewの設定
            settings.apply {
                // JavaScript is needed for the injected download and form-submit scripts and for
                // the Android interface.
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                setGeolocationEnabled(true)
                useWideViewPort = true
                // File URLs get no access to other files or remote origins.
                // shouldOverrideUrlLoading also blocks navigation to file: URLs.
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                // Every load goes to the network instead of the cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                mediaPlaybackRequiresUserGesture = false
            }
            // Lets page scripts call the @JavascriptInterface methods downloadBlob and
            // onOpenScanQrScreen as window.Android.
            addJavascriptInterface(this@WebServiceFragment, "Android")

            // ダウンロードリスナーを設定
            setDownloadListener { url, _, _, _, _ ->
                requestStoragePermission(object : PermissionListener {
                    // Runs once storage or media permission is granted. The XHR runs inside the
                    // page, so blob: URLs that the page created can be read. The result goes back
                    // to downloadBlob as a data URL.
                    override fun onPermissionGranted(permission: String) {

                        // JavaScriptを実行してBlobデータをBase64に変換する
                        val script = "var xhr = new XMLHttpRequest();" +
                                "xhr.open('GET', ${JSONObject.quote(url)}, true);" +
                                "xhr.responseType = 'blob';" +
                                "xhr.onload = function(e) {" +
                                "   if (this.status == 200) {" +
                                "       var reader = new FileReader();" +
                                "       reader.readAsDataURL(this.response);" +
                                "       reader.onloadend = function() {" +
                                "           base64Str = reader.result;" +
                                "           Android.downloadBlob(base64Str)" +
                                "       }" +
                                "   }" +
                                "};" +
                                "xhr.send();"

                        // JavaScriptを実行
                        evaluateJavascript(script, null)
                    }

                    override fun onPermissionDenied() {
                        // 何もしない
                    }

                    override fun onNeverAskAgain() {
                        showAppSettingDialog("ストレージへのアクセスを許可してください。")
                    }

                    override fun onCanceled() {
                        // 何もしない
                    }
                })
            }

            // WebViewの親ビューにwebviewを追加
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // webviewParent comes from the binding, so this depends on onCreateView having run.
            binding.webviewParent.addView(this)
        }

        // The first load starts only after all clients, settings and the interface are in place.
        callInitialRequest(mUrl)
    }

    /**
     * Only home triggers back(), but true is returned for every item, so no other handler receives
     * menu selections.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            back()
        }
        return true
    }

    override fun onDestroyView() {
        // clearWebView uses binding.webviewParent, so it must run before _binding is cleared
        // below.
        clearWebView()
        (requireActivity() as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        super.onDestroyView()
        _binding = null
    }

    /**
     * 一つ前に戻る
     */
    fun back() {
        // Steps back through WebView history when it can. Otherwise a tab asks MainActivity to go
        // back, and a standalone screen pops itself off the parent back stack.
        webView?.let {
            if (it.canGoBack()) {
                webView?.goBack()
                return
            }
        }

        if (isTab) {
            (activity as? MainActivity)?.back()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    // 権限チェック
    @NeedsPermission(Manifest.permission.CAMERA)
    fun requestCamera() {
        // This is the only granted callback that leaves permissionListener set. Each camera
        // listener clears it itself, which lets the file chooser chain pass the slot on to the
        // storage request.
        permissionListener?.onPermissionGranted(Manifest.permission.CAMERA)
    }

    /**
     * Denied and never-ask-again callbacks report to the pending listener and then free the slot
     * for the next request.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraPermissionDenied() {
        permissionListener?.onPermissionDenied()
        permissionListener = null
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraNeverAskAgain() {
        permissionListener?.onNeverAskAgain()
        permissionListener = null
    }

    @NeedsPermission(Manifest.permission.READ_MEDIA_IMAGES)
    fun requestReadMediaImages() {
        // Granted callbacks other than the camera one clear the slot after reporting.
        permissionListener?.onPermissionGranted(Manifest.permission.READ_MEDIA_IMAGES)
        permissionListener = null
    }

    @OnPermissionDenied(Manifest.permission.READ_MEDIA_IMAGES)
    fun onReadMediaImagesPermissionDenied() {
        permissionListener?.onPermissionDenied()
        permissionListener = null
    }

    @OnNeverAskAgain(Manifest.permission.READ_MEDIA_IMAGES)
    fun onReadMediaImagesNeverAskAgain() {
        permissionListener?.onNeverAskAgain()
        permissionListener = null
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun requestReadExternalStorage() {
        permissionListener?.onPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionListener = null
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onReadExternalStoragePermissionDenied() {
        permissionListener?.onPermissionDenied()
        permissionListener = null
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onReadExternalStorageNeverAskAgain() {
        permissionListener?.onNeverAskAgain()
        permissionListener = null
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun requestFineLocation() {
        permissionListener?.onPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        permissionListener = null
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    fun onFineLocationPermissionDenied() {
        permissionListener?.onPermissionDenied()
        permissionListener = null
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    fun onFineLocationNeverAskAgain() {
        permissionListener?.onNeverAskAgain()
        permissionListener = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the PermissionsDispatcher overload, which calls the matching
        // annotated method.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    internal fun showAppSettingDialog(message: String) {
        activity?.let { DialogUtil.showSettingDialog(it, message) }
    }

    /**
     * Outcomes of one permission request. onCanceled means the request was never made because
     * another one was already pending.
     */
    interface PermissionListener {
        fun onPermissionGranted(permission: String)
        fun onPermissionDenied()
        fun onNeverAskAgain()
        fun onCanceled()
    }

    /**
     * Only one request can be pending at a time. A second caller gets onCanceled right away, and
     * the first caller keeps the slot.
     */
    private fun requestCameraPermission(listener: PermissionListener) {
        if (permissionListener != null) {
            listener.onCanceled()
        } else {
            permissionListener = listener
            requestCameraWithPermissionCheck()
        }
    }

    private fun requestStoragePermission(listener: PermissionListener) {
        if (permissionListener != null) {
            listener.onCanceled()
        } else {
            permissionListener = listener
            // On API 33 (TIRAMISU) and above, images are read under READ_MEDIA_IMAGES instead of
            // READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestReadMediaImagesWithPermissionCheck()
            } else {
                requestReadExternalStorageWithPermissionCheck()
            }
        }
    }

    private fun requestFineLocationPermission(listener: PermissionListener) {
        if (permissionListener != null) {
            listener.onCanceled()
        } else {
            permissionListener = listener
            requestFineLocationWithPermissionCheck()
        }
    }

    private fun callInitialRequest(url: String?) {
        // When the argument URL is null, nothing is loaded and the WebView stays blank.
        url?.let {
            var method = HTTP_METHOD_GET
            var jsonForPost = ""

            lifecycleScope.launch {
                // Every failure shows a dialog whose dismissal calls back(). AccessFailed and
                // AccessDenied also log the user out first and use their own messages.
                makeSsoUrlIfNeeds(it) { result ->
                    result.exceptionOrNull()?.let { exception ->
                        when (exception) {
                            is APIError.AccessFailed -> {
                                LoginManager.logout()
                                val message = requireContext().getString(R.string.error_dlg_autologin_invalid)
                                DialogUtil.showAlertDialog(requireActivity(), message = message) {
                                    back()
                                }
                            }
                            is APIError.AccessDenied -> {
                                LoginManager.logout()
                                val message = requireContext().getString(R.string.error_dlg_autologin_denied)
                                DialogUtil.showAlertDialog(requireActivity(), message = message) {
                                    back()
                                }
                            }
                            else -> {
                                val message = getCommonErrorMessage(requireContext(), exception)
                                DialogUtil.showAlertDialog(requireActivity(), message = message) {
                                    back()
                                }
                            }
                        }
                    }
                    result.getOrNull()?.let { url ->
                        // セッションCookieを削除
                        CookieManager.getInstance().removeSessionCookies {
                            if (method == HTTP_METHOD_GET) {
                                webView?.loadUrl(url)
                            } else if (method == HTTP_METHOD_POST) {
                                webView?.postUrl(
                                    url,
                                    jsonForPost.toByteArray()
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls onFinish once: with the URL unchanged, with a SESSION parameter added, or with the
     * failure from LoginManager.getSession. For example, "/page?x=1" with session "abc" becomes
     * "/page?x=1&SESSION=abc", and appendQueryParameter encodes the value.
     */
    suspend fun makeSsoUrlIfNeeds(url: String, onFinish: (Result<String>) -> Unit) {
        if (!needsSso || !LoginManager.isLogin()) {
            // ログイン処理自体を行わない場合か、ログインしていない場合は何もせずにそのまま戻る
            onFinish(Result.success(url))
            return
        }

        val cId = NautilusIdentify.getCurrentCId() ?: ""
        LoginManager.getSession(cId).also { result ->
            result.exceptionOrNull()?.let {
                onFinish(Result.failure(it))
            }
            result.getOrNull()?.let { session ->
                val uri = Uri.parse(url)
                val newUrl = uri.buildUpon()
                    .appendQueryParameter("SESSION", session)
                    .build()
                onFinish(Result.success(newUrl.toString()))
            }
        }
    }

    // region ファイルチューザー関係
    private fun showFileChooser() {
        // Deletes earlier capture files before a new capture target is created.
        clearImageFiles()

        val takePictureIntent: Intent?
        val fpc = mFileChooserParams

        // The params are cleared once the callback has been answered; without them there is no
        // pending upload to serve.
        if (fpc == null) {
            setFileChooserResult(null)
            return
        }

        // 写真を直接撮影できるか
        val isCaptureEnabled = fpc.isCaptureEnabled

        // 撮影後の画像ファイルの保存先を取得
        mImageUri = createImageFile()
        // The camera intent is offered only when a target Uri exists, because the camera writes
        // the photo to that Uri through EXTRA_OUTPUT.
        if (mImageUri != null) {
            takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
        } else {
            takePictureIntent = null
        }

        // isCaptureEnabled reflects the file input's capture attribute. When it is set the camera
        // opens directly; otherwise a chooser shows the page's file intent, with the camera added
        // as an extra option when available.
        if (isCaptureEnabled) {
            // 直接カメラを起動する場合
            if (takePictureIntent != null) {
                startForResult.launch(takePictureIntent)
            } else {
                setFileChooserResult(null)
            }
        } else {
            // 選択肢を表示する場合
            val formatIntentFile = this.mFileChooserParams!!.createIntent()
            val intentChooser = Intent.createChooser(formatIntentFile, "写真の選択")
            if (takePictureIntent != null) {
                intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureIntent))
            }
            startForResult.launch(intentChooser)
        }
    }

    /**
     * Returns a FileProvider content Uri for a file named "<current millis>.jpg" in the app's
     * external DCIM directory. The file does not exist yet. Returns null when the fragment is
     * detached or the directory is unavailable.
     */
    private fun createImageFile(): Uri? {
        if (context == null) {
            return null
        }

        // Create an image file name
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)
        if (dir != null) {
            val fileName = "${System.currentTimeMillis()}.jpg"
            val file = File(dir, fileName)
            return FileProvider.getUriForFile(requireContext(), "com.y.provider", file)
        }
        return null
    }

    /**
     * Answers the pending page callback, where null means nothing was chosen. It then clears the
     * callback and its params, so later calls have no effect.
     */
    private fun setFileChooserResult(uriList: Array<Uri>?) {
        mFilePathCallback?.onReceiveValue(uriList)
        mFilePathCallback = null
        mFileChooserParams = null
    }

    /**
     * 外部ディレクトリにあるカメラ撮影画像のファイルを削除します。 (カメラのストレージのクリア)
     */
    private fun clearImageFiles() {
        // Does nothing when the fragment is detached. Otherwise it removes every file in the
        // directory, not only the latest capture.
        val dir = context?.getExternalFilesDir(Environment.DIRECTORY_DCIM)
        if (dir != null && dir.exists()) {
            dir.list()?.forEach { filePath ->
                File(dir, filePath).delete()
            }
        }
    }
    // endregion

    // region その他
    private fun startProgress() {
        // _binding?. is used because page callbacks can arrive after the view is destroyed.
        _binding?.progressLayout?.visibility = View.VISIBLE
    }

    private fun stopProgress() {
        _binding?.progressLayout?.visibility = View.GONE
    }

    private fun showToast(message: String) {
        context?.let {
            Toast.makeText(it, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun clearWebView() {
        webView?.apply {
            // Loading is stopped and the WebView detached from its parent before destroy(); the
            // field is then nulled so later callbacks skip it.
            stopLoading()

            binding.webviewParent.removeView(this)

            destroy()

            webView = null
        }
    }
    //endregion

    inner class InternalBrowserWebViewClient : WebViewClient() {

        /**
         * Returning true stops the WebView from loading the URL, and false lets it load. Checks
         * run in order: blank, file:, tel:, mailto:, intent:, the app scheme, and anything else
         * loads normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d(TAG, "shouldOverrideUrlLoading url=$url")

            if (url.isNullOrBlank()) {
                return false
            }

            // ストレージアクセスを拒否
            if (url.startsWith("file:")) {
                return true
            }
            // 電話をかけるURI
            else if (url.startsWith("tel:")) {
                context?.let {
                    IntentUtil.callViewActionIntent(it, url)
                }
                return true
            }
            // メーラーを起動する処理
            else if (url.startsWith("mailto:")) {
                val arg = "mailto:"
                // "mailto:" is 7 characters, so everything after it, including any query part, is
                // passed on as the address.
                val mailAddress = url.substring(arg.length)

                context?.let {
                    IntentUtil.callEMailIntent(it, mailAddress)
                }
                return true
            }
            // intentスキームでアプリを起動
            else if (url.startsWith("intent:")) {
                val intent: Intent
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    return true
                }
                // BROWSABLE is added and the explicit component and selector from the URL are
                // dropped, so the system resolves the intent as an implicit browsable one.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null

                try {
                    try {
                        this@WebServiceFragment.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // アプリがインストールされていない場合はストアの該当リンクに飛ばす(パッケージ指定やストアがなければ何もしない)
                        val pkg = intent.getPackage() ?: return true
                        // Opens the store listing for the package named in the intent. If no app
                        // can handle market: links either, the second catch ignores it.
                        val uri: Uri =
                            Uri.parse("market://details?id=" + pkg)
                        val i =
                            Intent(
                                Intent.ACTION_VIEW,
                                uri
                            )
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            startActivity(i)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                } finally {
                    // Runs on every path, including the early return when no package is set, so
                    // the page never stays on the intent: URL.
                    webView?.apply {
                        // リンク先へは行かずに前のページに戻るようにする。
                        stopLoading()
                        if (canGoBack()) {
                            goBack()
                        }
                    }
                }
                return true
            }

            // アプリのURLスキーム名
            val appUrlName = getString(R.string.ma2_app_url_scheme_name)
            // Links in the app's own scheme go to the system as ACTION_VIEW, so whichever activity
            // handles them opens outside this WebView.
            if (url.startsWith(appUrlName)) {
                // アプリ独自スキームのURLを外部で開く
                val i =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@WebServiceFragment.startActivity(i)
                return true
            }
            return false
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            val requestUrl = request.url
            val errorcode = error.errorCode
            val description = error.description

            Log.d(
                TAG,
                "onReceivedError: " + "requestUrl=" + requestUrl + " errorcode=" + errorcode + " description=" + description
            )

            // main frame 以外はサポートしない
            if (!request.isForMainFrame) {
                // Subresource failures are ignored so that one broken image or script does not
                // mark the whole page as failed.
                return
            }

            // error handling を実装する url だったら同一ページ内で handling を行うためにエラーとする
            val host = request.url.host ?: return
            // Only main-frame errors from hosts listed in web_url_error_handling_hosts set
            // errorReceived. onPageFinished then hides the WebView and shows a toast, and errors
            // from other hosts are left to the WebView.
            val hosts = resources.getStringArray(R.array.web_url_error_handling_hosts)
            for (h in hosts) {
                if (host == h) {
                    errorReceived = true
                    break
                }
            }
        }

        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)

            Log.d(TAG, "onPageStarted url=$url")

            this@WebServiceFragment.webView?.apply {
                // Shown again on every page start, which undoes the hiding after an error.
                visibility = View.VISIBLE
            }

            startProgress()

            if (!fixedTitle) {
                // The title is refreshed both at start and at finish unless a fixed title was
                // passed.
                _binding?.toolbar?.title = webView.title
            }

            // メール認証後の遷移先URLかどうか判定
            val path = Uri.parse(url).path
            if (path == requireContext().getString(R.string.web_url_path_mail_address_verification_complete)) {
                // Once the mail-address verification completion page starts, history is cleared so
                // back() leaves the screen instead of returning to the verification steps.
                this@WebServiceFragment.webView?.clearHistory()
            }
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)

            Log.d(TAG, "onPageFinished url=$url")

            // 通信できなかった場合
            if (errorReceived) {
                this@WebServiceFragment.webView?.apply {
                    visibility = View.GONE
                }
                showToast("通信できませんでした")
                // Reset so the next load starts without the error state.
                errorReceived = false
            }

            if (!fixedTitle) {
                _binding?.toolbar?.title = webView.title
            }

            // Runs after every finished load, because a navigation discards the hook injected into
            // the previous page.
            evaluateScanQrScriptListener(url)

            stopProgress()
        }
    }

    // region どこからでも呼び出し可能な関数をここに記載
    @JavascriptInterface
    fun downloadBlob(xhrResult: String) {
        // JavaBridge スレッドから呼ばれるため、トースト表示や保存先の選択は UI スレッドで行う
        activity?.runOnUiThread { saveBlob(xhrResult) }
    }

    /**
     * Turns a data URL into bytes and a MIME type. For "data:image/png;base64,AAAA",
     * indexOf("data:")+5 = 5 and indexOf(";") = 14, which gives "image/png". Only PNG and JPEG go
     * on: the bytes are held in mBlobBytes and a save dialog opens with a yyyyMMddHHmmss name plus
     * the extension.
     */
    private fun saveBlob(xhrResult: String) {
        // 後続処理でもう一度チェックするので
        mBlobBytes = null

        // Base64をバイト列に変換
        val cleanBase64 = xhrResult.replaceFirst("^data:.+;base64,".toRegex(), "")
        val blobBytes = Base64.decode(cleanBase64, Base64.DEFAULT)

        val mimeType = xhrResult.substring(xhrResult.indexOf("data:") + 5, xhrResult.indexOf(";"))
        val ext = when (mimeType) {
            "image/png" -> ".png"
            "image/jpeg" -> ".jpg"
            else -> {
                showToast("画像のダウンロードに失敗しました。")
                return
            }
        }

        val fileName: String = DateTimeUtil.getFormattedDate(Date(), "yyyyMMddHHmmss") + ext
        mBlobBytes = blobBytes
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            type = mimeType
            putExtra(Intent.EXTRA_TITLE, fileName)
        }
        // downloadResult writes the held bytes once the user has picked a target.
        downloadResult.launch(intent)
    }

    /**
     * Returns whether the page's form submit should go ahead. It returns false only for the car
     * specifications QR path with a non-empty syoyusya_id, and in that case it opens the scanner
     * instead. A missing parameter, any other path, or an exception returns true.
     */
    @JavascriptInterface
    fun onOpenScanQrScreen(actionUrl: String): Boolean {
        try {
            val uri = Uri.parse(actionUrl)

            val syoyusyaId = uri.getQueryParameter("syoyusya_id")
            syoyusyaId ?: return true

            val isCarSpecQrConfirm = uri.path ==
                    getString(R.string.web_url_path_car_specifications_qr)
                    && syoyusyaId.isNotEmpty()

            if (isCarSpecQrConfirm) {
                qrCodeScanLauncher.launch(
                    VehicleInspectionQrScanActivity.newIntent(requireContext(), syoyusyaId)
                )
            }

            return !isCarSpecQrConfirm
        } catch (e: Exception) {
        }
        return true
    }

    private fun evaluateScanQrScriptListener(url: String) {
        val path = Uri.parse(url).path
        // Only on the car registration path, HTMLFormElement.prototype.submit is wrapped. Each
        // script call to form.submit() first passes the form action to Android.onOpenScanQrScreen;
        // a false answer drops the submission, and otherwise the original submit runs.
        if (path == getString(R.string.web_url_path_car_registration)) {
            webView?.evaluateJavascript(
                """(function() {
    var origSubmit = HTMLFormElement.prototype.submit;
    HTMLFormElement.prototype.submit = function() {
        var action = this.action;
        var allow = Android.onOpenScanQrScreen(action);
        if (!allow) {
            return;
        }
        return origSubmit.call(this);
    };
})();""", null
            )
        }
    }

    /**
     * Builds a hidden POST form and submits it to _contextPath plus the confirm path, which means
     * the page must define _contextPath. syoyusya_id goes in as a quoted string. The scan result
     * is placed into the script as a JavaScript expression and serialized by JSON.stringify.
     */
    private fun evaluateConfirmQrScript(data: Intent?) {
        val syoyusyaId = data?.getStringExtra("key_syoyusya_id")
        val result = data?.getStringExtra("key_qrcode_result")
        val js = """
            (function() {
                var form = document.createElement("form");
                form.method = "POST";
                form.action = _contextPath + "${getString(R.string.web_url_path_car_specifications_confirm)}";
    
                var input1 = document.createElement("input");
                input1.type = "hidden";
                input1.name = "syoyusya_id";
                input1.value = "$syoyusyaId";
    
                var input2 = document.createElement("input");
                input2.type = "hidden";
                input2.name = "syaryouQrCodeInfo";
                input2.value = JSON.stringify($result);
    
                form.appendChild(input1);
                form.appendChild(input2);
    
                document.body.appendChild(form);
                form.submit();
            })();
        """.trimIndent()

        webView?.evaluateJavascript(js, null)
    }

    // endregion

    companion object {
        /**
         * Argument keys read back in onViewCreated; newInstance writes all four.
         */
        const val EXTRA_KEY_URL = "url"
        const val EXTRA_KEY_TITLE = "TITLE"
        const val EXTRA_KEY_IS_TAB = "is_tab"
        const val EXTRA_KEY_NEEDS_SSO = "NeedsSso"

        const val TAG = "WebServiceFragment"

        /**
         * An empty title leaves the toolbar following page titles, because onViewCreated fixes
         * only a non-empty title.
         */
        @JvmStatic
        fun newInstance(url: String, title: String, isTab: Boolean = false, needsSso: Boolean = false): WebServiceFragment {
            return WebServiceFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_KEY_URL, url)
                    putString(EXTRA_KEY_TITLE, title)
                    putBoolean(EXTRA_KEY_IS_TAB, isTab)
                    putBoolean(EXTRA_KEY_NEEDS_SSO, needsSso)
                }
            }
        }
    }
}
