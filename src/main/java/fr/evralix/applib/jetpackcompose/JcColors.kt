package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.graphics.Color

/**
 * Uses the same color for both AdaptiveColor arguments, so it never varies.
 */
val Color.adaptiveColor get()=AdaptiveColor(this, this)

/** An opaque color from its "rrggbb" hex form, as avatar colors are stored; transparent when unreadable. */
fun getColor(rgbHex: String): Color = rgbHex.toLongOrNull(16)?.let { Color(0xff000000 or it) } ?: Color.Transparent
