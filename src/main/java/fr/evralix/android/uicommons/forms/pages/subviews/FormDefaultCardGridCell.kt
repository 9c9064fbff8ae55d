/*
 * Draws one card of a selectable grid and stores the choice in a MutableState<Set<Int>> that all
 * cells share. Every cell reads that set while composing to pick its gradient, image, text color
 * and font. Changing the set therefore restyles every cell at once. A tap replaces the set with
 * the tapped id and then calls onClick. The same interaction source is given to the Button and to
 * scaleEffect, so the press state drives the scale.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.views.buttons.scaleEffect
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.model.PersonalGoalType

@Composable
fun FormDefaultCardGridCell(item: FormDefaultCardGridItem, selectedItems: MutableState<Set<Int>>, onClick: (() -> Unit)? = null) {
    val interactionSource = remember { MutableInteractionSource() }

    // This reads selectedItems.value on each call. Compose therefore tracks the read and
    // recomposes the card whenever the shared set is replaced.
    fun selected(): Boolean {
        return item.id in selectedItems.value
    }
    Button(interactionSource = interactionSource, onClick = {
        // Single selection: tapping the selected cell keeps it selected
        if (!selected()) {
            // The whole set is replaced instead of adding to it, which drops any earlier
            // selection. For example, with {2} selected, tapping the card with id 5 gives {5}.
            selectedItems.value = setOf(item.id)
        }
        // Every tap is reported, after the selection is stored.
        onClick?.invoke()
    }) {
        Column(modifier = Modifier
            .scaleEffect(interactionSource)
            .kwitShadow(shape = RoundedCornerShape(6.dp))
            .backgroundGradient(colors = if (selected()) item.selectedGradientColor else KwitGradient.cardBackground())
            .padding(start = defaultPadding, top = 24.dp, end = defaultPadding, bottom = 12.dp)
            .fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
            // Both image ids come from the item. Only the selection state decides which one is
            // shown.
            Image(if (selected()) item.selectedImageId else item.unselectedImageId, modifier = Modifier.size(60.dp))
            Text(text = item.header,
                color = if (selected()) KwitColors.primaryWhite else KwitColors.primaryMediumGrayAdaptive.current,
                font = (if (selected()) KwitFont.emphasizedContent else KwitFont.content).font)
        }
    }
}

/**
 * The state starts empty, so the card first shows its unselected look. Tapping it stores the money
 * goal's id.
 */
@Composable
fun FormDefaultGridCardCell_Previews() {
    val item = FormDefaultCardGridItem(PersonalGoalType.money.id, "Test header", PersonalGoalType.money.selectedImageId, PersonalGoalType.money.unselectedImageId, KwitGradient.red)
    val state = remember { mutableStateOf(emptySet<Int>()) }
    FormDefaultCardGridCell(item, state)
}
