/*
 * Shows the user's pack-cost history as a scrolling list of cells under a navigation bar, with a
 * bottom button that starts a new pack-cost input flow. The list reads an observed model property
 * converted to Compose state, so cells recompose when the history changes. Navigation goes through
 * one NavHelper: show() presents the screen, while the bar's back action and the system back press
 * both call nav.goBack().
 */
package fr.evralix.android.features.settings.packcost

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.settings.packcost.subviews.PackCostCellView
import fr.evralix.android.uicontrols.general.backgroundKwitBackgroundView
import fr.evralix.android.uicontrols.general.KwitRoot
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.toState
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.NavHelper
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.stdlib.obs.observe

class PackCostHistoryView(session: UiUserSession) : KwitSessionProxyKView(session) {
    override val realView = ComposedCustomView(session.deps, {
        KwitRoot {
            // The Box stacks the column and the button, so the bottom-aligned button overlays the
            // end of the list.
            Box(Modifier.fillMaxSize().backgroundKwitBackgroundView().safeDrawingPadding()) {
                Column(
                    Modifier.align(Alignment.TopCenter),
                    verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Nav bar
                    KwitNavigationView(backAction = { nav.goBack() })

                    // Pack cost history, scrolled to the latest change
                    val listState = rememberLazyListState()
                    LazyColumn(Modifier.fillMaxWidth(), listState) {
                        // This empty item shifts every history cell down one position; with 3
                        // entries the cells sit at positions 1–3 and the spacer at 4.
                        item() {}
                        // Passes whether each cell is first or last; a single-entry history gets
                        // true for both.
                        itemsIndexed(packCostHistoryState) { index, item -> PackCostCellView(item, index == 0, index == packCostHistoryState.lastIndex, session) }
                        // Extra room so the last cell can scroll above the overlaid button.
                        item { Spacer(50.dp) }
                    }
                    // Keyed on Unit, this runs once on entering composition, not on later history
                    // changes; with 3 entries it scrolls to list position 2.
                    LaunchedEffect(Unit) { listState.scrollToItem(packCostHistoryState.lastIndex) }
                }

                // New pack cost button
                KwitRoundedPlainButton(
                    getLocalized(R.string.packCostHistoryViewButtonTitle),
                    Modifier.padding(bottom = 16f.dp).align(Alignment.BottomCenter),
                    action = { PackCostInputFlow(session, null, true, true).run() },
                )
            }
        }
    }).onBackPressed { nav.goBack() }

    /**
     * Uses a horizontal cover transition for both showing and going back.
     */
    val nav = NavHelper(this, Transitions.coverHorizontal)

    /**
     * Bridges the observed history into Compose state, registered through callbacks.
     */
    private val packCostHistoryState by observe { model.packCostHistoryAll }.toState(callbacks)

    suspend fun show() = nav.show(display.root)
}
