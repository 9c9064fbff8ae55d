/*
 * Turns app model values (enums, durations, goals, diary events, offers, errors) into localized
 * display text for any class that implements this interface. Nearly every member is a one-line
 * lookup on the generated strings object `s`. A few choose between string keys by case: recurring
 * periods, goal descriptions, diary events, short headers and singular/plural units. Because the
 * interface extends Formatters and overrides `locale`, calls such as `count.formatted()` and
 * `Money.formatted` follow the running app's locale. An implementer supplies `s` and, through it,
 * every text this file produces.
 */
package fr.evralix.app.i18n

import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.views.EditText
import fr.evralix.model.BreathingExercise
import fr.evralix.model.Confidence
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Emotion
import fr.evralix.model.EmotionCategory
import fr.evralix.model.Feeling
import fr.evralix.model.KwitUserModel
import fr.evralix.model.MotivationCard
import fr.evralix.model.MotivationCardText
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.Trigger
import fr.evralix.model.VapeType
import fr.evralix.model.WinbackOffer
import fr.evralix.model.cp.ApprovalDegree
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPIdentity
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Formatters
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.business.AgeGroup
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.revenuecat.AppStoreException

interface KwitStringsShortcuts: Formatters {
    /**
     * The generated string table that every shortcut reads from; it is the one abstract member
     * declared here.
     */
    val s: KwitStrings
    /**
     * The locale is read from the app singleton on every access, and `!!` throws if
     * `KwitAppMinimal.instance` is still null, so formatting through these shortcuts must wait
     * until that instance is set.
     */
    override val locale: Locale get() = KwitAppMinimal.instance!!.locale

    /**
     * Picks the label for the keyboard action: "done" and "next" each map to their own button
     * text.
     */
    val EditText.ActionType.nextLabel: String get() = 
        when (this) {
            EditText.ActionType.done -> s.buttonDone
            EditText.ActionType.next -> s.buttonNext
        }
    fun CopingStrategy.string(isPresent: Boolean): String = s.getCopingStrategy(this, isPresent)
    /**
     * `isShort` takes precedence over `past`: with both true, the short trigger text is returned
     * and `past` is ignored.
     */
    fun Trigger.string(isShort: Boolean, past: Boolean = false): String = if (isShort) s.getTriggerShort(this) else if (past) s.getTriggerPast(this) else s.getTriggerLong(this)
    val SubstituteTypeClass.configListHeader: String get() = s.getSubstituteConfigListHeader(this)
    val BreathingExercise.title get() = s.getExercise(this)
    val BreathingExercise.benefits get() = s.getBenefits(this)
    /**
     * Only units of a day or longer get a phrase. A count of exactly 1 uses the fixed "every unit"
     * string; any other count is locale-formatted and inserted into a template, so 3 MONTH gives
     * `periodEverySeveralMonths` applied to the formatted "3". Units below a day yield null, which
     * callers must handle.
     */
    val Duration.periodString: String? get() = when (unit) {
        TimeUnit.YEAR -> if (count == 1L) s.periodEveryYear else s.periodEverySeveralYears(count.formatted())
        TimeUnit.MONTH -> if (count == 1L) s.periodEveryMonth else s.periodEverySeveralMonths(count.formatted())
        TimeUnit.WEEK -> if (count == 1L) s.periodEveryWeek else s.periodEverySeveralWeeks(count.formatted())
        TimeUnit.DAY -> if (count == 1L) s.periodEveryDay else s.periodEverySeveralDays(count.formatted())
        TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND, TimeUnit.MILLISECOND -> null
    }
    val Duration.billingPeriodKey: String get() = s.getBillingPeriod(this)
    val ApprovalDegree.displayName: String get() = s.getApprovalDegree(this)
    val VapeType.inputConfig: String get() = s.getVapeType(this)
    val CPCigaretteCategory.displayName: String get() = s.getCPCigaretteCategory(this)
    val CPCigaretteCategory.buttonLabel: String get() = s.getButtonLabel(this)
    /**
     * The receiver is nullable, and null selects the combined yes/no feedback, so every case
     * returns text.
     */
    val CPIdentity?.feedback: CharSequence get() = when (this) {
        null -> s.cpPreparationS7A2FeedbackYNContent
        CPIdentity.identification -> s.cpPreparationS7A2FeedbackYContent
        CPIdentity.nonIdentification -> s.cpPreparationS7A2FeedbackNContent
    }

    /**
     * Progress goals of the money kind use the requirement's level as a one-based index, so level
     * 2 reads the amount at index 1. They return null when the requirement cast fails, the lookup
     * gives null or the currency code is missing.
     */
    fun Goal<*>.descriptionOrNull(model: KwitUserModel): String? {
        return if (category == GoalCategory.progress && type == GoalType.money) {
            val req = req as? GoalRequirement.MoneyGoalRequirement ?: return null
            val moneyAmount = model.amountsToUnlockMoneyGoals?.get(req.level - 1) ?: return null
            // The amount is formatted as a whole number.
            val moneyString = Money(moneyAmount, model.currencyCode ?: return null).formatted(cents = false)
            s.goalTextProgressMoneyTemplate(moneyString)
        } else if (category == GoalCategory.progress && type == GoalType.cigarette) {
            // Progress cigarette goals show the requirement amount, formatted for the locale,
            // inside a template.
            val req = req as? GoalRequirement.CigaretteGoalRequirement ?: return null
            s.goalTextProgressCigaretteTemplate(req.amount.formatted())
        } else if (type == GoalType.water) {
            // A water goal matches here whatever its category; its text is looked up by the goal
            // id together with the formatted amount from a CigaretteGoalRequirement.
            s.getGoalWater(id, (req as GoalRequirement.CigaretteGoalRequirement).amount.formatted())
        } else {
            // Every other goal's text is looked up by its key.
            s.getGoalString(key)
        }
    }
    /**
     * When no description is found, an IllegalStateException naming the goal key and an empty
     * fallback are passed to `assertionFailedWithFallback`, and that call's result is returned.
     */
    fun Goal<*>.description(model: KwitUserModel): String = descriptionOrNull(model) ?: assertionFailedWithFallback(IllegalStateException("No description for goal $key"), "")

    val WinbackOffer.frequency: String get() = s.getFrequency(this)
    val WinbackOffer.period: String get() = s.getPeriod(this)

    val AppStoreException.Type.string: String get() = when(this) {
        AppStoreException.Type.networkError -> s.errorNetwork
        // Unlike the other two cases, the internal error text comes from a function call rather
        // than a property.
        AppStoreException.Type.internalError -> s.internalError()
        AppStoreException.Type.purchaseInvalidError -> s.purchaseInvalidError
    }

    /**
     * A craving whose attempt used the smoke strategy reads as a smoked cigarette; a craving with
     * no attempt or with any other strategy reads as overcome.
     */
    val DiaryEvent.description: String get() = when (type) {
        DiaryEvent.Type.cigarette -> s.diaryCigaretteSmoked
        DiaryEvent.Type.craving -> if (attempt?.strategy == CopingStrategy.smoke) s.diaryCigaretteSmoked else s.diaryCravingOvercome
    }

    val DiaryEvent.Type.deletionConfirmation get() = s.getDeletionConfirmation(this)
    val Emotion.string get() = s.getEmotion(this)
    val EmotionCategory.string get() = s.getEmotionCategory(this)
    val Feeling.string get() = s.getFeeling(this)
    val Confidence.string get() = s.getConfidence(this)

    val AgeGroup.string get() = s.getAgeGroup(this)
    val Gender.string get() = s.getGender(this)
    val ReasonToChange.string get() = s.getReasonToChange(this)
    val DiaryEvent.Type.actionString: String get() = when (this) {
        DiaryEvent.Type.cigarette -> s.actionSmoked
        DiaryEvent.Type.craving -> s.actionResisted
    }

    /**
     * The quote and its author are both looked up by the same card id.
     */
    fun MotivationCard.text() = MotivationCardText(s.getMotivation(id), s.getMotivationAuthor(id))
    val GoalCategory.string get() = s.getGoalCategory(this)
    val DashboardStatisticType.header get() = s.getStatHeader(this)

    /**
     * Time and money reuse their full header as the short form; the other statistics have their
     * own short strings.
     */
    val DashboardStatisticType.headerShort get() = when (this) {
        DashboardStatisticType.time, DashboardStatisticType.money -> header
        DashboardStatisticType.cigarette -> s.dashboardCigarettesHeaderShort
        DashboardStatisticType.life -> s.dashboardLifeHeaderShort
        DashboardStatisticType.timeSaved -> s.dashboardTimeSavedHeaderShort
    }

    val TimeUnit.singularString get() = s.getSingularString(this)
    val TimeUnit.pluralString get() = s.getPluralString(this)
    val Duration.unitString: String get() {
        // French treats 1, 0 and negative counts as singular; other languages count only exactly 1
        // as singular, so a count of 0 days reads "days" there.
        val singular = if (locale.languageCode == LanguageCode.fr) count <= 1 else count == 1L
        // The plural choice is made here from the count, and the unit's text is then looked up on
        // the TimeUnit through the two properties above.
        return if (singular) unit.singularString else unit.pluralString
    }
    val TimeUnit.statsPeriodString get() = s.getStatsPeriod(this)

    // Day of year is wrapped into the range 1..213
    val DailyAffirmation.text get() = s.getDailyAffirmation(((dayOfYear - 1) % 213) + 1)
}
