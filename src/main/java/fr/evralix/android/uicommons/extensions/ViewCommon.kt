/*
 * Adds a shadow with matching ambient and spot colors, light gray by default, with an elevation of
 * 8.dp * 0.75 = 6.dp.
 */
package fr.evralix.android.uicommons.extensions

import android.os.Build

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * A null shape skips the shadow. On API 27 and below, only corner-based shapes get one.
 */
public fun Modifier.kwitShadow(color: Color = Color.LightGray, shape: Shape?, clip: Boolean = true): Modifier =
    if (shape != null && (Build.VERSION.SDK_INT > 27 || shape is CornerBasedShape)) shadow(8.dp * 0.75f, shape, clip = clip, ambientColor = color, spotColor = color) else this
