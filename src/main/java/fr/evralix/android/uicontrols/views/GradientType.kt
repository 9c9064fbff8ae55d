/*
 * Preset start (x) and end (y) points for linear gradients, given as fractions that
 * backgroundGradient multiplies by the drawn width and height.
 */
package fr.evralix.android.uicontrols.views

import androidx.compose.ui.geometry.Offset

data class GradientType(val x: Offset, val y: Offset){
    companion object {
        val classic = GradientType(Offset(0f, 1f), Offset(1f, 0f))
        val second = GradientType(Offset(0.2f, 0.85f), Offset(0.8f,0.15f))
        val sharingGoal = GradientType(Offset(0f, 1f), Offset(0.4f,0.15f))
        val blackFriday = GradientType(Offset(0.5f, 0.05f), Offset(0.5f, 0.4f))
    }
}
