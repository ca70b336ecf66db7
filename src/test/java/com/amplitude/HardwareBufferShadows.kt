package com.amplitude

import android.graphics.Bitmap
import android.hardware.HardwareBuffer
import android.media.Image
import java.util.WeakHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNativeBitmap

/**
 * Stands in for the host's missing part: Robolectric's native graphics render into an
 * ImageReader's image, but give it no HardwareBuffer. This one hands out a buffer that holds a
 * copy of the image's rendered pixels.
 */
@Implements(className = "android.media.ImageReader\$SurfaceImage", isInAndroidSdk = false, callNativeMethodsByDefault = true)
class ShadowHardwareBufferImage {
    @RealObject
    private lateinit var image: Any

    @Implementation
    protected fun nativeGetHardwareBuffer(): HardwareBuffer {
        val image = image as Image
        val plane = image.planes[0]
        val rows = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
        rows.copyPixelsFromBuffer(plane.buffer)
        val buffer = HardwareBuffer.create(
            image.width, image.height, HardwareBuffer.RGBA_8888, 1,
            HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE,
        )
        ShadowHardwareBufferBitmap.pixels[buffer] = Bitmap.createBitmap(rows, 0, 0, image.width, image.height)
        return buffer
    }
}

/** Stands in for the host's missing part: Bitmap.wrapHardwareBuffer wraps the pixels of such a buffer. */
@Implements(value = Bitmap::class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
class ShadowHardwareBufferBitmap : ShadowNativeBitmap() {
    companion object {
        val pixels = WeakHashMap<HardwareBuffer, Bitmap>()

        @JvmStatic
        @Implementation(methodName = "nativeWrapHardwareBufferBitmap")
        fun wrapPixels(buffer: HardwareBuffer, colorSpace: Long): Bitmap? = pixels[buffer]
    }
}
