/*
 * Checks EncryptedSharedPreferencesUtil for round trips, for defaults on missing keys, and that
 * neither keys nor values appear as plain text in its backing preferences file. setUp installs the
 * in-memory keystore provider and calls FultonSetting.setup before any util call. tearDown stops
 * Koin so the next test can set up again.
 */
package com.seldedex.fulton.fultonutil

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.seldedex.fulton.setting.FultonSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EncryptedSharedPreferencesUtilTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        TestAndroidKeyStore.install()
        app = RuntimeEnvironment.getApplication()
        FultonSetting.setup(app)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun storesValuesEncryptedInThePackageFile() {
        EncryptedSharedPreferencesUtil.putString("member_no", "1234-5678")
        EncryptedSharedPreferencesUtil.putInt("visits", 7)

        assertEquals("1234-5678", EncryptedSharedPreferencesUtil.getString("member_no"))
        assertEquals(7, EncryptedSharedPreferencesUtil.getInt("visits"))
        // The util keeps the Context it first got for the process: under Robolectric, the
        // Application of the first test that used it.
        val delegate = EncryptedSharedPreferencesUtil.javaClass.getDeclaredField("context\$delegate")
            .apply { isAccessible = true }.get(EncryptedSharedPreferencesUtil) as Lazy<*>
        // Kotlin keeps a by-lazy property in a field named after it with a $delegate suffix. Its
        // value is the Context the util actually writes through.
        val context = delegate.value as Context
        // Reading the file with plain getSharedPreferences gives the stored entries as written,
        // without decryption.
        val raw = context.getSharedPreferences(
            context.packageName + "_fulton_encrypted_preferences", Context.MODE_PRIVATE
        ).all
        assertTrue(raw.isNotEmpty())
        val plain = raw.entries.joinToString { "${it.key}=${it.value}" }
        // The joined text doubles as the failure message. Neither the key nor the value may appear
        // in it.
        assertFalse(plain, plain.contains("member_no") || plain.contains("1234-5678"))
    }

    @Test
    fun missingKeysGiveTheDefaultsAndRemoveForgets() {
        EncryptedSharedPreferencesUtil.putBoolean("flag", true)
        // remove must forget the value stored just before, so getBoolean falls back to false.
        EncryptedSharedPreferencesUtil.remove("flag")

        assertFalse(EncryptedSharedPreferencesUtil.getBoolean("flag"))
        // Missing keys give an empty string for strings, null for string sets and the given
        // default for doubles.
        assertEquals("", EncryptedSharedPreferencesUtil.getString("never_set"))
        assertEquals(null, EncryptedSharedPreferencesUtil.getStringSet("never_set"))
        assertEquals(2.5, EncryptedSharedPreferencesUtil.getDouble("never_set", 2.5), 0.0)
    }

    @Test
    fun doublesKeepTheirExactBits() {
        // 0.1 + 0.2 is not exactly 0.3, so any narrowing on the way, such as through Float, would
        // change its low bits.
        val value = 0.1 + 0.2
        EncryptedSharedPreferencesUtil.putDouble("ratio", value)
        // A NaN whose payload bits differ from the canonical NaN pattern.
        EncryptedSharedPreferencesUtil.putDouble("nan", Double.fromBits(0x7ff8000000000123))

        assertEquals(value.toBits(), EncryptedSharedPreferencesUtil.getDouble("ratio").toBits())
        // toRawBits, not toBits: toBits maps every NaN to one canonical pattern, so only the raw
        // bits show that the payload survived.
        assertEquals(0x7ff8000000000123, EncryptedSharedPreferencesUtil.getDouble("nan").toRawBits())
    }
}
