/*
 * Builds the trophies screen: a column with the view's header above a two-column lazy grid, whose
 * first row is a full-width feature description and whose remaining cells show one trophy each.
 * The grid's scroll index starts from view.scrollPosition and is written back to it, so the view
 * object holds the position for later compositions.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.jetpackcompose.defaultPadding
import kotlinx.coroutines.flow.collectLatest

private class MainViewContent(
    private val view: TrophiesListView,
    private val session: UiUserSession,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The stored index only sets the initial first visible item; later writes to
        // view.scrollPosition do not move the grid.
        val scrollPosition = rememberLazyGridState(view.scrollPosition)
        // Keeps the view's scroll position in sync with the first visible grid item
        LaunchedEffect(scrollPosition) {
            // snapshotFlow emits only when the index changes, so scrolling within one item writes
            // nothing.
            snapshotFlow { scrollPosition.firstVisibleItemIndex }
                .collectLatest { index -> view.scrollPosition = index }
        }
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            view.Header()
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                state = scrollPosition,
                contentPadding = PaddingValues(horizontal = defaultPadding),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // With two fixed columns maxLineSpan is 2, so this row fills the width and takes
                // grid index 0.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    ReachableTrophies()
                }
                // Keying by type name keeps each cell's state tied to its trophy when the list
                // changes; keys must be unique within the grid.
                items(
                    items = TrophyData.shared.displayedTrophies,
                    key = { it.type.name },
                ) { trophy ->
                    TrophyCell(trophy, session)
                }
            }
        }
    }
}

/** The feature description heading the grid, the first composable of [ComposableSingletonsTrophiesListViewKt]. */
@Composable
private fun LazyGridItemScope.ReachableTrophies() = ComposableSingletonsTrophiesListViewKt.lambda_1(this)
