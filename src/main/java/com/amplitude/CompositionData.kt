package com.amplitude

import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * What a snapshot is taken of: one composition's size and place, the alpha it starts from, the
 * density and direction it was laid out with, and its layers in drawing order.
 */
class CompositionData(
    val label: String,
    val width: Int,
    val height: Int,
    val origin: Offset,
    val alpha: Float,
    val density: Density,
    val layoutDirection: LayoutDirection,
    val layers: List<Layer>,
) {
    /**
     * One entry of the drawing order: a draw modifier with the node it draws in, or (with no
     * modifier) a node whose graphics layer applies to the entries after it.
     */
    class Layer(val modifier: DrawModifier?, val layer: LayerInfo)

    /** The layout node of a [Layer] and the graphics layer that node sets, if any. */
    class LayerInfo(val node: LayoutInfo, val graphicsLayer: GraphicsLayerScope? = null)
}
