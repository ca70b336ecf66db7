package com.amplitude

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Encodes a snapshot as a PNG image in Base64 text. */
object BitmapEncoder {
    fun encode(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            throw IllegalStateException("PNG encoding failed")
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
