/*
 * Renders one keyword as a bordered, one-line button that toggles the keyword's id in a shared set
 * of selected ids. When maxItems is given, it refuses a new selection with a toast once the set
 * already holds that many ids. Text color, border color and font weight all depend on whether the
 * id is in the set, so each write to the state redraws the button in its new look.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.model.FormPageKeywordsItem
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.android.R

@Composable
fun FormPageKeywordsItemView(
    item: FormPageKeywordsItem,
    selectedItems: MutableState<Set<Int>>,
    maxItems: Int? = null
) {
    val selectedColor = localFormPageAccentColor.current
    val isSelected = item.id in selectedItems.value
    val textColor = if (isSelected) selectedColor else KwitColors.primaryMediumGrayAdaptive.current
    val borderColor = if (!isSelected) KwitColors.primaryDiscreteGrayAdaptive.current else selectedColor
    // Removing an id is always allowed. Adding is refused when maxItems is set and the set is
    // already at that size: with maxItems 3 and {1, 4, 7}, a fourth id is blocked. Each branch
    // assigns a new set instead of mutating the old one, and that assignment is what Compose
    // observes.
    fun onClick() {
        if (isSelected) {
            selectedItems.value = selectedItems.value - item.id
        } else {
            if (maxItems != null && selectedItems.value.size == maxItems) {
                // When Display.instance is null, no toast appears, and the selection still stays
                // unchanged.
                Display.instance?.toast(getLocalized(R.string.errorFormListGreaterThanMaxText))
            } else {
                selectedItems.value = selectedItems.value + item.id
            }
        }
    }
    Button(
        modifier = Modifier
            .requiredHeight(48.dp)
            .border(2.dp, borderColor, RoundedCornerShape(12.dp))
            .padding(horizontal = defaultPadding),
        onClick = ::onClick
    ) {
        Text(
            item.header,
            Modifier,
            color = textColor,
            font = (if (isSelected) KwitFont.emphasizedContent else KwitFont.content).font,
            maxLines = 1
        )
    }
}
