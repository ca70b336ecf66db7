package com.amplitude

import android.graphics.Bitmap

/** What renders keep between snapshots: the bitmaps the software path draws into. */
class ViewCache {
    val bitmapPool = lazy { BitmapPool() }

    /** Released bitmaps, handed out again to a request of the same size. */
    class BitmapPool {
        private val free = ArrayList<Bitmap>()

        @Synchronized
        fun obtain(width: Int, height: Int): Bitmap {
            val index = free.indexOfFirst { it.width == width && it.height == height }
            return if (index >= 0) free.removeAt(index)
            else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        @Synchronized
        fun release(bitmap: Bitmap) {
            free.add(bitmap)
        }
    }
}
