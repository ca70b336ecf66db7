/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters.
 */
package com.seldedex.ma2.custom.util

import java.security.MessageDigest

fun String.sha256(): String {
    return this.toByteArray()
        .let {
            MessageDigest.getInstance("SHA-256").digest(it)
        }.joinToString("") {
            String.format("%02x", it)
        }
}
