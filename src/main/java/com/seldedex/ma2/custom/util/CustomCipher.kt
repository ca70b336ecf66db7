/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV made
 * from the UTF-8 bytes of the constructor strings. encrypt returns Base64 text. decrypt reverses
 * it and returns null when decoding or deciphering fails. Each call builds its own Cipher, so no
 * cipher state is shared between calls.
 */
package com.seldedex.ma2.custom.util

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CustomCipher(secretKey: String, initializationVectorKey: String) {
    private val transformation = "AES/CBC/PKCS5Padding"
    private val charset: java.nio.charset.Charset = StandardCharsets.UTF_8
    /**
     * AES needs key bytes of length 16, 24 or 32. For example, a 16-character ASCII key gives
     * AES-128. Other lengths are only rejected later, when init throws InvalidKeyException.
     */
    private val keySpec: SecretKeySpec = SecretKeySpec(secretKey.toByteArray(charset), "AES")
    /**
     * CBC needs a 16-byte IV, and any other length makes init throw
     * InvalidAlgorithmParameterException. This one IV is used for every call.
     */
    private val ivSpec: IvParameterSpec = IvParameterSpec(initializationVectorKey.toByteArray(charset))

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun createCipher(): Cipher = Cipher.getInstance(transformation)

    fun encrypt(text: String): String {
        val cipher = createCipher()
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        // Example: "abc" is 3 bytes, padded to one 16-byte block, which becomes 24 Base64
        // characters. Base64.DEFAULT also appends a line break.
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(charset)), Base64.DEFAULT)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(encryptedText: String): String? {
        val cipher = createCipher()
        // init sits outside the try, so a bad key or IV throws to the caller instead of returning
        // null.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

        return try {
            // Invalid Base64, or a padding mismatch from a different key or IV, throws here. The
            // catch prints the trace and returns null.
            String(cipher.doFinal(Base64.decode(encryptedText.toByteArray(charset), Base64.DEFAULT)))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
