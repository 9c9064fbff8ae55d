package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.graphics.Color

/**
 * Uses the same color for both AdaptiveColor arguments, so it never varies.
 */
val Color.adaptiveColor get()=AdaptiveColor(this, this)
