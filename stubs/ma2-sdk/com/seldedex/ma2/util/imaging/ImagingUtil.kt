// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: looks up drawables by the
// names the remote config gives.
package com.seldedex.ma2.util.imaging

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ImagingUtil {

    /** The id of the field [name] of [drawableClass] (an R.drawable class), or null when there is none. */
    fun getResourceId(drawableClass: Class<*>, name: String): Int? = try {
        drawableClass.getField(name).getInt(null)
    } catch (e: NoSuchFieldException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }

    /** The drawable named [name], else the one of [defaultResId]; null when neither loads. */
    fun getDrawableFromConfig(context: Context, drawableClass: Class<*>, name: String, defaultResId: Int): Drawable? {
        val id = getResourceId(drawableClass, name) ?: defaultResId
        return try {
            ContextCompat.getDrawable(context, id)
        } catch (e: android.content.res.Resources.NotFoundException) {
            null
        }
    }
}
