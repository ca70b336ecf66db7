package com.amplitude

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** Where and how a layer draws: its density, direction, canvas and size in layout units. */
class DrawParams(
    val density: Density,
    val layoutDirection: LayoutDirection,
    val canvas: Canvas,
    val size: Size,
)
