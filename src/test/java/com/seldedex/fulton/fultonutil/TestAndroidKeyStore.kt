// Stand-in for the device's Android keystore (the "AndroidKeyStore" security provider), which
// Robolectric's host lacks: EncryptedSharedPreferences asks it for its master key. It keeps AES keys
// in memory, generated as the KeyGenParameterSpec asks; the encryption itself stays with the JDK's
// ciphers and Tink.
package com.seldedex.fulton.fultonutil

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Both services read and write the companion's keys map. A key made by AesKeyGenerator is
 * therefore found at once by Store under its alias.
 */
class TestAndroidKeyStore : Provider(NAME, "1.0", "in-memory stand-in for the Android keystore") {

    init {
        // Provider entries map a service type and algorithm to a class name that the JCA
        // instantiates by reflection, so Store and AesKeyGenerator need public no-argument
        // constructors.
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        /**
         * There is nothing to load or persist: keys live only in the companion map, for as long as
         * this class is loaded.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        /**
         * Passwords are ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        /**
         * Only secret-key entries exist, so every certificate query answers null or false.
         */
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineIsCertificateEntry(alias: String) = false
        /**
         * A key that is not a SecretKey fails this cast with ClassCastException.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key as SecretKey
        }
        /**
         * Entries given as raw bytes or as certificates are refused.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    }

    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        /**
         * Only a KeyGenParameterSpec is accepted; any other spec type fails the cast with
         * ClassCastException. A null random keeps the SecureRandom made at construction.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            random?.let { this.random = it }
        }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "not initialised" }
            // The key length comes from the spec in bits: a keySize of 256 gives 32 random bytes.
            val key = SecretKeySpec(ByteArray(spec.keySize / 8).also(random::nextBytes), "AES")
            // The key is stored under the spec's alias as it is generated, so callers find it by
            // alias without calling setKeyEntry.
            keys[spec.keystoreAlias] = key
            return key
        }
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        /**
         * Held in the companion, so keys outlive each provider instance and each test. A
         * ConcurrentHashMap lets calls from several threads use it at once.
         */
        private val keys = ConcurrentHashMap<String, SecretKey>()

        /** Puts this provider in place of any other of the name (one per Robolectric sandbox). */
        fun install() {
            // The type check keeps an already installed instance on repeated calls. A provider of
            // the same name but another class, such as this class loaded by another sandbox, is
            // removed and replaced.
            if (Security.getProvider(NAME) !is TestAndroidKeyStore) {
                Security.removeProvider(NAME)
                Security.addProvider(TestAndroidKeyStore())
            }
        }
    }
}
