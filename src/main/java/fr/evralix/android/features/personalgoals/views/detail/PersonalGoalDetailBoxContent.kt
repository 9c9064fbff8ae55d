/*
 * Renders the personal-goal detail screen inside a Box, driven entirely by a
 * PersonalGoalDetailViewModel that supplies the data, the visibility flags and the actions. A
 * fixed name header sits above a scrolling column holding the icon, an optional celebration card,
 * the goal cell, the resources, the note and first-step texts, and the conditional edit and delete
 * buttons. When the view model asks for it, a save button column is drawn as a second child of the
 * same Box. Tapping the celebration card completes the goal and then runs a chain of steps: an XP
 * page, a trophy check, then popping the back stack and dismissing.
 */
package fr.evralix.android.features.personalgoals.views.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.personalgoals.views.list.subviews.PersonalGoalCellViewModel
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.ui.screens.main.dashboard.XpGainedPage
import fr.evralix.applib.android.NavigationItem
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.stdlib.todo

internal class PersonalGoalDetailBoxContent(
    private val viewModel: PersonalGoalDetailViewModel
) {
    @Composable
    operator fun BoxScope.invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            header()
            // Only this inner column scrolls, so the header above it stays in place. The extra
            // 60dp bottom padding applies only in the creation flow; every other flow gets 0dp.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = if (viewModel.flowContext == PersonalGoalsFlowContext.creation) 60.dp else 0.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    viewModel.personalGoal.icon.imageId,
                    modifier = Modifier
                        .size(150.dp),
                )
                if (viewModel.shouldDisplayCelebrationCard) {
                    CelebrationCardView(viewModel) {
                        // The goal is marked complete before any navigation starts, so the pages
                        // that follow see the completed state.
                        viewModel.complete()

                        // This closure runs when the XP page finishes. It first shows the trophy
                        // unlock for this goal type if one is due, then pops the back stack,
                        // dismisses, and finally calls onCompletionDismissed from the dismiss
                        // callback.
                        val page = XpGainedPage(viewModel.session) {
                            TrophyData.shared.showTrophyUnlockDetailViewModallyIfNecessary(TrophyRefreshContext.personalGoalCompleted(viewModel.personalGoal.type)) {
                                KwitTabBarNavigation.navigationManager?.popBackStack(false)
                                KwitTabBarNavigation.navigationManager?.dismiss {
                                    viewModel.onCompletionDismissed()
                                }
                            }
                        }
                        // The hook must be registered under this key before navigate is called, so
                        // the page can run the goal animation once it is shown.
                        page.afterNavigateTo["animateAndWait"] = {
                            page.animateAndWait(viewModel.personalGoal)
                        }
                        KwitTabBarNavigation.navigate(NavigationItem(page))
                    }
                    todo("transitionscale")
                }
                // The edit callback always opens the form in the moneySplitting context, whatever
                // the current flowContext is.
                GoalView(PersonalGoalCellViewModel(viewModel.model, viewModel.personalGoal, viewModel.flowContext)) { viewModel.showEditForm(viewModel.personalGoal, PersonalGoalsFlowContext.moneySplitting) }
                RessourcesView(viewModel)
                TextView(getLocalized(R.string.personalGoalsDetailsNoteHeader), viewModel.noteText, KwitColors.primaryRed)
                // The first-step section is left out entirely when firstActionText is null.
                viewModel.firstActionText?.let {
                    TextView(getLocalized(R.string.personalGoalsDetailsFirstStepHeader), it, KwitColors.primaryRed)
                }
                if (viewModel.shouldDisplayEditButton) {
                    EditButton(viewModel)
                }
                if (viewModel.shouldDisplayDeleteButton) {
                    DeleteButton(viewModel.showDeletionConfirmation)
                }
            }
        }
        // This column is a sibling of the main column within BoxScope rather than part of the
        // scrolling content, so it stays out of the scroll.
        if (viewModel.shouldDisplaySaveButton) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer()
                SaveButton(viewModel)
            }
        }
    }

    /**
     * Shows the goal name in the emphasized main font and primaryRed, start-aligned, padded
     * horizontally by defaultPadding.
     */
    @Composable
    private fun header() {
        Row(modifier = Modifier
            .padding(horizontal = defaultPadding),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text(
                viewModel.personalGoal.name,
                color = KwitColors.primaryRed,
                font = KwitFont.emphasizedMainContent.font,
                textAlign = TextAlign.Start,
            )
            Spacer()
        }
    }
}
