// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: draws a member's number as an
// NW7 (Codabar) barcode.
package com.seldedex.ma2.codeimageproviders

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class NautilusUserInfoNW7CodeImageProvider {

    private companion object {
        const val ALPHABET = "0123456789-$:/.+ABCD"

        /**
         * Codabar's seven elements (bar, space, bar, space, bar, space, bar) per character, one bit
         * each from the highest: 1 is wide, 0 narrow.
         */
        val PATTERNS = intArrayOf(
            0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048,
            0x00C, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E
        )
        const val NARROW = 1
        const val WIDE = 3
    }

    /**
     * A [width] by [height] bitmap of [text], which must start and end with a start/stop
     * character (A-D) and hold only Codabar characters between; null otherwise.
     */
    fun provideCodeImage(text: String, width: Int, height: Int): Bitmap? {
        val code = text.uppercase()
        if (code.length < 2 || width <= 0 || height <= 0) return null
        if (code.first() !in "ABCD" || code.last() !in "ABCD") return null
        if (code.substring(1, code.length - 1).any { it !in "0123456789-$:/.+" }) return null

        // Element widths in modules: bars at even, spaces at odd positions.
        val elements = mutableListOf<Int>()
        code.forEachIndexed { index, char ->
            val pattern = PATTERNS[ALPHABET.indexOf(char)]
            for (bit in 6 downTo 0) {
                elements += if (pattern shr bit and 1 == 1) WIDE else NARROW
            }
            if (index < code.lastIndex) elements += NARROW
        }
        val moduleWidth = width.toFloat() / elements.sum()

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK }
        var x = 0f
        elements.forEachIndexed { index, modules ->
            val w = modules * moduleWidth
            // Within each character bars and spaces alternate; the gap after it is a space.
            if (index % 8 % 2 == 0) canvas.drawRect(x, 0f, x + w, height.toFloat(), paint)
            x += w
        }
        return bitmap
    }
}
