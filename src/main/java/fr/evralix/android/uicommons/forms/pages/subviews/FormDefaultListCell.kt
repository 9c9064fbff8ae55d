/*
 * Draws one tappable, bordered form option and updates a set of item ids that the caller owns and
 * shares across cells. The cell reads that set to choose border, text color and font, and its
 * button passes taps to onSelectAction. That function replaces the set in single-choice mode, or
 * toggles the id in multiple-choice mode, refusing with a toast to grow past maxSelectionCount.
 * onSelected fires only in single-choice mode. A preview shows one sample option with nothing
 * selected.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.BPCORespiratoryExaminationType

@Composable fun FormDefaultListCell(item: FormDefaultListItem, selectedItems: MutableState<Set<Int>>, maxSelectionCount: Int? = null, allowsMultiple: Boolean = false, accentColor: Color = KwitColors.primaryGreen, onSelected: (() -> Unit)? = null) {
    val isSelected = item.id in selectedItems.value
    val borderColor = if (isSelected) accentColor else KwitColors.primaryDiscreteGrayAdaptive.current
    val localContext = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
        // The click lambda is remembered with every value it captures as a key, so a change in
        // selection rebuilds it instead of keeping a stale isSelected.
        Button(onClick = remember(isSelected, allowsMultiple, selectedItems, item, onSelected, maxSelectionCount) {{onSelectAction(isSelected, allowsMultiple, selectedItems, item, onSelected, maxSelectionCount)}}) {
            // Padding is applied before the border, so the rounded outline sits inset by
            // defaultPadding horizontally and 8dp vertically from the button's edges.
            Column(modifier = Modifier.defaultMinSize(minHeight = 44.dp).padding(horizontal = defaultPadding, vertical = 8.dp).border(width = 2.dp, color = borderColor, shape = RoundedCornerShape(12.dp)).padding(), verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically), horizontalAlignment = Alignment.CenterHorizontally) {
                val title = item.header
                val color = if (isSelected) accentColor else KwitColors.primaryMediumGrayAdaptive.current
                if (title != null) Text(text = title, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Start, font = KwitFont.emphasizedContent.font, color = color)
                // Without a header the body text itself takes the emphasized font when selected;
                // with a header only the header is emphasized.
                Text(text = item.text, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Start, font = if (title == null && isSelected) KwitFont.emphasizedContent.font else KwitFont.content.font, color = color)
            }
        }
    }
}
/**
 * Single-choice example with {3}: tapping item 5 empties the set, adds 5 to give {5}, then calls
 * onSelected; tapping 3 again leaves the set unchanged and only calls onSelected.
 */
private fun onSelectAction(isSelected: Boolean, allowsMultiple: Boolean, selectedItems: MutableState<Set<Int>>, item: FormDefaultListItem, onSelected: (() -> Unit)?, maxSelectionCount: Int?) {
    if (isSelected) {
        if (allowsMultiple) selectedItems.value = selectedItems.value - item.id
        else onSelected?.invoke()
    } else {
        if (!allowsMultiple) selectedItems.value = emptySet()
        // In multiple mode with maxSelectionCount 2 and {1, 2}, tapping 7 shows the toast and
        // keeps the set; in single mode the set was just emptied, so the id is always added.
        if (allowsMultiple && maxSelectionCount != null && selectedItems.value.size == maxSelectionCount) Display.instance?.toast(R.string.errorFormListGreaterThanMaxText.localized) else selectedItems.value += item.id
        if (!allowsMultiple) onSelected?.invoke()
    }
}

@Composable @Preview(group = "FormEnums") private fun FormDefaultListCellPreviews() {
    val selectedItems = remember { mutableStateOf(emptySet<Int>()) }
    val type = BPCORespiratoryExaminationType.plethysmography
    FormDefaultListCell(item = FormDefaultListItem(id = type.index, header = R.string.bpcoRespiratoryExaminationTypePlethysmographyHeader.localized, text = R.string.bpcoRespiratoryExaminationTypePlethysmographyText.localized), selectedItems = selectedItems)
}
