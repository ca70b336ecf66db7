/*
 * Checks the account rules: CustomValidator's ordered failures, APIError's mapping of error
 * bodies, encrypted calls through CustomApiClient against a local backend, and the oliro date rule
 * of MemberInfo. A BackendServer is started before each test and stopped after it, along with
 * Koin, so the client tests have a server to call. Error checks assert with assertSame, which
 * shows the mapping yields the shared APIError objects, and getCommonErrorMessage turns any of
 * these errors into the text shown to the user.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.api.CustomApiClient
import com.seldedex.ma2.custom.api.request.LoginRequest
import com.seldedex.ma2.custom.api.request.MemberRequest
import com.seldedex.ma2.custom.api.result.LoginResponse
import com.seldedex.ma2.custom.view.getCommonErrorMessage
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

@RunWith(AppTestRunner::class)
class AccountRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    private var backend: BackendServer? = null

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() {
        backend?.stop()
        stopKoin()
    }

    @Test
    fun validatorsReportEveryFailureInTheirOrder() {
        // Each added rule adds one check; validate returns one failure per check that fails, in
        // the order the checks were added.
        val validator = CustomValidator.Builder()
            .addCountRangeValidator(4..8, "length")
            .addRegexValidator(CustomValidator.Builder.CommonRegex.HALF_SIZE_ALPHA_NUM_ONLY, "chars")
            .build()
        assertEquals(emptyList<String>(), validator.validate("abcd1234").map { it.message })
        // "a!" is too short and has a non-alphanumeric character, so both fail; null fails both as
        // well.
        assertEquals(listOf("length", "chars"), validator.validate("a!").map { it.message })
        assertEquals(listOf("length", "chars"), validator.validate(null).map { it.message })
        // Nine characters breaks the 4..8 range only.
        assertEquals(listOf("length"), validator.validate("abcd12345").map { it.message })
        // The regex must match the whole text.
        assertEquals(listOf("chars"), validator.validate("ab c").map { it.message })
        val unnamed = CustomValidator.Builder().addCountRangeValidator(1..2).addRegexValidator(Regex("x+")).build()
        // Checks added without a message report "CountRangeError" and "UnMatchRegexError"; the
        // empty text fails both the 1..2 range and x+.
        assertEquals(listOf("CountRangeError", "UnMatchRegexError"), unnamed.validate("").map { it.message })
    }

    @Test
    fun errorResponsesMapByCodeAndStatus() {
        // Builds a Retrofit error response with the given HTTP code and a body whose status field
        // is the given text.
        fun map(code: Int, status: String): APIError? = APIError.valueOf(
            Response.error<LoginResponse>(code, """{"status":"$status","message":"m"}""".toResponseBody())
        )
        assertSame(APIError.LoginFailed, map(401, "login_failed"))
        assertSame(APIError.LoginDenied, map(403, "login_denied"))
        assertSame(APIError.AccessFailed, map(401, "access_failed"))
        assertSame(APIError.AccessDenied, map(403, "access_denied"))
        assertSame(APIError.VerificationExpired, map(403, "verification_expired"))
        assertSame(APIError.VerificationFailed, map(401, "verification_failed"))
        assertSame(APIError.Failure, map(500, "failure"))
        // The same status under another code is not that error.
        val unknown = map(403, "login_failed")
        // A known status under the wrong code maps to UnknownError.
        assertTrue(unknown is APIError.UnknownError)
        // Its message is the generic server error text followed by the code and status in
        // brackets.
        assertEquals(app.getString(R.string.error_server_error) + "\n(403,login_failed)", getCommonErrorMessage(app, unknown!!))
        // A successful response maps to null.
        assertNull(APIError.valueOf(Response.success(LoginResponse("success", "", null))))
        // A socket timeout and the no-network exception share the timeout message; any other
        // exception gets the generic server error.
        assertEquals(app.getString(R.string.error_dlg_server_timeout), getCommonErrorMessage(app, SocketTimeoutException()))
        assertEquals(app.getString(R.string.error_dlg_server_timeout), getCommonErrorMessage(app, CustomApiClient.NetworkInterceptor.NoNetworkException()))
        assertEquals(app.getString(R.string.error_server_error), getCommonErrorMessage(app, IllegalStateException()))
    }

    @Test
    fun encryptedCallsRoundTripWithTheBackend() = runBlocking {
        val host = app.getString(R.string.api_url_host)
        val client = CustomApiClient(app, host, app.getString(R.string.api_token))
        // The login request is encrypted on the way out and the response decrypted before these
        // fields are read.
        val result = client.login(LoginRequest("taro0001", "pass1234", "cid")).body()!!.result!!
        assertEquals("2900000000011", result.pointCardNumber)
        assertEquals(12345, result.pointSum)
        assertEquals("中央店", result.storeName)
        // The access key from the login authorises the member call.
        assertEquals("2900000000011", client.getMember(MemberRequest(result.accessKey, "cid")).body()!!.result.pointCardNumber)
        // Errors come back encrypted too, and are mapped.
        assertSame(APIError.AccessFailed, runCatching { client.getMember(MemberRequest("nokey", "cid")) }.exceptionOrNull())
        val wrongToken = CustomApiClient(app, host, "wrong")
        // A wrong API token maps to InvalidToken.
        assertSame(APIError.InvalidToken, runCatching { wrongToken.login(LoginRequest("taro0001", "pass1234", "cid")) }.exceptionOrNull())
        // A body in another key does not decrypt.
        val otherKey = CustomCipher("0123456789abcdef", app.getString(R.string.api_cipher_initialization_vector_key))
        // Text encrypted with the app's key fails to decrypt with another key, and decrypt returns
        // null rather than throwing.
        assertNull(otherKey.decrypt(CustomCipher(app.getString(R.string.api_cipher_secret_key), app.getString(R.string.api_cipher_initialization_vector_key)).encrypt("{}")))
    }

    @Test
    fun theOliroDayAndTheDaysBeforeItAreValid() {
        // The oliro date text is the ninth argument; the card type code is the second.
        val member = MemberInfo("1", "04", 0, 0, null, null, null, null, "2026-03-15", null)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // The day before and the oliro day itself up to 23:59 are valid; midnight after it is not.
        assertTrue(member.isValidOliroDate(format.parse("2026-03-14 10:00")))
        assertTrue(member.isValidOliroDate(format.parse("2026-03-15 23:59")))
        assertFalse(member.isValidOliroDate(format.parse("2026-03-16 00:00")))
        // A null date, a missing oliro date or one not in yyyy-MM-dd form all give false.
        assertFalse(member.isValidOliroDate(null))
        assertFalse(member.copy(oliroDateText = null).isValidOliroDate(format.parse("2020-01-01 00:00")))
        assertFalse(member.copy(oliroDateText = "15/03/2026").isValidOliroDate(format.parse("2020-01-01 00:00")))
        // Card type code "07" maps to no card type.
        assertNull(member.copy(cardTypeCode = "07").cardType)
    }
}
