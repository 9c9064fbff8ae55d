/*
 * Adds a fixed height to the modifier chain only when one is given, so a null height leaves the
 * chain unchanged.
 */
package fr.evralix.android.uicommons.modifiers

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

fun Modifier.optionalHeight(height: Dp?) =
    if (height != null)
        height(height)
    else
        this
