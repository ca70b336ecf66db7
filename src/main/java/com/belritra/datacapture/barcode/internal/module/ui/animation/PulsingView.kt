/*
 * Draws one expanding, fading circle per animation cycle. The animator sweeps progress from 0 to 1
 * every 1.5 s without end, and each step triggers a redraw. Each redraw builds a radial gradient
 * whose radius and alpha follow progress. Nothing is drawn until start() has set isRunning,
 * because onDraw returns early while it is false.
 */
package com.belritra.datacapture.barcode.internal.module.ui.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.View

/**
 * A radial gradient that grows from the circle outwards and fades, over and over, clipped by
 * [clipPath] (the circle it surrounds) when one is set.
 */
internal class PulsingView(
    context: Context,
    var size: Int,
    var circleSize: Int,
    var gradientColors: IntArray,
) : View(context) {

    var clipPath: Path? = null
    var isRunning: Boolean = false

    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = DEFAULT_PULSE_DURATION
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    fun start() {
        if (!isRunning) {
            isRunning = true
            animator.start()
        }
    }

    fun stop() {
        animator.cancel()
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!isRunning || size <= 0) return
        val centre = size / 2f
        // The radius grows from the circle's edge to the view's edge: with size 100 and circleSize
        // 40 it is 20 at progress 0, 35 at 0.5 and 50 at 1.
        val radius = circleSize / 2f + (size - circleSize) / 2f * progress
        if (radius <= 0f) return
        paint.shader = RadialGradient(centre, centre, radius, gradientColors, null, Shader.TileMode.CLAMP)
        // Alpha falls as the radius grows: 255 at progress 0, 127 at 0.5, 0 at 1.
        paint.alpha = ((1f - progress) * 255).toInt()
        // clipOutPath leaves the inside of the path undrawn, so the pulse never covers the circle
        // it surrounds.
        clipPath?.let { canvas.clipOutPath(it) }
        canvas.drawCircle(centre, centre, radius, paint)
    }

    companion object {
        const val DEFAULT_PULSE_DURATION = 1500L
    }
}
