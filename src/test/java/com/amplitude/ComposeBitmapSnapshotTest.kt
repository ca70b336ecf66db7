/*
 * Checks ComposeBitmapSnapshot, which records composition layers and renders them into a scaled
 * bitmap returned as Base64 text. Each test builds CompositionData from a white root layer plus
 * the layers under test, with Coordinates and Node implementing the layout interfaces. It then
 * renders, decodes the result and reads pixels or the Robolectric log. The tests cover placement
 * and scaling, alpha carried over from an earlier layer, text masking, caching of the first image,
 * and failures during recording or rendering.
 */
package com.amplitude

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.ModifierInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import com.amplitude.android.sessionreplay.config.MaskLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

// The host renders into the ImageReader but gives its images no HardwareBuffer: see HardwareBufferShadows.kt.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowHardwareBufferImage::class, ShadowHardwareBufferBitmap::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposeBitmapSnapshotTest {
    /** A 250 x 200 composition (100 x 80 once scaled) whose root is filled white. */
    private val root = Coordinates(Rect(0f, 0f, 250f, 200f), null)

    /**
     * Wraps a drawBehind block as a layer whose node lies at bounds inside root; the cast relies
     * on drawBehind returning a DrawModifier.
     */
    private fun layer(bounds: Rect, draw: DrawScope.() -> Unit) =
        CompositionData.Layer(
            Modifier.drawBehind(draw) as DrawModifier,
            CompositionData.LayerInfo(Node(Coordinates(bounds, root))),
        )

    /**
     * Every snapshot starts with a white layer over the whole root, so any pixel no later layer
     * covers reads as white.
     */
    private fun snapshot(maskLevel: MaskLevel, vararg layers: CompositionData.Layer) = ComposeBitmapSnapshot(
        CompositionData(
            "test", 250, 200, Offset.Zero, 1f, Density(1f), LayoutDirection.Ltr,
            listOf(layer(root.bounds) { drawRect(Color.White) }) + layers,
        ),
        maskLevel,
        Logger(),
    )

    /**
     * The !! fails the test at once if renderImage returned null.
     */
    private fun decode(image: String?): Bitmap {
        val bytes = Base64.decode(image!!, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @Test
    fun rendersLayersAtTheirPlacesScaledWithTheAlphaOfTheLayersBefore() {
        // A layer with no modifier, only this graphics layer scope, carries alpha 0.5 to the
        // layers after it.
        val halfAlpha = GraphicsLayerScope().apply { alpha = 0.5f }
        val snapshot = snapshot(
            MaskLevel.LIGHT,
            layer(Rect(100f, 50f, 200f, 150f)) { drawRect(Color.Red) },
            CompositionData.Layer(null, CompositionData.LayerInfo(Node(root), halfAlpha)),
            layer(Rect(0f, 150f, 50f, 200f)) { drawRect(Color.Blue) },
        )

        val bitmap = decode(snapshot.renderImage(ViewCache(), Logger()))

        // Scaling 250 x 200 down to 100 x 80 is a factor of 0.4 on both axes.
        assertEquals(100, bitmap.width)
        assertEquals(80, bitmap.height)
        // The red layer lands at (40, 20)-(80, 60); the blue one, after the 0.5 layer, is half blue.
        assertEquals(android.graphics.Color.RED, bitmap.getPixel(60, 40))
        // (90, 10) and (30, 40) lie outside the red square; x 90 is past its right edge at 80 and
        // x 30 is before its left edge at 40, so the white root shows.
        assertEquals(android.graphics.Color.WHITE, bitmap.getPixel(90, 10))
        assertEquals(android.graphics.Color.WHITE, bitmap.getPixel(30, 40))
        // The blue layer at (0, 150)-(50, 200) scales to (0, 60)-(20, 80). Blue at half alpha over
        // white keeps blue at 255 and leaves red near 128.
        val blended = bitmap.getPixel(10, 70)
        assertEquals(255, android.graphics.Color.blue(blended))
        assertTrue(android.graphics.Color.red(blended) in 120..135)
    }

    @Test
    fun conservativeMaskHidesText() {
        val text = layer(root.bounds) {
            drawIntoCanvas {
                val paint = android.graphics.Paint().apply { color = android.graphics.Color.BLACK; textSize = 60f }
                // The baseline at (20, 120) lands at (8, 48) after scaling, so the sampled rows 36
                // to 46 lie within the line just above it.
                it.nativeCanvas.drawText("Wx Wx Wx", 20f, 120f, paint)
            }
        }
        // Inside the text's line (scaled): glyphs leave gaps, the mask leaves none.
        fun blackPixels(image: Bitmap) =
            (10..60).sumOf { x -> (36..46).count { y -> image.getPixel(x, y) == android.graphics.Color.BLACK } }

        val plain = decode(snapshot(MaskLevel.LIGHT, text).renderImage(ViewCache(), Logger()))
        val masked = decode(snapshot(MaskLevel.CONSERVATIVE, text).renderImage(ViewCache(), Logger()))

        // The box holds 51 x 11 = 561 pixels: plain text turns some of them black but not all,
        // while the conservative mask turns every one black.
        assertTrue(blackPixels(plain) in 1 until 51 * 11)
        assertEquals(51 * 11, blackPixels(masked))
    }

    @Test
    fun secondRenderReturnsTheCachedImage() {
        val snapshot = snapshot(MaskLevel.LIGHT)
        val first = snapshot.renderImage(ViewCache(), Logger())

        assertNotNull(first)
        // The second call returns the very same string instance even with a new ViewCache and
        // Logger, so the snapshot keeps its first result.
        assertSame(first, snapshot.renderImage(ViewCache(), Logger()))
    }

    @Test
    fun failingLayerIsLoggedAndKeepsWhatItDrew() {
        ShadowLog.clear()
        val snapshot = snapshot(
            MaskLevel.LIGHT,
            layer(root.bounds) {
                drawRect(Color.Green)
                throw IllegalStateException("broken layer")
            },
        )

        // The warning is read before any render, so the failing layer is logged while the snapshot
        // is being built.
        val warning = ShadowLog.getLogsForTag("Amplitude").single()
        assertEquals(Log.WARN, warning.type)
        assertTrue(warning.throwable is RenderException)
        // The green drawn before the throw is kept; (50, 40) is the centre of the 100 x 80 image.
        assertEquals(android.graphics.Color.GREEN, decode(snapshot.renderImage(ViewCache(), Logger())).getPixel(50, 40))
    }

    @Test
    fun rendersNullWhenNothingIsRecordedOrTheRenderFails() {
        val tiny = ComposeBitmapSnapshot(
            CompositionData("tiny", 2, 2, Offset.Zero, 1f, Density(1f), LayoutDirection.Ltr, emptyList()),
            MaskLevel.LIGHT,
            Logger(),
        )
        // A 2 x 2 composition with no layers gives null instead of an image.
        assertNull(tiny.renderImage(ViewCache(), Logger()))

        // A released picture makes the render throw: it is logged, and nothing is cached.
        val snapshot = snapshot(MaskLevel.LIGHT)
        snapshot.pictures.single().picture.close()
        ShadowLog.clear()
        assertNull(snapshot.renderImage(ViewCache(), Logger()))
        // A render failure is logged at ERROR under AmplitudeRender, unlike the WARN under
        // Amplitude for a failing layer.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("AmplitudeRender").single().type)
    }

    /** Coordinates of a node at [bounds] in [parent] (the root has none). */
    class Coordinates(val bounds: Rect, private val parent: Coordinates?) : LayoutCoordinates {
        override val size get() = IntSize(bounds.width.toInt(), bounds.height.toInt())
        override val providedAlignmentLines get() = emptySet<AlignmentLine>()
        override val parentLayoutCoordinates get() = parent
        override val parentCoordinates get() = parent
        override val isAttached get() = true
        /**
         * Each node converts only by its own top-left offset, as though its bounds were in root
         * coordinates; the parent adds nothing.
         */
        override fun windowToLocal(relativeToWindow: Offset) = relativeToWindow - bounds.topLeft
        override fun localToWindow(relativeToLocal: Offset) = relativeToLocal + bounds.topLeft
        override fun localToRoot(relativeToLocal: Offset) = relativeToLocal + bounds.topLeft
        override fun localPositionOf(sourceCoordinates: LayoutCoordinates, relativeToSource: Offset) =
            sourceCoordinates.localToRoot(relativeToSource) - bounds.topLeft
        /**
         * Returns the source's own bounds whatever the clip flag is, and requires the source to be
         * a Coordinates.
         */
        override fun localBoundingBoxOf(sourceCoordinates: LayoutCoordinates, clipBounds: Boolean) =
            (sourceCoordinates as Coordinates).bounds
        override fun get(alignmentLine: AlignmentLine) = AlignmentLine.Unspecified
    }

    class Node(override val coordinates: LayoutCoordinates) : LayoutInfo {
        override fun getModifierInfo() = emptyList<ModifierInfo>()
        override val width get() = coordinates.size.width
        override val height get() = coordinates.size.height
        override val isPlaced get() = true
        override val parentInfo: LayoutInfo? get() = null
        override val isAttached get() = true
    }
}
