/*
 * Captures a Compose composition as a scaled-down image by recording each drawing layer into a
 * Picture and later compositing those pictures into one bitmap that is encoded to a string. The
 * constructor does all recording up front, scaling every layer to 40% and folding the alpha of
 * preceding graphics layers into the later drawing layers. renderImage composites the pictures
 * once and caches the encoded result, so later calls return the cached string without drawing
 * again. It uses a hardware RenderNode path on Android Q and later, and a pooled software bitmap
 * before Q.
 */
package com.amplitude

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.HardwareRenderer
import android.graphics.Picture
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RenderNode
import android.hardware.HardwareBuffer
import android.media.Image
import android.media.ImageReader
import android.os.Build

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInParent

import com.amplitude.android.sessionreplay.config.MaskLevel

class ComposeBitmapSnapshot(
    compositionData: CompositionData,
    maskLevel: MaskLevel,
    logger: Logger,
) : ImageRenderer {
    /**
     * Reused as the RenderNode name on the hardware path.
     */
    val label: String

    val width: Int
    val height: Int
    val scaledWidth: Int
    val scaledHeight: Int

    /**
     * One entry per layer that has a draw modifier, in layer order, so later layers are drawn over
     * earlier ones when composited.
     */
    val pictures = ArrayList<RecordedPicture>()
    val origin: Offset

    /**
     * Null until a render succeeds; a non-null value short-circuits every later renderImage call.
     */
    var cachedImage: String? = null

    init {
        label = compositionData.label
        width = compositionData.width
        height = compositionData.height
        origin = compositionData.origin
        // Pictures are recorded and rendered at 40% of the layout size.
        scaledWidth = (width * 0.4f).toInt()
        scaledHeight = (height * 0.4f).toInt()

        // Tiny layouts are skipped, e.g. width 2 scales to 0.8 and truncates to 0, leaving
        // pictures empty so renderImage returns null.
        if (scaledWidth > 0 && scaledHeight > 0) {
            // Alpha accumulates across the loop, so a graphics layer only affects drawing layers
            // that come after it, e.g. alpha 0.5 then 0.6 gives later layers 0.3.
            var alpha = compositionData.alpha

            for (layer in compositionData.layers) {
                val modifier = layer.modifier
                if (modifier != null) {
                    val bounds = layer.layer.node.coordinates.boundsInParent()
                    // Each picture is sized from its own bounds, not the whole composition.
                    val width = (bounds.width * 0.4f).toInt()
                    val height = (bounds.height * 0.4f).toInt()
                    pictures.add(RecordedPicture(Picture().also { picture ->
                        val recordingCanvas: android.graphics.Canvas =
                            if (maskLevel == MaskLevel.CONSERVATIVE) {
                                ConservativeCanvas(picture.beginRecording(width, height))
                            } else {
                                picture.beginRecording(width, height)
                            }
                        val canvas = androidx.compose.ui.graphics.Canvas(recordingCanvas)
                        val drawParams = DrawParams(
                            compositionData.density,
                            compositionData.layoutDirection,
                            canvas,
                            bounds.size,
                        )
                        val drawContext = ScaledDrawContext(drawParams)
                        drawContext.alphaScale *= alpha
                        // The draw scope keeps full-size bounds while the canvas shrinks output to
                        // match the 40% picture size.
                        canvas.scale(0.4f, 0.4f)
                        try {
                            with(modifier) { drawContext.draw() }
                        } catch (e: Exception) {
                            // A failing modifier is logged as a warning and recording still ends,
                            // so whatever was drawn before the exception is kept.
                            logger.warn(RenderException(e))
                        }
                        picture.endRecording()
                    }, bounds.topLeft))
                } else {
                    layer.layer.graphicsLayer?.let { alpha *= it.alpha }
                }
            }
        }
    }

    override fun renderImage(viewCache: ViewCache, logger: Logger): String? {
        var pooledBitmap: Bitmap? = null
        try {
            if (cachedImage == null && pictures.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val node = RenderNode(label).apply {
                        setPosition(0, 0, scaledWidth, scaledHeight)
                    }
                    val canvas = node.beginRecording()
                    for (picture in pictures) {
                        canvas.save()
                        // Positions are made relative to the composition origin and then scaled,
                        // e.g. topLeft (100, 50) with origin (20, 10) becomes (32, 16).
                        val offset = (picture.topLeft - origin) * 0.4f
                        canvas.translate(offset.x, offset.y)
                        canvas.drawPicture(picture.picture)
                        canvas.restore()
                    }
                    node.endRecording()

                    var reader: ImageReader? = null
                    var renderer: HardwareRenderer? = null
                    var image: Image? = null
                    var hw: HardwareBuffer? = null
                    var fail: Throwable? = null
                    try {
                        // A single image is enough because exactly one frame is rendered into this
                        // reader.
                        reader = ImageReader.newInstance(
                            /* width = */
                            scaledWidth,
                            /* height = */
                            scaledHeight,
                            /* format = */
                            PixelFormat.RGBA_8888,
                            /* maxImages = */
                            1,
                            /* usage = */
                            HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or
                                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE,
                        )
                        renderer = HardwareRenderer().apply {
                            setSurface(reader.surface)
                            setContentRoot(node)
                            // Waiting for present makes the frame available before
                            // acquireNextImage is called.
                            createRenderRequest()
                                .setWaitForPresent(true)
                                .syncAndDraw()
                        }

                        image = reader.acquireNextImage() ?: throw RuntimeException("No Image")
                        hw = image.hardwareBuffer ?: throw RuntimeException("No HardwareBuffer")
                        val bitmap = Bitmap.wrapHardwareBuffer(hw, null)
                            ?: throw RuntimeException("Create Bitmap Failed")

                        cachedImage = BitmapEncoder.encode(bitmap)
                    } catch (t: Throwable) {
                        fail = t
                    }

                    // Resources are released in reverse order of creation whether or not rendering
                    // failed, and only then is any failure rethrown to the outer handler.
                    hw?.close()
                    image?.close()
                    renderer?.destroy()
                    reader?.close()
                    node.discardDisplayList()
                    if (fail != null) {
                        throw fail
                    }
                } else {
                    val bitmap =
                        viewCache.bitmapPool.value.obtain(
                            scaledWidth,
                            scaledHeight,
                        )
                    pooledBitmap = bitmap
                    val canvas = Canvas(bitmap)
                    for (picture in pictures) {
                        canvas.save()
                        val offset = (picture.topLeft - origin) * 0.4f
                        canvas.translate(offset.x, offset.y)
                        canvas.drawPicture(picture.picture)
                        canvas.restore()
                    }

                    cachedImage = BitmapEncoder.encode(bitmap)

                    // The bitmap is cleared to transparent before it goes back to the pool, so the
                    // next user does not see this image.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                }
            }
        } catch (t: Throwable) {
            // Any failure is logged and the current cache, usually still null, is returned.
            logger.error(t, RenderLogTag)
            return cachedImage
        }
        pooledBitmap?.let { viewCache.bitmapPool.value.release(it) }
        return cachedImage
    }
}
