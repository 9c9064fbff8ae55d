/*
 * Renders one personal goal as a tappable card filled from a PersonalGoalCellViewModel. The view
 * model supplies the icon, the three texts and the name font and color. The goal's own fields
 * decide the extras: a badge when it is unlockable, a progress bar unless it is completed, and a
 * checkmark once a completion date is set. Tapping the card hands the goal back through didSelect.
 */
package fr.evralix.android.features.personalgoals.views.list.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.badge
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicontrols.progressview.KwitBarProgressView
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.stdlib.todo

/**
 * The caller's modifier is applied to the inner Row, not to the Button, so sizing or padding
 * passed in shapes the card itself.
 */
@Composable
fun PersonalGoalCell(modifier: Modifier = Modifier, viewModel: PersonalGoalCellViewModel, didSelect: (goal: PersonalGoal) -> Unit) {
    // The goal is read from the view model at tap time, so the callback gets whatever goal the
    // view model holds then.
    Button(onClick = { didSelect(viewModel.personalGoal) }) {
        Box {
            // Order matters: the shadow is drawn before clipping and with clip false, so it stays
            // outside the rounded corners. The later clip keeps the gradient inside the 12dp
            // shape, and padding comes last so content sits inside the background.
            Row(
                modifier = modifier
                    // An empty badge flags goals that can be unlocked
                    .badge(if (viewModel.personalGoal.status == PersonalGoalStatus.unlockable) "" else null)
                    .kwitShadow(shape = RoundedCornerShape(12.dp), clip = false)
                    .clip(RoundedCornerShape(12.dp))
                    .backgroundGradient(GradientType.second, KwitGradient.cardBackground())
                    .padding(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Max intrinsic width sizes this column to its widest child, so the full-width bar
                // spans the 40dp icon rather than stretching the row.
                Column(
                    modifier = Modifier.width(IntrinsicSize.Max),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(viewModel.iconImage, modifier = Modifier.size(40.dp))
                    if (viewModel.personalGoal.status != PersonalGoalStatus.completed) {
                        // Total is fixed at 1, so progress is measured against a whole of 1.
                        KwitBarProgressView(
                            Modifier.fillMaxWidth(),
                            KwitColors.primaryRed,
                            value = viewModel.personalGoal.progress,
                            total = 1
                        )
                    }
                }
                // Weight 1 gives this column all width left after the icon column, the 16dp gaps
                // and any checkmark.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(viewModel.nameText, font = viewModel.nameFont, color = viewModel.getNameColor(), lineLimit = 1)
                    Text(viewModel.targetText, color = KwitColors.primaryMediumGrayAdaptive.current, font = KwitFont.content.font)
                    Text(viewModel.progressText, color = KwitColors.primaryMediumGrayAdaptive.current, font = KwitFont.content.font)
                }
                // This checks the completion date, not the status, so it is separate from the
                // progress bar test above.
                if (viewModel.personalGoal.completionDate != null) {
                    Image(R.drawable.checkmark, color = KwitColors.primaryRed, modifier = Modifier.size(todo(16.dp)))
                }
            }
        }
    }
}
