/*
 * Holds a two-color gradient, with colors listing from and then to.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.graphics.Color

data class Gradient(val from: Color, val to: Color) { val colors = listOf(from, to) }
