/*
 * Computes a map zoom level that fits a circle of the given radius at the initial latitude into
 * the display width, falling back to 10 when the result is below 1 or the calculation throws.
 */
package com.seldedex.ma2.shop.view

import com.seldedex.ma2.core.location.LocationUtil
import com.seldedex.ma2.tools.logging.Plank
import kotlin.math.log2

object GoogleMapUtil {

  fun calculateZoomLevel(displayWidthDp: Float, initialLatitude: Double, initialRadius: Double): Float {
    var zoomLevel = 10f
    try {
      // ズームレベルを算出
      //   [ズームレベル] ＝ log2( [経度360°の長さ] * [表示幅(dp)] / (2 * [半径]) / 256)
      //   [経度360°の長さ]: 初期緯度における円周
      //   256: GoogleMapのタイルの縦横サイズ
      val calcZoom = log2(
        LocationUtil.calculateCircumference(initialLatitude) * displayWidthDp / (2 * initialRadius) / 256
      ).toFloat()
      // Results below 1 keep the default of 10 rather than being clamped to 1.
      zoomLevel = if(calcZoom < 1f) zoomLevel else calcZoom
    } catch (e: Throwable) {
      Plank.e(e.toString())
    }
    return zoomLevel
  }

}
