/*
 * Runs a multi-page form that creates or edits a personal goal: FormPagerView asks FormPage for
 * the page whose id its navigator holds, and each page edits one pending value on the view model
 * before calling navigator.next with the id of the following page. The route depends on the chosen
 * type: type, name, then budget for money goals or date otherwise, then icon, halfway transition,
 * effort, confidence and note, ending on saved money, close or first action. close turns the
 * pending values into a goal with deserialize, then either opens the detail view for a new goal or
 * copies the values into the goal being edited and saves it through the model editor. deserialize
 * needs confidence, effort, icon and type selections that are non-empty and map to known entries.
 */
package fr.evralix.android.features.personalgoals.views

import androidx.compose.runtime.Composable
import fr.evralix.stdlib.datatypes.Currency
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.enums.KwitImageType.local
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.extensions.toAmountStringWithoutDecimals
import fr.evralix.android.extensions.other.adding
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalDetailView
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalDetailViewModel
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalsFlowContext
import fr.evralix.android.uicommons.forms.FormPagerView
import fr.evralix.android.uicommons.forms.localDismiss
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.forms.pages.FormPageAmountField
import fr.evralix.android.uicommons.forms.pages.FormPageAmountFieldViewModel
import fr.evralix.android.uicommons.forms.pages.FormPageCardGrid
import fr.evralix.android.uicommons.forms.pages.FormPageDatePicker
import fr.evralix.android.uicommons.forms.pages.FormPageDatePickerState
import fr.evralix.android.uicommons.forms.pages.FormPageDateStyle
import fr.evralix.android.uicommons.forms.pages.FormPageIconGrid
import fr.evralix.android.uicommons.forms.pages.FormPageList
import fr.evralix.android.uicommons.forms.pages.FormPagePresentationItem
import fr.evralix.android.uicommons.forms.pages.FormPagePresentationView
import fr.evralix.android.uicommons.forms.pages.FormPageTextField
import fr.evralix.android.uicommons.forms.pages.FormPageTextView
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultCardGridItem
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultIconGridItem
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultListItem
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.startOfDay
import fr.evralix.model.Confidence
import fr.evralix.model.Effort
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalIcon
import fr.evralix.model.PersonalGoalMoney
import fr.evralix.model.PersonalGoalTime
import fr.evralix.model.PersonalGoalType
import fr.evralix.stdlib.assertionFailed
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Page ids shared by the navigator.next calls and the dispatch in FormPage; every id passed to
 * next needs a matching branch there, or composing that page throws.
 */
private const val budgetId = "budget"
private const val confidenceId = "confidence"
private const val dateId = "date"
private const val effortId = "effort"
private const val firstActionId = "firstAction"
private const val halfwayTransitionId = "halfwayTransition"
private const val iconId = "icon"
private const val nameId = "name"
private const val noteId = "note"
private const val savedMoneyId = "savedMoney"
private const val typeId = "type"

/**
 * One accent colour used by every page, both passed directly and provided through
 * localFormPageAccentColor below.
 */
private val accentColor: Color = KwitColors.primaryRed

@Composable
fun PersonalGoalsFormView(viewModel: PersonalGoalsFormViewModel) {
    // Read here in the composable because close runs later from a plain lambda, outside
    // composition, where the local cannot be read.
    val dismiss = localDismiss.current

    CompositionLocalProvider(localFormPageAccentColor provides accentColor) {
        FormPagerView(
            navigator = viewModel.navigator,
            content = { FormPage(it, viewModel) },
            backButtonAction = { close(viewModel, dismiss = dismiss, processHasBeenCancelled = true) }
        )
    }
}

@Composable
private fun FormPage(page: String, viewModel: PersonalGoalsFormViewModel) {
    // Maps the navigator's current page id to its composable; an unknown id fails with error
    // during composition.
    when (page) {
        firstActionId -> FirstAction(viewModel)
        budgetId -> Budget(viewModel)
        effortId -> Effort(viewModel)
        dateId -> Date(viewModel)
        iconId -> Icon(viewModel)
        nameId -> Name(viewModel)
        noteId -> Note(viewModel)
        typeId -> GoalType(viewModel)
        confidenceId -> Confidence(viewModel)
        savedMoneyId -> SavedMoney(viewModel)
        halfwayTransitionId -> HalfwayTransition(viewModel)
        else -> error("Component $page is missing - please add it")
    }
}

@Composable
private fun GoalType(viewModel: PersonalGoalsFormViewModel) {
    // The username placeholder becomes the session display name, or an empty string when there is
    // none.
    FormPageCardGrid(
        question = getLocalized(R.string.personalGoalsProcessTypeHeader).put(
            "username",
            viewModel.session.model.displayName ?: ""
        ),
        type = local(R.drawable.personal_goals_target),
        items = PersonalGoalType.entries.map { goalType->
            FormDefaultCardGridItem(
                id = goalType.id,
                header = goalType.localizedTitle,
                selectedImageId = goalType.selectedImageId,
                unselectedImageId = goalType.unselectedImageId,
                selectedGradientColor = KwitGradient.red,
            )
        },
        selectedItems = viewModel.pendingGoalType,
        accentColor = accentColor,
        submitAction = { viewModel.navigator.next(nameId) }
    )
}

@Composable
private fun Name(viewModel: PersonalGoalsFormViewModel) {
    // Name input, capped at 20 characters.
    FormPageTextField(
        question = getLocalized(R.string.personalGoalsProcessNameHeader),
        imageType = local(R.drawable.personal_goals_positive_talk),
        value = viewModel.pendingName,
        maxCharCount = 20,
        accentColor = accentColor,
        submitAction = {
            viewModel.navigator.next(
                if (PersonalGoalType(viewModel.pendingGoalType.value.singleOrNull()) == PersonalGoalType.money) budgetId
                else dateId
            )
        }
    )
}

@Composable
private fun Budget(viewModel: PersonalGoalsFormViewModel) {
    // remember has no keys, so this view model is built once while the page stays composed: the
    // question keeps the name as it was at that moment, and the starting amount is read from
    // pendingBudget.value once.
    val pageViewModel = remember {
        FormPageAmountFieldViewModel(
            question = getLocalized(R.string.personalGoalsProcessBudgetHeader).put(
                "goalName",
                viewModel.pendingName.value
            ),
            imageType = local(R.drawable.personal_goals_money_wallet),
            amount = viewModel.pendingBudget.value,
            minValue = 1.0,
            maxValue = Int.MAX_VALUE.toDouble(),
            submitAction = { viewModel.navigator.next(iconId) }
        )
    }
    FormPageAmountField(pageViewModel)
}

@Composable
private fun Date(viewModel: PersonalGoalsFormViewModel) {
    val pageState = remember {
        // Also remembered once, so minDate is fixed at the first composition: one day after that
        // instant, which makes tomorrow the earliest date that can be picked.
        FormPageDatePickerState(
            question = getLocalized(R.string.personalGoalsProcessDateHeader).put(
                "goalName",
                viewModel.pendingName.value
            ),
            imageType = local(R.drawable.personal_goals_calendar),
            value = viewModel.pendingDate,
            style = FormPageDateStyle.date,
            minDate = Instant.now().adding(ChronoUnit.DAYS, 1),
            accentColor = accentColor,
            submitAction = { viewModel.navigator.next(iconId) }
        )
    }

    FormPageDatePicker(pageState)
}

@Composable
private fun Icon(viewModel: PersonalGoalsFormViewModel) {
    // Both goal types pass through this page on their way to the halfway transition.
    FormPageIconGrid(
        question = getLocalized(R.string.personalGoalsProcessIconHeader),
        imageType = local(R.drawable.personal_goals_notes),
        items = PersonalGoalIcon.entries.map { icon ->
            FormDefaultIconGridItem(
                id = icon.id,
                selectedImageId = icon.selectedImageId,
                unselectedImageId = icon.unselectedImageId,
                selectedGradientColor = KwitGradient.red,
            )
        },
        selectedItems = viewModel.pendingIcon,
        accentColor = accentColor,
        submitAction = { viewModel.navigator.next(halfwayTransitionId) }
    )
}

@Composable
private fun HalfwayTransition(viewModel: PersonalGoalsFormViewModel) {
    // Destructures the three drawables used for the three presentation rows below.
    val (intro1, intro2, intro3) = listOf(R.drawable.iconflag, R.drawable.iconhand, R.drawable.iconbook)

    FormPagePresentationView(
        imageId = (PersonalGoalIcon(viewModel.pendingIcon.value.firstOrNull())
            ?: PersonalGoalIcon.present).imageId,
        header = getLocalized(R.string.personalGoalsProcessHalfwayTransitionHeader),
        items = (1..3).map { i ->
            FormPagePresentationItem(
                header = getLocalized("personalGoalsProcessHalfwayTransitionI$i"),
                imageId = when (i) {
                    1 -> intro1
                    2 -> intro2
                    3 -> intro3
                    else -> error("This should not happen!")
                },
                tintColor = accentColor,
            )
        },
        accentColor = accentColor,
        submitAction = { viewModel.navigator.next(effortId) }
    )
}

@Composable
private fun Effort(viewModel: PersonalGoalsFormViewModel) {
    FormPageList(
        question = getLocalized(R.string.personalGoalsProcessEffortHeader).put(
            "username",
            viewModel.session.model.displayName ?: ""
        ),
        imageType = local(R.drawable.personal_goals_weight_lift),
        items = Effort.entries.reversed().map { effort ->
            FormDefaultListItem(
                id = effort.level,
                text = effort.localizedText
            )
        },
        selectedItems = viewModel.pendingEffort,
        accentColor = accentColor,
        submitAction = { viewModel.navigator.next(confidenceId) }
    )
}

@Composable
private fun Confidence(viewModel: PersonalGoalsFormViewModel) {
    FormPageList(
        question = getLocalized(R.string.personalGoalsProcessConfidenceHeader).put(
            "username",
            viewModel.session.model.displayName ?: ""
        ),
        imageType = local(R.drawable.personal_goals_confident_success),
        items = Confidence.entries.reversed().map { confidence ->
            FormDefaultListItem(
                id = confidence.level,
                text = confidence.localizedText
            )
        },
        selectedItems = viewModel.pendingConfidence,
        accentColor = accentColor,
        submitAction = { viewModel.navigator.next(noteId) }
    )
}

@Composable
private fun Note(viewModel: PersonalGoalsFormViewModel) {
    val dismiss = localDismiss.current

    FormPageTextView(
        question = getLocalized(R.string.personalGoalsProcessNoteHeader),
        value = viewModel.pendingNote,
        accentColor = accentColor,
        submitAction = {
            if (PersonalGoalType(viewModel.pendingGoalType.value.firstOrNull()) == PersonalGoalType.money) {
                // && binds tighter than ||, so this reads (creation and savedMoneyToSplit > 1) or
                // edition. For example, creation with savedMoneyToSplit 1 closes here, while 2
                // opens the saved-money page; any other context also closes.
                if (viewModel.context == PersonalGoalsFlowContext.creation &&
                    viewModel.session.model.savedMoneyToSplit > 1 ||
                    viewModel.context == PersonalGoalsFlowContext.edition
                ) {
                    viewModel.navigator.next(savedMoneyId)
                } else {
                    close(viewModel, dismiss = dismiss)
                }
            } else {
                // Non-money goals end on the first-action page instead of saved money.
                viewModel.navigator.next(firstActionId)
            }
        },
    )
}

@Composable
private fun FirstAction(viewModel: PersonalGoalsFormViewModel) {
    val dismiss = localDismiss.current

    FormPageTextView(
        question = getLocalized(R.string.personalGoalsProcessFirstActionHeader),
        value = viewModel.pendingFirstAction,
        submitText = getLocalized(R.string.buttonDone),
        accentColor = accentColor,
        submitAction = { close(viewModel, dismiss = dismiss) },
    )
}

/**
 * Asks how much already-saved money to assign to a money goal, bounded by the amount available to
 * split.
 */
@Composable
private fun SavedMoney(viewModel: PersonalGoalsFormViewModel) {
    val dismiss = localDismiss.current

    // While editing a money goal, its own saved money is excluded from the amount to split
    val maxAmount = viewModel.session.model
        .savedMoneyToSplit(
            goalToException = (viewModel.personalGoalToEdit as? PersonalGoalMoney)
                ?.takeIf { viewModel.context == PersonalGoalsFlowContext.edition },
        )
        .toDouble()
    val headerImage = local(R.drawable.personal_goals_money_saved)

    val pageViewModel = remember {
        FormPageAmountFieldViewModel(
            question = getLocalized(
                if (viewModel.context == PersonalGoalsFlowContext.moneySplitting) {
                    // The moneySplitting context gets its own header; every other context uses the
                    // reset header.
                    R.string.personalGoalsProcessSavedMoneySplittingContextHeader
                } else {
                    R.string.personalGoalsProcessSavedMoneyResetContextHeader
                }
            ).put(
                "amountToSplit",
                maxAmount.toAmountStringWithoutDecimals(Currency[viewModel.session.model.currencyCode!!].symbol)
            ).let { question ->
                if (viewModel.context == PersonalGoalsFlowContext.moneySplitting) {
                    // In moneySplitting the edited goal must be a PersonalGoalMoney, or this cast
                    // throws ClassCastException.
                    val goal = viewModel.personalGoalToEdit as PersonalGoalMoney
                    // What is still missing for the goal: for example, budget 500 and savedMoney
                    // 200 give 300.
                    val amountToSave = (goal.budget - goal.savedMoney).toDouble()
                    question.put(
                        "amountToSave",
                        amountToSave.toAmountStringWithoutDecimals(Currency[viewModel.session.model.currencyCode!!].symbol)
                    )
                } else {
                    question
                }
            },
            imageType = headerImage,
            amount = viewModel.pendingSavedMoney,
            submitText = getLocalized(R.string.buttonDone),
            maxValue = maxAmount,
            submitAction = { close(viewModel, dismiss = dismiss) },
        )
    }
    FormPageAmountField(pageViewModel)
}

/**
 * Ends the flow. Cancelling only dismisses. Creation builds the goal and navigates to its detail
 * view without calling dismiss. Any other context writes the new values into personalGoalToEdit
 * and saves it.
 */
private fun close(
    viewModel: PersonalGoalsFormViewModel,
    processHasBeenCancelled: Boolean = false,
    dismiss: () -> Unit
) {
    if (processHasBeenCancelled) return dismiss()
    val goal = deserialize(viewModel)
    when (viewModel.context) {
        PersonalGoalsFlowContext.creation -> {
            // The detail view receives the newly built, unsaved goal together with the same
            // session, context and navigation manager.
            val detailViewModel = PersonalGoalDetailViewModel(
                session = viewModel.session,
                personalGoal = goal,
                flowContext = viewModel.context,
                navigationManager = viewModel.navigationManager
            )
            // With a null navigationManager nothing happens, and the form stays open.
            viewModel.navigationManager?.navigate(
                navigationItem = ComposeNavigationItem {
                    PersonalGoalDetailView(detailViewModel)
                }
            )
        }

        else -> {
            // With no goal to edit this returns without saving or dismissing.
            val personalGoal = viewModel.personalGoalToEdit ?: return

            // The existing goal object is updated in place, so its identity is kept; its type must
            // match the newly built goal's.
            when {
                personalGoal is PersonalGoalMoney && goal is PersonalGoalMoney -> {
                    personalGoal.updateValues(goal)
                }

                personalGoal is PersonalGoalTime && goal is PersonalGoalTime -> {
                    personalGoal.updateValues(goal)
                }

                else -> assertionFailed(IllegalStateException("Edition error - there is a type mismatch between the goal to edit and the new one"))
            }

            // Saves the updated goal, passing the flow context along, then closes the form.
            viewModel.session.model.editor.editPersonalGoal(personalGoal, viewModel.context)
            dismiss()
        }
    }
}

/**
 * Builds a new PersonalGoal from the pending form values; nothing is saved here.
 */
private fun deserialize(viewModel: PersonalGoalsFormViewModel): PersonalGoal {
    // Each first() throws NoSuchElementException on an empty selection, and each !! throws when an
    // id does not map to a known entry; creationDate is set to the current instant.
    val parameters = PersonalGoal.CreationParameters(
        model = viewModel.session.model,
        creationDate = Instant.now(),
        completionDate = null,
        confidence = Confidence(viewModel.pendingConfidence.value.first())!!,
        effort = Effort.invoke(viewModel.pendingEffort.value.first())!!,
        icon = PersonalGoalIcon(viewModel.pendingIcon.value.first())!!,
        name = viewModel.pendingName.value,
        note = viewModel.pendingNote.value
    )

    // The goal type again comes from the first selected id, matching the note page's routing.
    return when (PersonalGoalType(viewModel.pendingGoalType.value.first())!!) {
        PersonalGoalType.money -> {
            // No entered amount counts as 0 saved.
            var amountReallySaved = viewModel.pendingSavedMoney.value?.toInt() ?: 0
            // When splitting money, the entered amount is added to what the goal has already saved
            // instead of replacing it.
            if (viewModel.context == PersonalGoalsFlowContext.moneySplitting) {
                val goal = viewModel.personalGoalToEdit as PersonalGoalMoney
                amountReallySaved += goal.savedMoney
            }
            // A null budget throws, and any decimals are dropped by toInt.
            val budget = viewModel.pendingBudget.value.value!!.toInt()
            // Saved money never exceeds the budget: for example, budget 500, existing 200 and
            // entered 400 give 600, which is clamped to 500.
            amountReallySaved = minOf(
                amountReallySaved,
                budget,
            )
            PersonalGoalMoney(
                parameters,
                budget0 = budget,
                savedMoney0 = amountReallySaved,
            )
        }

        PersonalGoalType.time -> {
            // The date is normalised to the start of its day; a null date throws, and for time
            // goals the date page lies on the route.
            val firstGoalDate = viewModel.pendingDate.value!!.startOfDay
            // The first-action text is passed on as entered, with no check.
            val firstAction = viewModel.pendingFirstAction.value
            PersonalGoalTime(parameters, firstGoalDate, firstAction)
        }
    }
}
