/*
 * Renders a selectable vertical list of form options. FormDefaultList places a top spacer and then
 * one FormDefaultListCell per item, and every cell shares the caller's selectedItems state. A
 * private preview feeds it the sample items from FormDefaultListItem.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.applib.jetpackcompose.Spacer

@Composable
fun FormDefaultList(
    items: List<FormDefaultListItem>,
    selectedItems: MutableState<Set<Int>>,
    spacing: Dp = 16.dp,
    maxItemsCount: Int? = null,
    isMultipleSelectionEnabled: Boolean = false,
    accentColor: Color = KwitColors.primaryGreen,
    onClick: (() -> Unit)? = null,
) {
    // Items are stacked with no gap between them and centered horizontally, so the spacing
    // parameter only adds space above the first item.
    Column (verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(spacing)
        // Every cell gets the same selectedItems state, maxItemsCount, isMultipleSelectionEnabled,
        // accentColor and onClick; only the item differs.
        items.forEach { FormDefaultListCell(it, selectedItems, maxItemsCount, isMultipleSelectionEnabled, accentColor, onClick) }
    }
}

@Composable // Just for previews
private fun FormDefaultList_Previews() {
    val items = FormDefaultListItem.previewItems
    // The preselected set holds 0 and 3, while the preview ids run from 1 to 5; remember keeps
    // this state across recompositions.
    val selectedItems = remember { mutableStateOf(setOf(0, 3)) }
    FormDefaultList(items = items,
        selectedItems = selectedItems)
}
