/*
 * Draws a tappable dashboard card for the next personal goal, with an icon and thin progress bar
 * on the left and a header plus goal name on the right. The header comes from one of three
 * localized strings, chosen by whether a goal exists and whether its status is unlockable. With no
 * goal, a fallback icon and only the header appear. Tapping anywhere on the card calls the
 * supplied action.
 */
package fr.evralix.android.features.dashboard.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicontrols.progressview.KwitBarProgressView
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalStatus

@Composable
fun DashboardPersonalGoalView(nextGoalToUnlock: PersonalGoal?, action: () -> Unit) {
    // Null is checked first so the status test never reads a missing goal; any status other than
    // unlockable falls to the last branch.
    val header = if (nextGoalToUnlock == null) {
        R.string.personalGoalsDashboardCellNewMilestoneTitle.getLocalized()
    } else if (nextGoalToUnlock.status == PersonalGoalStatus.unlockable) {
        R.string.personalGoalsDashboardCellMilestoneToUnlockTitle.getLocalized()
    } else {
        R.string.personalGoalsDashboardCellNextMilestoneToUnlockTitle.getLocalized()
    }

    Button(onClick = action) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .padding(end = 16.dp)
            ) {
                // The no-goals drawable is used when either the goal or its icon is null.
                Image(
                    nextGoalToUnlock?.icon?.selectedImageId
                        ?: R.drawable.personal_goals_no_goals_dashboard_icon,
                    Modifier.size(30.dp)
                )
                if (nextGoalToUnlock != null) {
                    // Progress is measured against a fixed total of 1, so the goal's progress is
                    // drawn as a share of one.
                    KwitBarProgressView(
                        value = nextGoalToUnlock.progress,
                        total = 1,
                        color = KwitColors.primaryRed,
                        modifier = Modifier.fillMaxWidth(),
                        height = 3.dp
                    )
                }
            }
            // Takes the row width left after the icon column and its 16dp end padding.
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    header,
                    color = KwitColors.secondaryMediumGrayAdaptive.current,
                    font = KwitFont.emphasizedInfo.font,
                    maxLines = 1
                )
                // The spacer and name are shown only for an existing goal, leaving the empty state
                // with just the header.
                if (nextGoalToUnlock != null) {
                    Spacer()
                    Text(
                        nextGoalToUnlock.name,
                        color = KwitColors.primaryDarkGrayAdaptive.current,
                        font = KwitFont.info.font,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
