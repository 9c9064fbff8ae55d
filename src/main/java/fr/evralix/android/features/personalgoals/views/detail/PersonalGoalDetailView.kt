/*
 * Shows one personal goal in detail: a navigation bar with a share button, then a scrollable body
 * with an optional celebration card, the milestone card, two forecast cells, and either a save
 * button or edit and delete buttons. A confetti animation and a deletion alert sit beside the
 * body, each driven by a MutableState held on the view model. An off-screen capture renders a
 * 500dp sharing card and stores the resulting bitmap, which the share button later hands to the
 * sharing service. User actions go straight to view-model methods such as celebrate, splitMoney,
 * save, delete and showEditForm, while share runs on a main-dispatcher coroutine and logs any
 * failure.
 */
package fr.evralix.android.features.personalgoals.views.detail

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.personalgoals.views.list.subviews.PersonalGoalCellViewModel
import fr.evralix.android.jc.Capturing
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.badge
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.forms.localDismiss
import fr.evralix.android.uicommons.views.buttons.KwitButtonImageSize
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicommons.wrappers.LottieView
import fr.evralix.android.uicontrols.progressview.KwitBarProgressView
import fr.evralix.android.uicontrols.sharing.PersonalGoalSharingView
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.services.KwitSharing
import fr.evralix.applib.android.opacity
import fr.evralix.applib.android.toggle
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.KwitClearButton
import fr.evralix.applib.jetpackcompose.KwitImageButton
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.SimpleAlertDialog
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.cancel
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.destructive
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.AppScreen
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen entry point. The share button reads shareImage at click time, so a tap before the
 * off-screen capture has produced a bitmap does nothing, because the safe call skips share while
 * the value is null.
 */
@Composable
fun PersonalGoalDetailView(viewModel: PersonalGoalDetailViewModel) {
    // Remembered across recompositions and filled only by the capture's onBitmapCreated callback,
    // so it starts as null for every new composition of this screen.
    var shareImage by remember { mutableStateOf<Bitmap?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        verticalArrangement = spacedBy(0.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The trailing lambda is the back action. When navigationManager is null, the safe call
        // makes a back tap a no-op.
        KwitNavigationView(
            rightContent = {
                KwitImageButton(
                    drawable = R.drawable.share,
                    color = KwitColors.primaryLightGray,
                    size = KwitButtonImageSize.custom(30.dp),
                    action = { shareImage?.let { share(viewModel.sharing, it) } },
                )
            }
        ) {
            viewModel.navigationManager?.popBackStack()
        }
        
        PersonalGoalDetailViewBody(viewModel)
    }
    
    // Renders the sharing card off-screen and keeps the captured bitmap for sharing
    Capturing(
        width = 500.dp, 
        height = 500.dp,
        onBitmapCreated = { shareImage = it },
        content = {
            val personalGoal = viewModel.personalGoal
            val title = when (personalGoal.status) {
                // inProgress and unlockable share the in-progress sharing title. The when is used
                // as an expression with no else branch, so the compiler forces a branch for every
                // status value.
                fr.evralix.model.PersonalGoalStatus.inProgress,
                fr.evralix.model.PersonalGoalStatus.unlockable -> R.string.personalGoalSharingViewTitleInProgress.localized
                fr.evralix.model.PersonalGoalStatus.completed -> R.string.personalGoalSharingViewTitleCompleted.localized
            }
            PersonalGoalSharingView(
                title = title,
                text = personalGoal.name,
                imageScale = 500.dp,
                imageRes = personalGoal.icon.imageId,
            )
        }
    )
}

/**
 * The outer Box stacks two layers. The first is the scrollable content, pinned to the screen
 * width. The second, drawn after it and therefore on top, is the confetti animation. The deletion
 * alert is declared after the Box and is shown only while showDeletionConfirmation is true.
 */
@Composable
private fun PersonalGoalDetailViewBody(viewModel: PersonalGoalDetailViewModel) {
    Box {
        Box(Modifier.width(Singletons.screenWidth)) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = spacedBy(20.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The celebration card is composed only for completed goals, and its button
                // forwards to celebrate on the view model.
                if (viewModel.personalGoal.status == PersonalGoalStatus.completed) {
                    CelebrationCardView(viewModel) { viewModel.celebrate() }
                }
                // The milestone card gets the cell view model rather than the detail view model,
                // and its split button forwards to splitMoney.
                GoalView(viewModel.cellViewModel) { viewModel.splitMoney() }
                RessourcesView(viewModel)
                // A new goal only offers saving. An existing goal offers edit and delete, and
                // delete goes through the confirmation alert below.
                if (viewModel.isNewGoal) {
                    SaveButton(viewModel)
                } else {
                    EditButton(viewModel)
                    // The same MutableState object is passed both here and as the alert's
                    // isPresented, so toggling it in the button is what opens the dialog.
                    DeleteButton(viewModel.showDeletionConfirmation)
                }
            }
        }
        
        // Reading .value during composition subscribes this block to the state. The animation
        // plays one iteration and then toggles the flag back, which removes the LottieView on the
        // next recomposition. It is 60dp wider than the screen so the cropped confetti overflows
        // the content edges.
        if (viewModel.showConfettis.value) {
            LottieView(
                modifier = Modifier.width(Singletons.screenWidth + 60.dp),
                key = "confettis.json",
                iterations = 1,
                scale = ContentScale.Crop,
                onAnimationEnd = { viewModel.showConfettis.toggle() }
            )
        }
    }
    
    // CompositionLocal values can only be read in composable code, so the dismiss action is
    // captured here for use inside the non-composable button callback.
    val dismiss = localDismiss.current
    SimpleAlertDialog(
        isPresented = viewModel.showDeletionConfirmation,
        title = fr.evralix.android.R.string.personalGoalsDeletionConfirmationAlertMesage.localized,
        buttons = listOf(
            cancel(fr.evralix.android.R.string.buttonCancel.localized),
            destructive(fr.evralix.android.R.string.buttonDelete.localized) {
                // The screen is dismissed first and delete is called afterwards, both inside the
                // destructive button's action.
                dismiss()
                viewModel.delete()
            }
        )
    )
}

/**
 * Opens the edit form for the currently displayed goal in the edition flow context. The clear edit
 * button inside the celebration card triggers the same call.
 */
@Composable
internal fun EditButton(model: PersonalGoalDetailViewModel) {
    KwitRoundedPlainButton(
        title = R.string.buttonEdit.localized,
        modifier = Modifier.padding(horizontal = defaultPadding, vertical = 0.dp),
        backgroundColor = KwitColors.primaryRed,
        action = { model.showEditForm(model.personalGoal, PersonalGoalsFlowContext.edition) }
    )
}

/**
 * Takes the raw MutableState rather than a callback. remember(state) keeps one lambda instance for
 * as long as the same state object is passed, and each click flips the flag, so a click while it
 * is false presents the deletion alert.
 */
@Composable
internal fun DeleteButton(state: MutableState<Boolean>) {
    KwitClearButton(
        title = R.string.buttonDelete.localized,
        action = remember(state) { { state.toggle() } }
    )
}

/**
 * Only start, end and bottom padding are set, because this button is the last item in the body
 * column.
 */
@Composable
internal fun SaveButton(model: PersonalGoalDetailViewModel) {
    KwitRoundedPlainButton(
        title = R.string.personalGoalsDetailsSetMilestoneButtonTitle.localized,
        modifier = Modifier.padding(
            start = defaultPadding,
            end = defaultPadding,
            bottom = defaultPadding
        ),
        backgroundColor = KwitColors.primaryRed,
        action = { model.save() }
    )
}

/**
 * Shows a section header above a rounded card of text. A non-null textColor tints the card
 * background, while null falls back to the shared card gradient. The text itself is always drawn
 * in the adaptive medium gray, whatever textColor is.
 */
@Composable
internal fun TextView(header: String, text: String, textColor: Color?) {
    Column(
        modifier = Modifier.padding(),
        verticalArrangement = spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeaderView(header)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .then(
                    if (textColor != null) {
                        // The given color is used at 20% opacity, so a strong color such as
                        // primaryRed becomes a light tint behind the gray text.
                        Modifier.background(textColor.opacity(0.2f))
                    } else {
                        Modifier.backgroundGradient(
                            type = GradientType.second,
                            colors = KwitGradient.cardBackground()
                        )
                    }
                )
                .padding(),
            verticalArrangement = spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = text,
                textColor = KwitColors.secondaryMediumGrayAdaptive.current,
                font = KwitFont.content.font,
                textAlign = TextAlign.Start,
            )
        }
    }
}

/**
 * Shared header style for each section title on this screen.
 */
@Composable
private fun SectionHeaderView(text: String) {
    Text(
        text = text,
        textColor = KwitColors.primaryDarkGrayAdaptive.current,
        font = KwitFont.emphasizedContent.font
    )
}

/**
 * Card shown for completed goals, with congratulation texts, a celebrate button and an edit
 * button. The padding modifier comes before background, so the rounded gray background is drawn
 * inside a horizontal margin of twice defaultPadding rather than reaching the column edges.
 */
@Composable
internal fun CelebrationCardView(model: PersonalGoalDetailViewModel, onCelebration: () -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = defaultPadding * 2, vertical = defaultPadding)
                .background(
                    color = KwitColors.primaryDiscreteGrayAdaptive.current,
                    shape = RoundedCornerShape(12.dp)
                ),
            verticalArrangement = spacedBy(20.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = R.string.commonCongratulations.localized,
                modifier = Modifier.padding(),
                textColor = KwitColors.primaryRed,
                font = KwitFont.emphasizedMainContent.font,
                textAlign = TextAlign.Center,
            )
            Text(
                text = R.string.personalGoalsDetailsCongratulationsBlockReadyText.localized,
                modifier = Modifier.padding(horizontal = defaultPadding),
                textColor = KwitColors.primaryMediumGrayAdaptive.current,
                font = KwitFont.content.font,
                textAlign = TextAlign.Center,
            )
            Text(
                text = R.string.personalGoalsDetailsCongratulationsBlockQuestionText.localized,
                modifier = Modifier.padding(horizontal = defaultPadding),
                textColor = KwitColors.primaryMediumGrayAdaptive.current,
                font = KwitFont.content.font,
                textAlign = TextAlign.Center,
            )
            Column(
                modifier = Modifier,
                verticalArrangement = spacedBy(8.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // remember(onCelebration) keeps the same wrapper lambda until a different callback
                // is passed in.
                KwitRoundedPlainButton(
                    title = R.string.buttonCelebrate.localized,
                    modifier = Modifier.padding(horizontal = defaultPadding),
                    backgroundColor = KwitColors.primaryRed,
                    action = remember(onCelebration) { { onCelebration() } }
                )
                KwitClearButton(
                    title = R.string.buttonEdit.localized,
                    action = { model.showEditForm(model.personalGoal, PersonalGoalsFlowContext.edition) },
                )
            }
        }
    }
}

/**
 * Wraps the milestone card under its section header and passes the split-money action down
 * unchanged.
 */
@Composable
internal fun GoalView(model: PersonalGoalCellViewModel, onSplitMoney: () -> Unit) {
    Column(
        modifier = Modifier.padding(),
        verticalArrangement = spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeaderView(R.string.personalGoalsDetailsMilestoneHeader.localized)
        MilestoneCellView(model, onSplitMoney)
    }
}

/**
 * Forecast section with two cells in a row, effort and confidence, whose texts come pre-formatted
 * from the view model.
 */
@Composable
internal fun RessourcesView(model: PersonalGoalDetailViewModel) {
    Column(
        modifier = Modifier.padding(),
        verticalArrangement = spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeaderView(R.string.personalGoalsDetailsForecastsHeader.localized)
        Row(
            modifier = Modifier,
            horizontalArrangement = spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ForecastCellView(
                imageId = R.drawable.personal_goals_icon_effort,
                title = R.string.personalGoalsDetailsEffortCellTitle.localized,
                text = model.effortText
            )
            ForecastCellView(
                imageId = R.drawable.personal_goals_icon_confidence,
                title = R.string.personalGoalsDetailsConfidenceCellTitle.localized,
                text = model.confidenceText
            )
        }
    }
}

/**
 * The RowScope receiver is what allows weight(1f), so the two forecast cells split the row width
 * equally, with the 12dp gap taken out first. Each cell is at least 110dp tall and centers its
 * icon and texts vertically.
 */
@Composable
private fun RowScope.ForecastCellView(
    imageId: Int,
    title: String,
    text: String
) {
    Column(
        modifier = Modifier
            .weight(1f)
            .heightIn(min = 110.dp)
            .kwitShadow(shape = RoundedCornerShape(12.dp))
            .backgroundGradient(
                type = GradientType.second,
                colors = KwitGradient.cardBackground()
            )
            .padding(8.dp),
        verticalArrangement = spacedBy(10.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            id = imageId,
            modifier = Modifier.size(width = 50.dp, height = 30.dp)
        )
        Column(
            modifier = Modifier,
            verticalArrangement = spacedBy(8.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both texts ask for a single line with a minimumScaleFactor of 0.5, so a long title
            // or value is kept on one line instead of wrapping.
            Text(
                text = title,
                textColor = KwitColors.primaryMediumGrayAdaptive.current,
                font = KwitFont.info.font,
                minimumScaleFactor = 0.5,
                lineLimit = 1,
            )
            Text(
                text = text,
                textColor = KwitColors.primaryDarkGrayAdaptive.current,
                font = KwitFont.emphasizedContent.font,
                minimumScaleFactor = 0.5,
                lineLimit = 1,
            )
        }
    }
}

/**
 * The card shows the goal image, the progress, and the target and progress texts. It adds a
 * split-money block only when shouldDisplaySplitMoneyBlock is true, and the same flag also
 * switches the badge argument between a non-null and a null value.
 */
@Composable
private fun MilestoneCellView(model: PersonalGoalCellViewModel, onSplitMoney: () -> Unit) {
    // This is the gap between the top row and the split block. It only has an effect when that
    // block is present, since spacedBy adds space only between two or more children.
    val verticalSpacing = if (model.shouldDisplaySplitMoneyBlock) 20 else 0
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .badge(if (model.shouldDisplaySplitMoneyBlock) "" else null)
            .kwitShadow(shape = RoundedCornerShape(12.dp))
            .backgroundGradient(
                type = GradientType.second,
                colors = KwitGradient.cardBackground()
            )
            .padding(),
        verticalArrangement = spacedBy(verticalSpacing.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(modifier = Modifier, horizontalArrangement = spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // IntrinsicSize.Max sizes this column to its widest child, which is the 40dp image.
            // The progress bar's fillMaxWidth therefore spans 40dp instead of stretching across
            // the card.
            Column(
                modifier = Modifier.width(IntrinsicSize.Max),
                verticalArrangement = spacedBy(8.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    id = model.personalGoal.type.selectedImageId,
                    modifier = Modifier.size(40.dp)
                )
                // Completed goals show no progress bar. The progress value is passed with a total
                // of 1, so it is given as a fraction of that total.
                if (model.personalGoal.status != fr.evralix.model.PersonalGoalStatus.completed) {
                    KwitBarProgressView(
                        value = model.personalGoal.progress,
                        modifier = Modifier.fillMaxWidth(),
                        color = KwitColors.primaryRed,
                        total = 1
                    )
                }
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = spacedBy(8.dp, Alignment.Top),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = model.targetText,
                    textColor = KwitColors.primaryMediumGrayAdaptive.current,
                    font = KwitFont.content.font
                )
                Text(
                    text = model.progressText,
                    textColor = KwitColors.primaryMediumGrayAdaptive.current,
                    font = KwitFont.content.font
                )
            }
        }
        
        // When shown, this block gives the saved amount to split and a button whose title comes
        // from the cell view model and which calls onSplitMoney.
        if (model.shouldDisplaySplitMoneyBlock) {
            Column(
                modifier = Modifier,
                verticalArrangement = spacedBy(12.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = model.savedMoneyToSplitText,
                    textColor = KwitColors.primaryMediumGrayAdaptive.current,
                    font = KwitFont.content.font,
                    textAlign = TextAlign.Center
                )
                KwitRoundedPlainButton(
                    title = model.splitMoneyButtonTitle,
                    modifier = Modifier.padding(horizontal = defaultPadding),
                    backgroundColor = KwitColors.primaryRed,
                    action = remember(onSplitMoney) { { onSplitMoney() } }
                )
            }
        }
    }
}

/**
 * Launched on the main scope with the Main dispatcher, so it is not tied to the composition that
 * triggered it. The bitmap is supplied lazily through a lambda alongside a ScreenShared analytics
 * event for this screen. Every exception is caught and only logged, and none is rethrown.
 */
private fun share(sharing: KwitSharing, shareImage: Bitmap) {
    mainScope().launch(Dispatchers.Main) {
        try {
            sharing.share(KwitAppAnalytics.ScreenShared(AppScreen.personalGoalDetail)) { shareImage }
        } catch (e: Exception) {
            // A coroutine cancellation is logged at debug level only, while any other failure is
            // logged as an error. Each log call first checks that its level is enabled.
            if (e.isJobCancellation()) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
            } else {
                if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
            }
        }
    }
}
