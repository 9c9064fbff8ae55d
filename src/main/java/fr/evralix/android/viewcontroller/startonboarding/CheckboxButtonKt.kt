/*
 * Draws a tappable checkbox whose checked state lives in a MutableState owned by the caller, so
 * tapping it changes the caller's value directly and the checkmark tint fades between the given
 * color and transparent.
 */
@file:JvmName("CheckboxButtonKt")

package fr.evralix.android.viewcontroller.startonboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.uicommons.views.buttons.ScaleIndication
import fr.evralix.applib.android.toggle
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Image

@Composable
fun CheckboxButton(modifier: Modifier = Modifier, isChecked: MutableState<Boolean>, color: Color = KwitColors.primaryGreen) {
    Button(
        modifier = modifier,
        indication = ScaleIndication,
        onClick = isChecked::toggle
    ) {

        // The tint is animated rather than switched, so toggling shows a short fade instead of a
        // jump.
        val fillColor by animateColorAsState(if (isChecked.value) color else Color.Transparent)

        // The border always uses color, so an unchecked box still shows its outline; clip and
        // border share one 7dp shape so their corners match.
        Image(
            id = R.drawable.checkmark_square_fill,
            modifier = Modifier
                .size(25.dp)
                .clip(RoundedCornerShape(7.dp))
                .border(2.dp, color, RoundedCornerShape(7.dp)),
            tintColor = fillColor
        )
    }
}
