/*
 * Renders one trophy as a tappable cell: the button opens a modal detail view for this trophy
 * alone, and its content stacks the image, the title and a status line in a centered column. The
 * title color and the bottom line depend on whether the trophy is unlocked. Unlocked repeatable
 * trophies show a count badge, other unlocked ones the last date in their unlock list, and locked
 * ones their progression text when there is one.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.features.trophies.model.Trophy
import fr.evralix.android.features.trophies.model.TrophyStatus
import fr.evralix.android.features.trophies.views.TrophyDetailView
import fr.evralix.android.features.trophies.views.TrophyDetailViewContext
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.extensions.localizedString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.formatted
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.stdlib.extensions.launchMain
import java.time.format.FormatStyle

@Composable
fun TrophyCell(trophy: Trophy, session: UiUserSession) = Button(
    onClick = {
        launchMain {
            // The modal is presented from inside launchMain, which the click handler calls, rather
            // than directly in the handler.
            KwitTabBarNavigation.presentModal(
                ComposeNavigationItem(
                    view = @Composable {
                        // The detail view receives a one-item list holding this trophy, the
                        // default context, an empty lambda and the session's sharing value.
                        TrophyDetailView(
                            listOf(trophy),
                            TrophyDetailViewContext.default, {},
                            session.sharing
                        )
                    }
                )
            )
        }
    }
) {
    // Children are spaced 4 dp apart from the top and centered horizontally, so the 120 dp image,
    // the title and the status line stack evenly.
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            id = trophy.imageId,
            modifier = Modifier.size(120.dp)
        )
        // An unlocked title uses the adaptive dark gray, and any other status gets the fixed light
        // gray. Long titles are cut with an ellipsis after four lines.
        Text(
            text = trophy.localizedTitle,
            font = KwitFont.emphasizedSecondaryInfo.font,
            color = if (trophy.status == TrophyStatus.unlocked)
                KwitColors.primaryDarkGrayAdaptive.current
            else
                KwitColors.primaryLightGray,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4
        )
        // These nested if/else statements have no braces, so each else pairs with the nearest if.
        // The first else belongs to the repeatable check and the second to the unlocked check.
        if (trophy.status == TrophyStatus.unlocked)
            if (trophy.type.canBeRepeated)
            // Pastille indiquant le nombre de déblocages.
                Box {
                    // The box is 16 dp square with a 16 dp corner radius, so it draws as a circle
                    // behind the count text.
                    Box(
                        Modifier
                            .background(
                                KwitColors.primaryLightGray,
                                RoundedCornerShape(16.dp)
                            )
                            .size(16.dp)
                    )
                    // The count is the number of recorded unlock dates. For example, three dates
                    // show the localized form of 3.
                    Text(
                        trophy.unlockDates.size.localizedString,
                        font = KwitFont.miniContent.font,
                        color = KwitColors.primaryMediumGray
                    )
                }
            else
                Text(
                    trophy.unlockDates.last().formatted(FormatStyle.SHORT, null),
                    font = KwitFont.miniContent.font,
                    color = KwitColors.primaryMediumGrayAdaptive.current
                )
        else
            trophy.progressionText?.let {
                // For a trophy that is not unlocked, a null progressionText means nothing is drawn
                // below the title.
                Text(
                    it,
                    font = KwitFont.miniContent.font,
                    color = KwitColors.primaryMediumGrayAdaptive.current
                )
            }
        // The trailing Spacer is the last child of the column, so the 4 dp spacing also applies
        // before it.
        Spacer()
    }
}
