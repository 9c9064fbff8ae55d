/*
 * Shows a list of icon items as a fixed three-column lazy grid, centred in a column that has 16 dp
 * of horizontal padding and a spacer above and below. Each cell receives the shared selection
 * state and the optional click callback.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.defaultPadding

/**
 * Public width of one cell, used below to size the grid so that exactly three cells and their gaps
 * fit in a row.
 */
val gridItemSize = 66.dp
private val interItemSpacing = 32.dp

@Composable
fun FormDefaultIconGrid(
    items: List<FormDefaultIconGridItem>,
    selectedItems: MutableState<Set<Int>>,
    topPadding: Dp = 16.dp,
    bottomPadding: Dp = topPadding,
    index: Int? = null,
    enabled: Boolean = false,
    color: Color = KwitColors.primaryGreen,
    onClick: (() -> Unit)? = null
) = Column(
    verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
    horizontalAlignment = Alignment.CenterHorizontally,
    modifier = Modifier.padding(horizontal = 16.dp)
) {
    Spacer(topPadding)
    // The fixed width adds three cells (198 dp), two 32 dp gaps (64 dp), twice defaultPadding and
    // 1 dp, which comes to 263 dp plus twice defaultPadding.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        verticalArrangement = Arrangement.spacedBy(interItemSpacing),
        horizontalArrangement = Arrangement.spacedBy(interItemSpacing),
        contentPadding = PaddingValues(
            start = 16.dp,
            top = topPadding,
            end = 16.dp,
            bottom = bottomPadding
        ),
        modifier = Modifier.width(3 * gridItemSize + interItemSpacing * 2 + defaultPadding * 2 + 1.dp)
    ) {
        // Every cell shares the one selectedItems state and onClick, and as a Set the state holds
        // each index at most once.
        items(items) {
            FormDefaultIconGridCell(it, selectedItems, onClick)
        }
    }
    // Closes the column with the Spacer helper's default size.
    Spacer()
}
