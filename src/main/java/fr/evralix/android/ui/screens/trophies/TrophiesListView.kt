/*
 * Shows a two-column scrolling grid of trophies. The grid has a header with unlocked and
 * accessible counts, a full-width description box, then one cell for each entry of
 * TrophyData.trophies. show prepares TrophyData from the session and refreshes every trophy's
 * progression before navigating, so the header and cells read current values when they are
 * composed. scrollPosition is shared state: it seeds the grid state, a LaunchedEffect writes the
 * first visible index back into it, and back navigation resets it to 0. Tapping a cell opens a
 * TrophyDetailView holding only that trophy.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.jc.extensions.getLocalized
import fr.evralix.app.model.trophies.Trophy
import fr.evralix.app.model.trophies.TrophyData
import fr.evralix.app.model.trophies.TrophyStatus
import fr.evralix.app.model.trophies.getTrophyImage
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.JC
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.SceneView
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.extensions.getCapitalizedAscii
import fr.evralix.stdlib.extensions.launchMain
import kotlinx.coroutines.flow.collectLatest

class TrophiesListView(session: UiUserSession) : KwitSessionProxyKView(session) {

    private val nav = NavHelper(this, Transitions.coverHorizontal)
    override val realView: ComposedCustomView =
        ComposedCustomView(session.deps, {
            // scrollPosition is used only as the initial index when the state is first remembered,
            // so later writes to the field do not move a grid that is already shown.
            val state = rememberLazyGridState(scrollPosition)
            // Keeps track of the first visible item so the grid reopens at the same place
            LaunchedEffect(state) {
                // Only the item index is stored, not the pixel offset inside that item, so a
                // half-scrolled row reopens aligned to its top.
                snapshotFlow { state.firstVisibleItemIndex }.collectLatest { scrollPosition = it }
            }
            Column(Modifier.fillMaxSize()) {
                // The theme margin is divided by PX.pixelsPerDP to get a dp value; for example, 48
                // at 3 per dp gives 16.dp.
                val margin = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp

                Column(Modifier.padding(start = margin, end = margin, top = margin)) {
                    Header()
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        state = state,
                        contentPadding = PaddingValues(bottom = 10.dp)
                    ) {

                        // Spanning maxLineSpan makes the description take both columns, so it sits
                        // as a full row above the first pair of cells.
                        item(span = { GridItemSpan(this.maxLineSpan) }) {
                            Text(
                                text = getLocalized(R.string.trophyFeatureDescription),
                                Modifier
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(Color(t.colors.frameBackground.argb))
                                    .padding(16.dp),
                                style = fonts.regular16.JC
                            )
                        }

                        // Trophies are keyed by type name, and lazy grid keys must be unique, so
                        // each trophy type may appear only once in the list.
                        items(TrophyData.trophies, { it.type.name }) { trophy ->
                            TrophyCell(trophy)
                        }
                    }
                }
            }
        }).withThemeBackground()
    .onBackPressed {
        // The reset happens only on back, so the next opening starts at the top. Leaving through a
        // cell tap keeps the position for the return.
        scrollPosition = 0
        nav.goBack()
    }

    suspend fun show(parent: SceneView) {
        // The list reads the older trophy model: set up from the trophies the user holds now.
        TrophyData.setup(session)
        // Progressions are refreshed after setup and before nav.show, so the first composition
        // already shows current counters and statuses.
        TrophyData.trophies.forEach { it.refreshProgression(session) }
        nav.show(parent, Transitions.coverHorizontal)
    }

    @Composable
    internal fun Header() {
        Column(Modifier.padding(bottom = 10.dp)) {
            Text(
                getLocalized(R.string.goalCategoryNameTrophies),
                color = Color(c.primary.argb),
                style = fonts.bold25.JC
            )
            Row(
                Modifier.padding(top = (ClearTheme.stdVMargin / PX.pixelsPerDP).dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.dashboard_trophies_icon),
                    "",
                    Modifier.size(ClearTheme.goalPageTitleIconDp.dp).padding(end = 5.dp),
                    colorFilter = ColorFilter.tint(Color(KwitPalette.kwitGreen.color.argb))
                )
                // Both counts are read straight from TrophyData at composition, using the values
                // prepared in show.
                Text(TrophyData.unlockedCount.toString(), color = Color(c.primary.argb), style = fonts.bold16.JC)
                Text("/", style = fonts.bold16.JC)
                Text(TrophyData.accessibleCount.toString(), style = fonts.bold16.JC)
            }
        }
    }

    /**
     * This is written by the grid's LaunchedEffect and the back handler, and read when the grid
     * state is first created.
     */
    var scrollPosition = 0


    @Composable
    fun TrophyCell(trophy: Trophy) {
        Column(
            Modifier
                .padding(horizontal = 30.dp, vertical = 15.dp)
                .clickable {
                    display.launchMain {
                        // The current root content is captured before the detail view is shown, so
                        // navigate transitions away from it; the !! throws if the root has no
                        // content.
                        val view = display.root.content!!
                        val detailView = TrophyDetailView(session, listOf(trophy), false)
                        detailView.show()
                        display.navigate(view, Transitions.revealHorizontal)
                    }
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The picture depends on both status and type, so a locked and an unlocked trophy of
            // one type draw different images.
            Image(painterResource(getTrophyImage(trophy.status, trophy.type)), "")
            Text(
                getLocalized("trophy" + getCapitalizedAscii(trophy.type.name) + "Title"),
                color = Color((if (trophy.status == TrophyStatus.unlocked) t.colors.primaryText else t.colors.indifferent.color).argb),
                textAlign = TextAlign.Center,
                style = fonts.bold12.JC
            )
            // A threshold of 0 shows no progress. For example, counter 3 with threshold 10 shows
            // "3/10", and the text disappears once the trophy is unlocked.
            if (trophy.type.threshold != 0 && trophy.status != TrophyStatus.unlocked) {
                Text("${trophy.counter}/${trophy.type.threshold}", style = fonts.regular10.JC)
            }
            if (trophy.status == TrophyStatus.unlocked && !trophy.type.canBeRepeated) {
                // A one-time trophy shows its first unlock date in local short format; unlockDates
                // must not be empty here, or first() throws.
                Text(trophy.unlockDates.first().toLocal().localDate.let { locale.format(it, DateFormatterStyle.SHORT) }, style = fonts.regular10.JC)
            }
            if (trophy.status == TrophyStatus.unlocked && trophy.type.canBeRepeated) {
                // A repeatable unlocked trophy shows how many times it was unlocked, for example
                // "4", over a circle of 10.dp radius drawn behind the text.
                Text(
                    trophy.unlockDates.size.toString(),
                    Modifier.padding(5.dp).drawBehind { drawCircle(Color(t.colors.indifferent.color.argb), radius = 10.dp.toPx()) },
                    style = fonts.regular10.JC,
                )
            }
        }
    }
}
