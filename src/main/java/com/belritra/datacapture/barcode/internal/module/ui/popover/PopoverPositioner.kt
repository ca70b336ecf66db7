/*
 * Chooses where a popover sits around an indicator, below, above, right or left of it, within a
 * container of the given size. Each calculatePosition call tests which sides have room, then picks
 * a side in a preference order that starts from the last placement, so the popover keeps its side
 * while it still fits. The changeTo methods write the shared x, y, orientation and placement
 * fields, which the result copies. size must be set first; at the default of 0 by 0 nothing fits,
 * and the previous placement is kept.
 */
package com.belritra.datacapture.barcode.internal.module.ui.popover

import android.util.Size

internal class PopoverPositioner : PopoverLayout {

    private var x = 0
    private var y = 0
    private var orientation = Orientation.VERTICAL
    /**
     * Remembered between calls; a new positioner first tries below.
     */
    private var placement = PopoverPlacement.VERTICAL_BELOW
    var size = Size(0, 0)

    /**
     * x is shifted left by PopoverGeometry.halfWidth of the vertical popover, and the top edge
     * sits indicatorData.height below y. The above variant mirrors this, so the gap to y is the
     * same on both sides.
     */
    private fun changeToVerticalBelow(
        indicatorData: PopoverIndicatorData,
        popoverSizes: PopoverSizes,
    ) {
        orientation = Orientation.VERTICAL
        x = indicatorData.x - PopoverGeometry.halfWidth(popoverSizes.verticalSize)
        y = indicatorData.y + indicatorData.height
        placement = PopoverPlacement.VERTICAL_BELOW
    }

    private fun changeToVerticalAbove(
        indicatorData: PopoverIndicatorData,
        popoverSizes: PopoverSizes
    ) {
        orientation = Orientation.VERTICAL
        x = indicatorData.x - PopoverGeometry.halfWidth(popoverSizes.verticalSize)
        y = indicatorData.y - indicatorData.height - popoverSizes.verticalSize.height
        placement = PopoverPlacement.VERTICAL_ABOVE
    }

    /**
     * The left edge sits indicatorData.width right of x. The left variant puts the right edge the
     * same distance to the left, and both shift y by half the horizontal popover height.
     */
    private fun changeToHorizontalRight(
        indicatorData: PopoverIndicatorData,
        popoverSizes: PopoverSizes
    ) {
        orientation = Orientation.HORIZONTAL
        x = indicatorData.x + indicatorData.width
        y = (indicatorData.y - PopoverGeometry.halfHeight(popoverSizes.horizontalSize))
        placement = PopoverPlacement.HORIZONTAL_RIGHT
    }

    private fun changeToHorizontalLeft(
        indicatorData: PopoverIndicatorData,
        popoverSizes: PopoverSizes
    ) {
        orientation = Orientation.HORIZONTAL
        x = indicatorData.x - indicatorData.width - popoverSizes.horizontalSize.width
        y = (indicatorData.y - PopoverGeometry.halfHeight(popoverSizes.horizontalSize))
        placement = PopoverPlacement.HORIZONTAL_LEFT
    }

    override fun calculatePosition(
        indicatorData: PopoverIndicatorData,
        popoverSizes: PopoverSizes
    ): PopoverLayoutResult {
        // Example with offset 10, indicator y 100, height 20, vertical popover height 200 and size
        // height 2000: canBeAbove needs 100 > 230 and fails, while canBeBelow needs 100 < 1770 and
        // holds.
        val offset = PopoverIndicatorData.offset.value.toInt()
        val canBeAbove = indicatorData.y > (
            offset + indicatorData.height + popoverSizes.verticalSize.height
            )
        val canBeBelow = indicatorData.y < (
            size.height - (
                offset + indicatorData.height + popoverSizes.verticalSize.height
                )
            )
        // A vertical placement also needs half a vertical popover width free on each side of x.
        // These checks are strict, so exactly touching an edge fails.
        val isWithinHorizontalBounds = indicatorData.x > PopoverGeometry.halfWidth(
            popoverSizes.verticalSize
        ) &&
            indicatorData.x < size.width - PopoverGeometry.halfWidth(popoverSizes.verticalSize)
        val canBeLeft = indicatorData.x > (
            offset + popoverSizes.horizontalSize.width +
                indicatorData.width
            )
        val canBeRight = indicatorData.x < (
            size.width -
                (
                    offset + popoverSizes.horizontalSize.width +
                        indicatorData.width
                    )
            )
        val isWithinVerticalBounds = indicatorData.y >
            PopoverGeometry.halfHeight(popoverSizes.horizontalSize) &&
            indicatorData.y < size.height - PopoverGeometry.halfHeight(popoverSizes.horizontalSize)
        val fitsAbove = canBeAbove && isWithinHorizontalBounds
        val fitsBelow = canBeBelow && isWithinHorizontalBounds
        val fitsLeft = canBeLeft && isWithinVerticalBounds
        val fitsRight = canBeRight && isWithinVerticalBounds

        // From a vertical placement, the current side is tried first, then the opposite side, then
        // right, then left. From a horizontal placement, below and above are tried first, so the
        // popover returns to vertical as soon as it fits. When nothing fits, the else branches
        // keep the current side with recomputed coordinates.
        when (placement) {
            PopoverPlacement.VERTICAL_BELOW -> {
                when {
                    fitsBelow -> changeToVerticalBelow(indicatorData, popoverSizes)
                    fitsAbove -> changeToVerticalAbove(indicatorData, popoverSizes)
                    fitsRight -> changeToHorizontalRight(indicatorData, popoverSizes)
                    fitsLeft -> changeToHorizontalLeft(indicatorData, popoverSizes)
                    else -> changeToVerticalBelow(indicatorData, popoverSizes)
                }
            }
            PopoverPlacement.VERTICAL_ABOVE -> {
                when {
                    fitsAbove -> changeToVerticalAbove(indicatorData, popoverSizes)
                    fitsBelow -> changeToVerticalBelow(indicatorData, popoverSizes)
                    fitsRight -> changeToHorizontalRight(indicatorData, popoverSizes)
                    fitsLeft -> changeToHorizontalLeft(indicatorData, popoverSizes)
                    else -> changeToVerticalAbove(indicatorData, popoverSizes)
                }
            }
            PopoverPlacement.HORIZONTAL_LEFT -> {
                when {
                    fitsBelow -> changeToVerticalBelow(indicatorData, popoverSizes)
                    fitsAbove -> changeToVerticalAbove(indicatorData, popoverSizes)
                    fitsLeft -> changeToHorizontalLeft(indicatorData, popoverSizes)
                    fitsRight -> changeToHorizontalRight(indicatorData, popoverSizes)
                    else -> changeToHorizontalLeft(indicatorData, popoverSizes)
                }
            }
            PopoverPlacement.HORIZONTAL_RIGHT -> {
                when {
                    fitsBelow -> changeToVerticalBelow(indicatorData, popoverSizes)
                    fitsAbove -> changeToVerticalAbove(indicatorData, popoverSizes)
                    fitsRight -> changeToHorizontalRight(indicatorData, popoverSizes)
                    fitsLeft -> changeToHorizontalLeft(indicatorData, popoverSizes)
                    else -> changeToHorizontalRight(indicatorData, popoverSizes)
                }
            }
        }
        // Independent of placement: true once the indicator, reaching width and height out from x
        // and y, lies wholly outside size. For example, with size width 1000, x 1030 and width 20,
        // 1030 − 20 = 1010 > 1000, so it is out of bounds.
        val outOfBounds: Boolean = indicatorData.x + indicatorData.width < 0 ||
            indicatorData.y + indicatorData.height < 0 ||
            indicatorData.x - indicatorData.width > this.size.width ||
            indicatorData.y - indicatorData.height > this.size.height

        return PopoverLayoutResult(orientation, x, y, outOfBounds)
    }
}
