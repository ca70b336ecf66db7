/*
 * Wraps a target canvas so that a snapshot can be drawn with its text hidden. Each text and
 * text-run override turns its arguments into a character range and hands it to mask, which paints
 * a solid rectangle on the target where the glyphs would go. Every other override forwards its
 * call with the same arguments, so the matrix, clip and save stack all live in the wrapped canvas.
 * Drawing reaches the target only through the overrides here.
 */
package com.amplitude

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

/**
 * A canvas that passes all drawing on to [canvas] but masks text: every text run is drawn as a
 * filled block in the text's paint, covering the run's advance from ascent to descent.
 */
class ConservativeCanvas(private val canvas: Canvas) : Canvas() {
    /**
     * Gets the block's width by measuring start until end with the paint, then places its left
     * edge by the paint's alignment. Top and bottom come from adding the font's ascent (negative)
     * and descent to the baseline y. For example, centred text at x = 100 measuring 40 wide, with
     * baseline y = 50, ascent -12 and descent 3, gives a block from (80, 38) to (120, 53).
     */
    private fun mask(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
        val width = paint.measureText(text, start, end)
        val left = when (paint.textAlign) {
            Paint.Align.CENTER -> x - width / 2
            Paint.Align.RIGHT -> x - width
            else -> x
        }
        val metrics = paint.fontMetrics
        // The copy is set to fill, so stroked text still becomes a solid block while its colour,
        // alpha and shader stay those of the text; the caller's paint is left unchanged.
        val block = Paint(paint).apply { style = Paint.Style.FILL }
        canvas.drawRect(left, y + metrics.ascent, left + width, y + metrics.descent, block)
    }

    /**
     * Copies count chars from index into a String, so the range passed on to mask is then 0 until
     * count.
     */
    override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) =
        mask(String(text, index, count), 0, count, x, y, paint)

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) = mask(text, 0, text.length, x, y, paint)

    override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
        mask(text, start, end, x, y, paint)

    override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
        mask(text, start, end, x, y, paint)

    /**
     * Only the run's own characters size the block; the context range and isRtl are not used, and
     * alignment still comes from the paint.
     */
    override fun drawTextRun(
        text: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int,
        x: Float, y: Float, isRtl: Boolean, paint: Paint,
    ) = mask(String(text, index, count), 0, count, x, y, paint)

    override fun drawTextRun(
        text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int,
        x: Float, y: Float, isRtl: Boolean, paint: Paint,
    ) = mask(text, start, end, x, y, paint)

    // Everything else is drawn as it is.

    override fun getWidth() = canvas.width
    override fun getHeight() = canvas.height
    override fun getSaveCount() = canvas.saveCount
    /**
     * The save stack belongs to the wrapped canvas, so the counts returned here and given to
     * restoreToCount are its counts.
     */
    override fun save() = canvas.save()
    override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?, saveFlags: Int) =
        canvas.saveLayer(left, top, right, bottom, paint, saveFlags)
    override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?) =
        canvas.saveLayer(left, top, right, bottom, paint)
    override fun saveLayer(bounds: RectF?, paint: Paint?) = canvas.saveLayer(bounds, paint)
    override fun saveLayerAlpha(left: Float, top: Float, right: Float, bottom: Float, alpha: Int) =
        canvas.saveLayerAlpha(left, top, right, bottom, alpha)
    override fun restore() = canvas.restore()
    override fun restoreToCount(saveCount: Int) = canvas.restoreToCount(saveCount)
    /**
     * Transforms also go to the wrapped canvas, so a mask block drawn later goes through the same
     * matrix as the text it replaces.
     */
    override fun translate(dx: Float, dy: Float) = canvas.translate(dx, dy)
    override fun scale(sx: Float, sy: Float) = canvas.scale(sx, sy)
    override fun rotate(degrees: Float) = canvas.rotate(degrees)
    override fun skew(sx: Float, sy: Float) = canvas.skew(sx, sy)
    override fun concat(matrix: Matrix?) = canvas.concat(matrix)
    override fun setMatrix(matrix: Matrix?) = canvas.setMatrix(matrix)
    @Suppress("DEPRECATION")
    override fun getMatrix(ctm: Matrix) = canvas.getMatrix(ctm)
    /**
     * Fills bounds with the wrapped canvas's clip in local coordinates and returns whether that
     * clip is non-empty.
     */
    override fun getClipBounds(bounds: Rect) = canvas.getClipBounds(bounds)
    @Suppress("DEPRECATION")
    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float, op: Region.Op) =
        canvas.clipRect(left, top, right, bottom, op)
    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float) =
        canvas.clipRect(left, top, right, bottom)
    override fun clipRect(rect: Rect) = canvas.clipRect(rect)
    override fun clipRect(rect: RectF) = canvas.clipRect(rect)
    @Suppress("DEPRECATION")
    override fun clipPath(path: Path, op: Region.Op) = canvas.clipPath(path, op)
    override fun clipPath(path: Path) = canvas.clipPath(path)
    override fun clipOutRect(left: Float, top: Float, right: Float, bottom: Float) =
        canvas.clipOutRect(left, top, right, bottom)
    override fun clipOutPath(path: Path) = canvas.clipOutPath(path)

    /**
     * Colours, points, lines, shapes, paths and bitmaps reach the target unchanged; only text is
     * masked.
     */
    override fun drawColor(color: Int) = canvas.drawColor(color)
    override fun drawColor(color: Int, mode: PorterDuff.Mode) = canvas.drawColor(color, mode)
    override fun drawPaint(paint: Paint) = canvas.drawPaint(paint)
    override fun drawPoint(x: Float, y: Float, paint: Paint) = canvas.drawPoint(x, y, paint)
    override fun drawPoints(pts: FloatArray, paint: Paint) = canvas.drawPoints(pts, paint)
    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) =
        canvas.drawLine(startX, startY, stopX, stopY, paint)
    override fun drawLines(pts: FloatArray, paint: Paint) = canvas.drawLines(pts, paint)
    override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        canvas.drawRect(left, top, right, bottom, paint)
    override fun drawRect(rect: RectF, paint: Paint) = canvas.drawRect(rect, paint)
    override fun drawRect(r: Rect, paint: Paint) = canvas.drawRect(r, paint)
    override fun drawRoundRect(
        left: Float, top: Float, right: Float, bottom: Float, rx: Float, ry: Float, paint: Paint,
    ) = canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint)
    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) = canvas.drawRoundRect(rect, rx, ry, paint)
    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        canvas.drawOval(left, top, right, bottom, paint)
    override fun drawOval(oval: RectF, paint: Paint) = canvas.drawOval(oval, paint)
    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) = canvas.drawCircle(cx, cy, radius, paint)
    override fun drawArc(
        left: Float, top: Float, right: Float, bottom: Float, startAngle: Float, sweepAngle: Float,
        useCenter: Boolean, paint: Paint,
    ) = canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint)
    override fun drawPath(path: Path, paint: Paint) = canvas.drawPath(path, paint)
    override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) =
        canvas.drawBitmap(bitmap, left, top, paint)
    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) =
        canvas.drawBitmap(bitmap, src, dst, paint)
    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) =
        canvas.drawBitmap(bitmap, src, dst, paint)
    override fun drawBitmap(bitmap: Bitmap, matrix: Matrix, paint: Paint?) = canvas.drawBitmap(bitmap, matrix, paint)
    override fun drawVertices(
        mode: VertexMode, vertexCount: Int, verts: FloatArray, vertOffset: Int, texs: FloatArray?,
        texOffset: Int, colors: IntArray?, colorOffset: Int, indices: ShortArray?, indexOffset: Int,
        indexCount: Int, paint: Paint,
    ) = canvas.drawVertices(
        mode, vertexCount, verts, vertOffset, texs, texOffset, colors, colorOffset, indices, indexOffset,
        indexCount, paint,
    )
    /**
     * The picture is played straight onto the wrapped canvas, so its recorded commands do not pass
     * through the text overrides of this class.
     */
    override fun drawPicture(picture: Picture) = canvas.drawPicture(picture)
}
