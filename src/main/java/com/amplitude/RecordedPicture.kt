package com.amplitude

import android.graphics.Picture
import androidx.compose.ui.geometry.Offset

/** A layer's recorded drawing and where its bounds start in the layout. */
class RecordedPicture(val picture: Picture, val topLeft: Offset)
