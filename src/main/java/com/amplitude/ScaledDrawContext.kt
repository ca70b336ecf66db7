/*
 * Records a DrawModifier's drawing onto a layer's canvas. Each drawing call is handed to one
 * shared CanvasDrawScope, together with the params' density, direction and canvas and the current
 * drawSize, after its alpha is multiplied by alphaScale. The transform object applies inset, clip,
 * rotate and scale directly to the params' canvas, and inset also shrinks drawSize. The caller
 * must set alphaScale before the modifier draws, because each call reads it when it runs.
 */
package com.amplitude

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * The scope a layer's DrawModifier draws in while its picture is recorded. Drawing goes to the
 * canvas of [DrawParams], and the alpha of every call is multiplied by [alphaScale] (the alpha that the
 * layers before it accumulated).
 */
class ScaledDrawContext(private val params: DrawParams) : ContentDrawScope {
    /**
     * A value of 1 leaves each call's alpha as given. A call with alpha 0.8 while alphaScale is
     * 0.5 draws at 0.4.
     */
    var alphaScale = 1f

    /**
     * Shared by every drawing call; each call runs it through draw(), which points it at the
     * canvas and the current size only for that call.
     */
    private val scope = CanvasDrawScope()

    /**
     * Read from the params on each access, so dp and sp conversions in a modifier match the layout
     * being recorded.
     */
    override val density: Float get() = params.density.density
    override val fontScale: Float get() = params.density.fontScale
    override val layoutDirection get() = params.layoutDirection

    /**
     * Starts at the layer's size and shrinks on inset, and paint hands it to every call, so
     * size-relative drawing uses the inset size. A negative inset, such as a scope passes to undo
     * its own inset, grows it back by the same amount.
     */
    private var drawSize = params.size

    /**
     * Setting size here writes drawSize, so it changes the size of every later call; the canvas is
     * always the params' canvas.
     */
    override val drawContext: DrawContext = object : DrawContext {
        override var size
            get() = drawSize
            set(value) {
                drawSize = value
            }
        override val canvas get() = params.canvas
        // Each operation changes the params' canvas at once. This object keeps no matrix of its
        // own, so undoing a transform depends on the canvas's save and restore.
        override val transform = object : DrawTransform {
            override val size get() = this@ScaledDrawContext.size

            override fun inset(left: Float, top: Float, right: Float, bottom: Float) {
                // For a 100 x 60 area, inset(10, 5, 20, 5) leaves 70 x 50, and the translate moves
                // the origin to the inset area's corner.
                this@ScaledDrawContext.drawSize = Size(size.width - (left + right), size.height - (top + bottom))
                canvas.translate(left, top)
            }

            override fun clipRect(left: Float, top: Float, right: Float, bottom: Float, clipOp: ClipOp) =
                canvas.clipRect(left, top, right, bottom, clipOp)

            override fun clipPath(path: Path, clipOp: ClipOp) = canvas.clipPath(path, clipOp)

            override fun translate(left: Float, top: Float) = canvas.translate(left, top)

            // Moving to the pivot, rotating and moving back keeps the pivot fixed: a 90-degree
            // turn about (50, 50) leaves (50, 50) in place.
            override fun rotate(degrees: Float, pivot: Offset) {
                canvas.translate(pivot.x, pivot.y)
                canvas.rotate(degrees)
                canvas.translate(-pivot.x, -pivot.y)
            }

            // Scaling by 2 about pivot (10, 10) maps (20, 10) to (30, 10) and leaves the pivot
            // where it is.
            override fun scale(scaleX: Float, scaleY: Float, pivot: Offset) {
                canvas.translate(pivot.x, pivot.y)
                canvas.scale(scaleX, scaleY)
                canvas.translate(-pivot.x, -pivot.y)
            }

            override fun transform(matrix: Matrix) = canvas.concat(matrix)
        }
    }

    /** A layer's content is recorded by the layers after it, so it draws nothing here. */
    override fun drawContent() {}

    /**
     * The block must draw through the DrawScope it is given rather than through this object, so
     * alphaScale is applied once and the call is not routed back here.
     */
    private inline fun paint(crossinline block: (DrawScope) -> Unit) =
        scope.draw(params.density, layoutDirection, params.canvas, drawSize) { block(this) }

    /**
     * Each drawing override below passes its arguments on unchanged except alpha, which it
     * multiplies by alphaScale.
     */
    override fun drawLine(
        brush: Brush, start: Offset, end: Offset, strokeWidth: Float, cap: StrokeCap,
        pathEffect: PathEffect?, alpha: Float, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawLine(brush, start, end, strokeWidth, cap, pathEffect, alpha * alphaScale, colorFilter, blendMode) }

    override fun drawLine(
        color: Color, start: Offset, end: Offset, strokeWidth: Float, cap: StrokeCap,
        pathEffect: PathEffect?, alpha: Float, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawLine(color, start, end, strokeWidth, cap, pathEffect, alpha * alphaScale, colorFilter, blendMode) }

    override fun drawRect(
        brush: Brush, topLeft: Offset, size: Size, alpha: Float, style: DrawStyle,
        colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawRect(brush, topLeft, size, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawRect(
        color: Color, topLeft: Offset, size: Size, alpha: Float, style: DrawStyle,
        colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawRect(color, topLeft, size, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawImage(
        image: ImageBitmap, topLeft: Offset, alpha: Float, style: DrawStyle,
        colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawImage(image, topLeft, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawImage(
        image: ImageBitmap, srcOffset: IntOffset, srcSize: IntSize, dstOffset: IntOffset,
        dstSize: IntSize, alpha: Float, style: DrawStyle, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint {
        it.drawImage(image, srcOffset, srcSize, dstOffset, dstSize, alpha * alphaScale, style, colorFilter, blendMode)
    }

    override fun drawRoundRect(
        brush: Brush, topLeft: Offset, size: Size, cornerRadius: CornerRadius,
        alpha: Float, style: DrawStyle, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawRoundRect(brush, topLeft, size, cornerRadius, alpha * alphaScale, style, colorFilter, blendMode) }

    /**
     * In this overload style comes before alpha, and the call below keeps that order, so the
     * scaled value still goes into the alpha slot.
     */
    override fun drawRoundRect(
        color: Color, topLeft: Offset, size: Size, cornerRadius: CornerRadius,
        style: DrawStyle, alpha: Float, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawRoundRect(color, topLeft, size, cornerRadius, style, alpha * alphaScale, colorFilter, blendMode) }

    override fun drawCircle(
        brush: Brush, radius: Float, center: Offset, alpha: Float, style: DrawStyle,
        colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawCircle(brush, radius, center, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawCircle(
        color: Color, radius: Float, center: Offset, alpha: Float, style: DrawStyle,
        colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawCircle(color, radius, center, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawOval(
        brush: Brush, topLeft: Offset, size: Size, alpha: Float, style: DrawStyle,
        colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawOval(brush, topLeft, size, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawOval(
        color: Color, topLeft: Offset, size: Size, alpha: Float, style: DrawStyle,
        colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawOval(color, topLeft, size, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawArc(
        brush: Brush, startAngle: Float, sweepAngle: Float, useCenter: Boolean, topLeft: Offset,
        size: Size, alpha: Float, style: DrawStyle, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint {
        it.drawArc(brush, startAngle, sweepAngle, useCenter, topLeft, size, alpha * alphaScale, style, colorFilter, blendMode)
    }

    override fun drawArc(
        color: Color, startAngle: Float, sweepAngle: Float, useCenter: Boolean, topLeft: Offset,
        size: Size, alpha: Float, style: DrawStyle, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint {
        it.drawArc(color, startAngle, sweepAngle, useCenter, topLeft, size, alpha * alphaScale, style, colorFilter, blendMode)
    }

    override fun drawPath(
        path: Path, color: Color, alpha: Float, style: DrawStyle, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawPath(path, color, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawPath(
        path: Path, brush: Brush, alpha: Float, style: DrawStyle, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint { it.drawPath(path, brush, alpha * alphaScale, style, colorFilter, blendMode) }

    override fun drawPoints(
        points: List<Offset>, pointMode: PointMode, color: Color, strokeWidth: Float, cap: StrokeCap,
        pathEffect: PathEffect?, alpha: Float, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint {
        it.drawPoints(points, pointMode, color, strokeWidth, cap, pathEffect, alpha * alphaScale, colorFilter, blendMode)
    }

    override fun drawPoints(
        points: List<Offset>, pointMode: PointMode, brush: Brush, strokeWidth: Float, cap: StrokeCap,
        pathEffect: PathEffect?, alpha: Float, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = paint {
        it.drawPoints(points, pointMode, brush, strokeWidth, cap, pathEffect, alpha * alphaScale, colorFilter, blendMode)
    }
}
