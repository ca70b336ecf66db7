package com.amplitude

/** Renders what it holds into one encoded image (see [BitmapEncoder]). */
interface ImageRenderer {
    /** Returns the encoded image, or null when there is nothing to render or rendering failed. */
    fun renderImage(viewCache: ViewCache, logger: Logger): String?
}
