/*
 * Shows a list of cards as a scrolling two-column grid, where FormDefaultCardGridCell draws each
 * card. Every cell gets the caller's MutableState of selected Ints and one click callback, so the
 * caller keeps the selection and sees each change. Only the padding arguments change the layout.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.applib.jetpackcompose.Spacer

/**
 * Used for both the row gaps and the column gaps, so the space between cards is the same in each
 * direction.
 */
private val interItemSpacing = 16.dp

@Composable
fun FormDefaultCardGrid(
    items: List<FormDefaultCardGridItem>,
    selectedItems: MutableState<Set<Int>>,
    topPadding: Dp = 16.dp,
    bottomPadding: Dp = 24.dp,
    limit: Int? = null,
    enabled: Boolean = false,
    color: Color = KwitColors.primaryGreen,
    onClick: (() -> Unit)? = null
) {
    // The zero spacing stacks the grid and the Spacer below it with no gap between them.
    Column (verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
        // Fixed(2) splits the width left after the 16.dp side padding and one 16.dp gap into two
        // equal columns; on a 360.dp screen each card is (360 - 32 - 16) / 2 = 156.dp wide.
        LazyVerticalGrid (
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = topPadding,
                end = 16.dp,
                bottom = bottomPadding
            ),
            verticalArrangement = Arrangement.spacedBy(interItemSpacing),
            horizontalArrangement = Arrangement.spacedBy(interItemSpacing)
        ) {
            // Every cell gets the same selectedItems state and onClick, so the whole grid and the
            // caller see one set of selected Ints.
            items(items) { item ->
                FormDefaultCardGridCell(item, selectedItems, onClick)
            }
        }
        Spacer()
    }
}
