/*
 * Builds the display values for one personal goal's list cell from the goal and the user model:
 * icon, name color and font, target line, progress line and the money-splitting block. Every
 * property is a getter, so it is recomputed from the current goal status and subtype on each read.
 * Text comes from localized templates, with values handed to `put` under named keys. Money amounts
 * are shown without decimals, using the symbol of `model.currencyCode`, which must be non-null or
 * `!!` throws.
 */
package fr.evralix.android.features.personalgoals.views.list.subviews

import androidx.compose.runtime.Composable
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.extensions.toAmountStringWithoutDecimals
import fr.evralix.android.extensions.other.dateString
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalsFlowContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.model.AppUserModel
import fr.evralix.applib.jetpackcompose.Font
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalMoney
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.model.PersonalGoalTime
import fr.evralix.model.PersonalGoalType
import java.time.format.FormatStyle

data class PersonalGoalCellViewModel(
    val model: AppUserModel,
    val personalGoal: PersonalGoal,
    val flowContext: PersonalGoalsFlowContext = PersonalGoalsFlowContext.consultation
) {
    val iconImage get() = personalGoal.icon.selectedImageId
    val nameText get() = personalGoal.name

    @Composable
    fun getNameColor() = if (personalGoal.status == PersonalGoalStatus.completed) KwitColors.primaryRed else KwitColors.primaryDarkGrayAdaptive.current
    /**
     * Pairs with `getNameColor`: a completed goal gets the plain content font, and any other
     * status gets the emphasized font.
     */
    val nameFont: Font get() = if (personalGoal.status == PersonalGoalStatus.completed) KwitFont.content.font else KwitFont.emphasizedContent.font
    /**
     * The `when` covers both subtypes, `PersonalGoalMoney` (budget amount) and `PersonalGoalTime`
     * (short-style date). Either value is bolded only while the goal has no completion date.
     */
    val targetText get() = when(personalGoal) {
        is PersonalGoalMoney -> getLocalized(R.string.personalGoalsCellTypeMoneyTargetDescription).put(
            "budget", emphasizeTargetTextValueIfNecessary(personalGoal.budget.toAmountStringWithoutDecimals(Currency[model.currencyCode!!].symbol))
        )

        is PersonalGoalTime -> getLocalized(R.string.personalGoalsCellTypeTimeTargetDescription).put(
            "date", emphasizeTargetTextValueIfNecessary(personalGoal.date.dateString(FormatStyle.SHORT))
        )
    }

    /**
     * Status is chosen first, and only `inProgress` goes on to split by subtype. A money goal
     * shows the saved amount, while a time goal shows its localized remaining time.
     */
    val progressText get() = when (personalGoal.status) {
        PersonalGoalStatus.inProgress -> when (personalGoal) {
            is PersonalGoalMoney -> getLocalized(R.string.personalGoalsCellTypeMoneyProgressDescription).put(
                "savedMoney" to (this.personalGoal as PersonalGoalMoney).savedMoney.toAmountStringWithoutDecimals(Currency[model.currencyCode!!].symbol)
            )
            is PersonalGoalTime -> getLocalized(R.string.personalGoalsCellTypeTimeProgressDescription).put(
                "remainingTime", (this.personalGoal as PersonalGoalTime).localizedTimeLeft
            )
        }
        PersonalGoalStatus.unlockable -> getLocalized(R.string.personalGoalsCellReadyToUnlockDescription)
        // A completed goal must carry a `completionDate`, or the `!!` throws when this text is
        // read.
        PersonalGoalStatus.completed -> getLocalized(R.string.personalGoalsCellCompletedDescription).put(
            "date", personalGoal.completionDate!!.dateString(FormatStyle.SHORT)
        )
    }
    val savedMoneyToSplitText get() = getLocalized(R.string.personalGoalsDetailsMilestoneCellMoneyToSplitText).put(
        "savedMoney", model.savedMoneyToSplit.toAmountStringWithoutDecimals(Currency[model.currencyCode!!].symbol)
    )
    val splitMoneyButtonTitle get() = getLocalized(R.string.personalGoalsDetailsMilestoneCellSplitMoneyButtonTitle)

    /**
     * All four conditions must hold: not in the creation flow, a money goal, in progress, and at
     * least 1 of `savedMoneyToSplit`. With 0.5 left to split, the block stays hidden.
     */
    val shouldDisplaySplitMoneyBlock get() = flowContext != PersonalGoalsFlowContext.creation
            && personalGoal.type == PersonalGoalType.money
            && personalGoal.status == PersonalGoalStatus.inProgress
            && model.savedMoneyToSplit >= 1

    // Values are wrapped in "**" (bold) as long as the goal has not been completed
    private fun emphasizeTargetTextValueIfNecessary(value: String): String {
        // The check uses `completionDate`, not `status`, so emphasis depends on whether a
        // completion date is set.
        return if (personalGoal.completionDate == null) "**$value**" else value
    }
}
