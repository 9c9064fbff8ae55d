/*
 * Maps model values, errors and indices to the texts the user sees, through the global strings
 * accessor, which uses the running app's KwitStrings or else a new AndroidKwitStrings read from
 * the resources. Most helpers call a generated KwitStrings getter. The others build a resource key
 * from a prefix, an enum name and an index, then look it up with localized or localizedOrNull.
 * Lists of varying length (check-in variants, paywall bullets, presentation items, smoking
 * sequences) are sized by probing keys from 1 upward until one is missing. Many texts come in
 * pairs, a @JvmName extension and a top-level wrapper that give the same string, and some delegate
 * to KwitStringsShortcuts through the private Shortcuts object bound to strings.
 */
package fr.evralix.app.i18n

import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.KwitApp
import fr.evralix.applib.views.EditText
import fr.evralix.model.OfferNotifType
import fr.evralix.model.PremiumOffer
import fr.evralix.model.SUPPORT_EMAIL
import fr.evralix.model.goals.GoalCategory
import fr.evralix.stdlib.extensions.Titled
import fr.evralix.stdlib.extensions.TitledPart
import fr.evralix.stdlib.firebase.AuthException
import fr.evralix.stdlib.firebase.MalformedEmail
import fr.evralix.stdlib.firebase.PasswordTooWeak
import fr.evralix.stdlib.firebase.TooManyRequests
import fr.evralix.stdlib.firebase.UnknownUser
import fr.evralix.stdlib.firebase.UserAlreadyExists
import fr.evralix.stdlib.firebase.WrongPassword
import fr.evralix.stdlib.revenuecat.AppStoreException
import java.io.IOException
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.localizedOrNull
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.BPCORespiratoryExaminationType
import fr.evralix.model.BreathingExercise
import fr.evralix.model.Confidence
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Emotion
import fr.evralix.model.EmotionCategory
import fr.evralix.model.Feeling
import fr.evralix.model.MotivationCard
import fr.evralix.model.PaywallSource
import fr.evralix.model.SmokingStatus
import fr.evralix.model.Statistic
import fr.evralix.model.SubstitutePresentationScreen
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.Trigger
import fr.evralix.model.VapeType
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.AccountDeletionAnotherAppReason
import fr.evralix.model.AccountDeletionReason
import fr.evralix.model.cp.ApprovalDegree
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPBeliefs
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPFeedbackScore
import fr.evralix.model.cp.CPIdentity
import fr.evralix.model.cp.CPMotivationState
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.CessationMotivationType
import fr.evralix.model.cp.ConsumptionReason
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Estimation
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.business.CigaretteDelay
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.QuitDateEstimation
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.extensions.capitalizedAscii
import kotlin.random.Random
import fr.evralix.stdlib.business.AuthAction
import fr.evralix.model.KwitUserModel
import fr.evralix.model.goals.Goal

/** The app's strings where no [KwitStringsShortcuts] is at hand: the app's, or read straight from the resources before it exists. */
val strings: KwitStrings get() = KwitApp.instance?.s ?: AndroidKwitStrings()

/**
 * Puts SUPPORT_EMAIL into the errorInternal template; the top-level form below reads it from
 * whichever strings is current.
 */
fun KwitStrings.internalError(): String = errorInternal(SUPPORT_EMAIL)
fun internalError(): String = strings.internalError()

/**
 * The when is exhaustive, so a new AppStoreException.Type does not compile until it gets a
 * message; internalError carries the support address.
 */
fun getString(type: AppStoreException.Type): String = when (type) {
    AppStoreException.Type.networkError -> strings.errorNetwork
    AppStoreException.Type.internalError -> internalError()
    AppStoreException.Type.purchaseInvalidError -> strings.purchaseInvalidError
}

/** The message shown for a failed Firebase task (sign-in, sign-up, password reset). */
@JvmName("firTaskErrorMessageOfThrowable")
fun Throwable.firTaskErrorMessage(): String = when (this) {
    is UserAlreadyExists -> strings.errorEmailAlreadyInUse
    is MalformedEmail -> strings.errorInvalidEmail
    is PasswordTooWeak -> strings.errorWeakPassword
    is WrongPassword -> strings.errorWrongPassword
    is UnknownUser -> strings.errorUserNotFound
    is TooManyRequests, is IOException -> strings.errorNetwork
    is AuthException -> message ?: internalError()
    else -> internalError()
}
/**
 * Same mapping as the extension above: an IOException gives errorNetwork, an AuthException with a
 * null message gives the internal error, and any other throwable also gives the internal error.
 */
fun firTaskErrorMessage(e: Throwable): String = e.firTaskErrorMessage()

/**
 * The label of the keyboard's action key; the when has a branch for each of done and next, so no
 * default text exists.
 */
fun EditText.ActionType.getNextLabel(): String = when (this) {
    EditText.ActionType.done -> strings.buttonDone
    EditText.ActionType.next -> strings.buttonNext
}

/**
 * The getter gets its own JVM name so it stays apart from the other string getters in this file;
 * it gives the same text as getString(GoalCategory).
 */
@get:JvmName("stringOfGoalCategory")
val GoalCategory.string: String get() = strings.getGoalCategory(this)

/**
 * The title and text of the daily check-in reminder of [date] (the day as an Int), for the morning or the evening:
 * the date picks one of the written variants (numbered from 1), in turn.
 */
fun dailyCheckinNotifText(date: Int, isMorning: Boolean, name: String): Titled<String> = strings.let { s ->
    val count = generateSequence(1) { it + 1 }.takeWhile { "dailyCheckinNotification$it${if (isMorning) "IsMorning" else ""}Header".localizedOrNull(logErrors = false) != null }.count()
    // The line above counts the variant headers from 1 until a key is missing; the date then
    // cycles through them: with 3 variants, date 7 gives 7 mod 3 + 1 = 2. coerceAtLeast(1) avoids
    // a modulo by zero when none is found, which yields index 1, and mod (not %) keeps a negative
    // date in range: -1 mod 3 = 2, index 3.
    val index = date.mod(count.coerceAtLeast(1)) + 1
    // Title and content use the same index, so both come from one variant.
    Titled(s.getDailyCheckinNotification(index, isMorning, TitledPart.title, name), s.getDailyCheckinNotification(index, isMorning, TitledPart.content, name))
}

/** The title and text of an offer's notification. */
fun notification(offer: PremiumOffer, type: OfferNotifType, username: String?, percentage: String): Titled<String> = strings.let { s ->
    Titled(s.getOfferNotif(offer, type, TitledPart.title, percentage, username ?: ""), s.getOfferNotif(offer, type, TitledPart.content, percentage, username ?: ""))
}

/** The [KwitStringsShortcuts] rules, for the callers that import them as top-level names. */
private object Shortcuts : KwitStringsShortcuts {
    /**
     * Read on each access, so the shortcuts follow strings once the app instance exists, rather
     * than keeping the fallback.
     */
    override val s: KwitStrings get() = strings
}

// Enum values and their own strings
fun getString(value: Feeling): String = strings.getFeeling(value)
fun getString(value: Emotion): String = strings.getEmotion(value)
fun getString(value: EmotionCategory): String = strings.getEmotionCategory(value)
fun getString(value: Confidence): String = strings.getConfidence(value)
fun getString(value: Gender): String = strings.getGender(value)
fun getString(value: ReasonToChange): String = strings.getReasonToChange(value)
fun getString(value: GoalCategory): String = strings.getGoalCategory(value)
/**
 * The score's text is KwitStrings' CP choice evaluation.
 */
fun getString(value: CPFeedbackScore): String = strings.getCPChoiceEvaluation(value)
/**
 * These three types carry their own localizedText, so no KwitStrings getter is involved.
 */
fun getString(value: UserAgeRange): String = value.localizedText
fun getString(value: CigaretteDelay): String = value.localizedText
fun getString(value: QuitDateEstimation): String = value.localizedText
/**
 * Without the JVM name this extension and the top-level getString(Feeling) would both compile to a
 * static getString(Feeling) in the same file class; the same holds for the pairs below.
 */
@JvmName("getStringOfFeeling")
fun Feeling.getString(): String = getString(this)
@JvmName("getStringOfGender")
fun Gender.getString(): String = getString(this)
@JvmName("getStringOfReasonToChange")
fun ReasonToChange.getString(): String = getString(this)
@JvmName("getStringOfGoalCategory")
fun GoalCategory.getString(): String = getString(this)
@JvmName("getStringOfCPFeedbackScore")
fun CPFeedbackScore.getString(): String = getString(this)
@JvmName("getStringOfQuitDateEstimation")
fun QuitDateEstimation.getString(): String = getString(this)
/**
 * The getter would also compile to getString(Feeling), hence stringOfFeeling.
 */
@get:JvmName("stringOfFeeling")
val Feeling.string: String get() = getString(this)
@get:JvmName("stringOfReasonToChange")
val ReasonToChange.string: String get() = getString(this)
/**
 * Uses the concern's own localizedText.
 */
val UserConcern.string: String get() = localizedText
val Statistic.string: String get() = strings.getStatistic(this)
/**
 * jitTitle and jitText are the title and content parts of the same statistic entry.
 */
val Statistic.jitTitle: String get() = strings.getStatisticJit(this, TitledPart.title)
val Statistic.jitText: String get() = strings.getStatisticJit(this, TitledPart.content)
@JvmName("stringOfCopingStrategy")
fun CopingStrategy.string(isPresent: Boolean): String = with(Shortcuts) { string(isPresent) }
/**
 * Top-level form of the extension above, for callers that pass the strategy as an argument.
 */
fun string(strategy: CopingStrategy, isPresent: Boolean): String = strategy.string(isPresent)
@JvmName("stringOfTrigger")
fun Trigger.string(isShort: Boolean, past: Boolean = false): String = with(Shortcuts) { string(isShort, past) }
fun string(trigger: Trigger, isShort: Boolean, past: Boolean = false): String = trigger.string(isShort, past)
val CopingStrategy.congratsTitle: String get() = strings.getCongratsTitle(this)
val CopingStrategy.congratsText: String get() = strings.getCongratsText(this)
/**
 * The key is smokingStatus followed by the status name after capitalizedAscii; a name without a
 * resource makes localized fail in its own way.
 */
fun stringStatus(status: SmokingStatus): String = "smokingStatus${status.name.capitalizedAscii}".localized
fun getObDesc(category: EmotionCategory): String = strings.getEmotionPresentation(category)
/**
 * Header and text share one key stem built from the examination type's name, ending in Header or
 * Text.
 */
fun BPCORespiratoryExaminationType.getHeader(): String = "bpcoRespiratoryExaminationType${name.capitalizedAscii}Header".localized
fun BPCORespiratoryExaminationType.getText(): String = "bpcoRespiratoryExaminationType${name.capitalizedAscii}Text".localized
/**
 * yesNo and getYesNo below give the same text as this extension.
 */
@JvmName("yesNoOfBoolean")
fun Boolean.yesNo(): String = if (this) strings.yesNoChoiceYes else strings.yesNoChoiceNo
fun yesNo(value: Boolean): String = value.yesNo()
fun getYesNo(value: Boolean): String = value.yesNo()
val AccountDeletionReason.displayName: String get() = strings.getAccountDeletionReason(this)
val AccountDeletionAnotherAppReason.displayName: String get() = strings.getAccountDeletionAnotherAppReason(this)
val ApprovalDegree.displayName: String get() = strings.getApprovalDegree(this)
@get:JvmName("displayNameOfCPCigaretteCategory")
val CPCigaretteCategory.displayName: String get() = strings.getCPCigaretteCategory(this)
/**
 * Top-level form of the non-null displayName.
 */
fun getDisplayName(value: CPCigaretteCategory): String = value.displayName
/** A category not chosen yet still gets a name. */
@get:JvmName("nullableCategoryDisplayName")
val CPCigaretteCategory?.displayName: String get() = this?.displayName ?: "cpCigaretteCategoryNone".localized
val DiaryEvent.description: String get() = with(Shortcuts) { description }
fun DiaryEvent.Type.getDeletionConfirmation(): String = strings.getDeletionConfirmation(this)
val DiaryEvent.Type.actionString: String get() = with(Shortcuts) { actionString }
val DashboardStatisticType.header: String get() = strings.getStatHeader(this)
val DashboardStatisticType.headerShort: String get() = with(Shortcuts) { headerShort }
@JvmName("textOfMotivationCard")
fun MotivationCard.text() = with(Shortcuts) { text() }
fun text(card: MotivationCard) = card.text()
val DailyAffirmation.text: String get() = with(Shortcuts) { text }
@JvmName("descriptionOfGoal")
fun Goal<*>.description(model: KwitUserModel): String = with(Shortcuts) { description(model) }
fun description(goal: Goal<*>, model: KwitUserModel): String = goal.description(model)
/**
 * The vape type's text used in its input configuration.
 */
val VapeType.inputConfig: String get() = strings.getVapeType(this)
fun getConfigInfo(type: SubstituteTypeClass): String = strings.getSubstituteConfigListHeader(type)
/**
 * Both go through the type's class, so all types of one class share their presentation texts.
 */
fun SubstituteType.presentationTitle(index: Int): String = typeClass.presentationTitle(index)
fun SubstituteType.presentation(index: Int): String = typeClass.presentation(index)
/**
 * index picks SubstitutePresentationScreen.entries from 0; an index past the last screen throws
 * IndexOutOfBoundsException. The result is turned into a String with toString.
 */
fun SubstituteTypeClass.presentationTitle(index: Int): String = strings.getNRTPresentation(this, SubstitutePresentationScreen.entries[index], TitledPart.title).toString()
fun SubstituteTypeClass.presentation(index: Int): String = strings.getNRTPresentation(this, SubstitutePresentationScreen.entries[index], TitledPart.content).toString()
val SubstituteTypeClass.configListHeader: String get() = strings.getSubstituteConfigListHeader(this)

// Durations and time units
@get:JvmName("unitStringOfDuration")
val Duration.unitString: String get() = with(Shortcuts) { unitString }
/**
 * Both forms return the Duration.unitString getter's value.
 */
fun getUnitString(d: Duration): String = d.unitString
@JvmName("getUnitStringOfDuration")
fun Duration.getUnitString(): String = unitString
/**
 * Null when the Shortcuts rule has no period text for the duration.
 */
fun getPeriodString(d: Duration): String? = with(Shortcuts) { d.periodString }
@get:JvmName("billingPeriodKeyOfDuration")
val Duration.billingPeriodKey: String get() = strings.getBillingPeriod(this)
@JvmName("getBillingPeriodKeyOfDuration")
fun Duration.getBillingPeriodKey(): String = billingPeriodKey
@get:JvmName("singularStringOfTimeUnit")
val TimeUnit.singularString: String get() = strings.getSingularString(this)
fun getSingularString(unit: TimeUnit): String = unit.singularString
/**
 * The unit's period label for statistics.
 */
val TimeUnit.statsPeriodString: String get() = strings.getStatsPeriod(this)

// Breathing exercises and the guided animations
val BreathingExercise.title: String get() = strings.getExercise(this)
val BreathingExercise.benefits: String get() = strings.getBenefits(this)
/**
 * minutes of 1 or less take the singular template, so 0 and 1 are singular and 2 plural; both
 * templates receive the same locale-formatted number.
 */
fun breathingDuration(locale: Locale, minutes: Int): String = locale.format(minutes, 1).let {
    if (minutes <= 1) strings.breathingExerciseDurationSingular(it) else strings.breathingExerciseDurationPlural(it)
}
/**
 * nextInt(3) gives 0 to 2, so the description index runs from 1 to 3.
 */
fun breathingExercisesRandomDescription(random: Random): String = strings.getBreathingExerciseRandomDescription(random.nextInt(BREATHING_DESCRIPTION_COUNT) + 1)
private const val BREATHING_DESCRIPTION_COUNT = 3
/** The technique's instruction, or the step's when [technique] is false. */
@JvmName("instructionOfBreathingExerciseStep")
fun BreathingExercise.Step.instruction(exercise: BreathingExercise, technique: Boolean): String =
    if (technique) strings.getInstructionTechnique(exercise, this) else strings.getInstructionStep(exercise, this)
/**
 * Top-level form of the instruction extension above.
 */
fun instruction(step: BreathingExercise.Step, exercise: BreathingExercise, technique: Boolean): String = step.instruction(exercise, technique)
/** The instruction of [step] (from 1) of the smoking consciously or mindfully sequence; null after its last, which ends it. */
fun smokingConsciously(step: Int): String? = strings.takeIf { "smokingConsciously$step".localizedOrNull(logErrors = false) != null }?.getSmokingConsciously(step)
/**
 * Like smokingConsciously: takeIf keeps strings only while the step's key exists, so the caller
 * stops at the first null.
 */
fun smokingMindfully(step: Int): String? = strings.takeIf { "smokingMindfully$step".localizedOrNull(logErrors = false) != null }?.getSmokingMindfully(step)

// Start, sign-in and statistics overlay
fun startPresentationFeature(i: Int): String = strings.getStartPresentationFeature(i, TitledPart.title)
/**
 * Title and detail of the same feature index come from the two parts of one entry.
 */
fun startPresentationFeatureDetail(i: Int): String = strings.getStartPresentationFeature(i, TitledPart.content)
/**
 * Header and content are the title and content parts of the same programme presentation item.
 */
fun cpPreparationPresentationItemHeader(i: Int): String = strings.getCPPresentation(i, TitledPart.title)
fun cpPreparationPresentationItemContent(i: Int): String = strings.getCPPresentation(i, TitledPart.content)
/**
 * withProvider picks the templates that take the provider's name; without it provider is ignored.
 */
fun signButtonLabel(action: AuthAction, withProvider: Boolean, provider: String): String = when (action) {
    AuthAction.SignIn -> if (withProvider) strings.buttonSignInWithProvider(provider) else strings.buttonSignIn
    AuthAction.SignUp -> if (withProvider) strings.buttonSignUpWithProvider(provider) else strings.buttonSignUp
}
/**
 * The overlay header takes the user's name; its text for the same index does not.
 */
fun statOverlayHeader(index: Int, username: String): String = strings.getStatOverlay(index, username)
fun statOverlayText(index: Int): String = strings.getStatOverlayText(index)
/**
 * A null username becomes an empty string; detail always passes an empty one.
 */
fun header(topic: WhatsNewTopic, username: String?, page: Int): String = strings.getWhatsNew(topic, page, TitledPart.title, username ?: "").toString()
fun detail(topic: WhatsNewTopic, page: Int): String = strings.getWhatsNew(topic, page, TitledPart.content, "").toString()

// Paywalls
/** The bullets of the source's feature, from 1 up to the first index that has no string. */
fun getPaywallBullets(source: PaywallSource): List<String> =
    generateSequence(1) { it + 1 }.takeWhile { "paywallBullets${source.feature.toString().capitalizedAscii}$it".localizedOrNull(logErrors = false) != null }
        .map { strings.getPaywallBullets(source.feature, it) }.toList()
/** Markdown bold. */
@JvmName("boldOfString")
fun String.bold(): String = "**$this**"
/**
 * Wraps the text in double asterisks: "go" gives "**go**"; emphasized below gives the same result.
 */
fun bold(text: String): String = text.bold()
/** Markdown emphasis, in the bold mark the app's Markdown draws. */
val String.emphasized: String get() = "**$this**"

// The cessation programme: steps, activities and pages
private val CPActivity.FullId.key get() = if (activityId == CPActivity.Id.evaluation) "cpPreparationEvaluation" else "cpPreparation${name.uppercase()}"
/**
 * The page key adds the upper-cased page id name to the activity key from the line above: activity
 * s1a1 gives cpPreparationS1A1, and a page named p2 in it gives cpPreparationS1A1P2. Every
 * evaluation activity shares the cpPreparationEvaluation key, so all steps read the same
 * evaluation texts.
 */
private val CPPage.FullId.key get() = "${activityFullId.key}${pageId.name.uppercase()}"
val CPStep.Id.displayName: String get() = strings.getCPStepName(this)
@get:JvmName("captionOfCPStepId")
val CPStep.Id.caption: String get() = strings.getCPStepCaption(this)
val CPStep.Id.description: String get() = strings.getCPStepDescription(this)
@get:JvmName("presentationContentOfCPStepId")
val CPStep.Id.presentationContent: String get() = strings.getCPStepPresentationContent(this)
/**
 * The step's evaluation header comes from its P1 header, turned into a String.
 */
fun getEvaluationHeader(stepId: CPStep.Id): String = strings.getCPStepEvaluationP1Header(stepId).toString()
/**
 * A null username becomes an empty string.
 */
fun feedbackHeader(stepId: CPStep.Id, username: String?): String = strings.getCPStepFeedbackHeader(stepId, username ?: "")
fun feedbackItemHeader(stepId: CPStep.Id, index: Int): String = strings.getCPStepFeedbackItemHeader(stepId, index).toString()
fun feedbackItemContent(stepId: CPStep.Id, index: Int): String = strings.getCPStepFeedbackItemContent(stepId, index)
@get:JvmName("displayNameOfCPActivityFullId")
val CPActivity.FullId.displayName: String get() = strings.getCPActivityName(this)
/**
 * Same text as the displayName getter, also reachable as getDisplayName().
 */
fun getDisplayName(activityId: CPActivity.FullId): String = activityId.displayName
@JvmName("getDisplayNameOfCPActivityFullId")
fun CPActivity.FullId.getDisplayName(): String = displayName
val CPActivity.FullId.presentationContent: CharSequence get() = strings.getCPActivityPresentationContent(this)
/**
 * Probes keys PresentationI1, I2… and stops at the first missing one; unlike the other probes, it
 * calls localizedOrNull with its default arguments. filterNotNull only narrows the type.
 */
val CPActivity.FullId.presentationItems: List<String> get() =
    generateSequence(1) { it + 1 }.map { "${key}PresentationI$it".localizedOrNull() }.takeWhile { it != null }.filterNotNull().toList()
/**
 * Null when the activity has no context title key.
 */
val CPActivity.FullId.contextTitle: String? get() = "${key}ContextTitle".localizedOrNull()
/**
 * The {username} placeholder is replaced in the text; a null name removes it.
 */
fun feedbackHeader(activityId: CPActivity.FullId, username: String?): String =
    "${activityId.key}FeedbackHeader".localized.replace("{username}", username ?: "")
/**
 * Null when the activity has no feedback content.
 */
fun getFeedbackContent(activityId: CPActivity.FullId): String? = "${activityId.key}FeedbackContent".localizedOrNull()
/**
 * Keys follow the activity key: s1a1 with index 2 gives cpPreparationS1A1FeedbackI2Content.
 */
fun feedbackItemContent(activityId: CPActivity.FullId, index: Int): String = "${activityId.key}FeedbackI${index}Content".localized
fun subFeedbackHeader(activityId: CPActivity.FullId, index: Int): String = "${activityId.key}SubFeedback${index}Header".localized
fun subFeedbackContent(activityId: CPActivity.FullId, index: Int): String = "${activityId.key}SubFeedback${index}Content".localized
/**
 * These two read the S7A1 feedback items by belief and estimation, as title and content.
 */
fun feedbackItemHeader(activityId: CPActivity.FullId, belief: CPBeliefs, estimation: Estimation): String = strings.getCPS7A1FeedbackItems(belief, estimation, TitledPart.title)
fun feedbackItemContent(activityId: CPActivity.FullId, belief: CPBeliefs, estimation: Estimation): String = strings.getCPS7A1FeedbackItems(belief, estimation, TitledPart.content)
// An activity's feedback tabs: s1a1's are in KwitStrings, the others' in the resources.
fun feedbackTabHeader(activityId: CPActivity.FullId, tab: Int): String =
    if (activityId == CPActivity.FullId.s1a1) strings.getCPS1A1FeedbackTab(tab, TitledPart.title) else "${activityId.key}FeedbackT${tab}Header".localized
/**
 * As for the header: s1a1's tab texts come from KwitStrings, other activities' from the
 * FeedbackT<tab>Content key.
 */
fun feedbackTabContent(activityId: CPActivity.FullId, tab: Int): String =
    if (activityId == CPActivity.FullId.s1a1) strings.getCPS1A1FeedbackTab(tab, TitledPart.content) else "${activityId.key}FeedbackT${tab}Content".localized
/**
 * Items of a tab: activity key, FeedbackT, tab number, I, item number.
 */
fun feedbackTabItem(activityId: CPActivity.FullId, tab: Int, item: Int): String = "${activityId.key}FeedbackT${tab}I$item".localized
/**
 * Header and content of a page read the page key with Header or Content appended.
 */
fun getHeader(pageId: CPPage.FullId): String = "${pageId.key}Header".localized
fun getContent(pageId: CPPage.FullId): String = "${pageId.key}Content".localized
@get:JvmName("headerOfCPPageFullId")
val CPPage.FullId.header: String get() = getHeader(this)
/**
 * info and subHeader likewise append Info and SubHeader to the page key.
 */
val CPPage.FullId.info: String get() = "${key}Info".localized
val CPPage.FullId.subHeader: String get() = "${key}SubHeader".localized
fun itemString(pageId: CPPage.FullId, item: Int): String = "${pageId.key}I$item".localized
/**
 * Header, content and level here are read by index from the S4A2 items.
 */
fun itemHeader(pageId: CPPage.FullId, index: Int): String = strings.getS4A2Item(index, TitledPart.title)
fun itemContent(pageId: CPPage.FullId, index: Int): String = strings.getS4A2Item(index, TitledPart.content)
fun itemLevel(pageId: CPPage.FullId, index: Int): String = strings.getS4A2ItemLevel(index)
/**
 * Keyed by the page's own id within the S8A2 feedback items.
 */
fun getFeedbackItemHeader(pageId: CPPage.FullId): String = strings.getCPS8A2FeedbackItemHeader(pageId.pageId)
fun feedbackItemContent(pageId: CPPage.FullId, value: Boolean): String = strings.getCPS8A2FeedbackItemContent(pageId.pageId, value)
/**
 * The three texts of a motivation state's feedback come from KwitStrings getters.
 */
val CPMotivationState.feedbackHeader: String get() = strings.getMotivationFeedbackHeader(this)
val CPMotivationState.subFeedbackHeader: String get() = strings.getMotivationSubFeedbackHeader(this)
val CPMotivationState.subFeedbackContent: String get() = strings.getMotivationSubFeedbackContent(this)
/**
 * A score of 7 or more picks the high variant: 7 gives true, 6 false.
 */
fun feedbackContent(state: CPMotivationState, value: Int): String = strings.getCPMotivationFeedbackItem(state, value >= 7)
fun ConsumptionReason.getFeedbackHeader(): String = strings.getS2A1FeedbackItemHeader(this)
/**
 * Here the threshold is 10: 10 gives true, 9 false.
 */
fun ConsumptionReason.feedbackContent(value: Int): String = strings.getS2A1FeedbackItemContent(this, value >= 10)
/**
 * A null motivation type gives null rather than a text.
 */
fun CessationMotivationType?.getFeedbackContent(): String? = this?.let { strings.getCPS0A4MotivationType(it) }
/**
 * A null identity is passed on to the Shortcuts feedback rule; the result is turned into a String.
 */
fun getFeedback(identity: CPIdentity?): String = with(Shortcuts) { identity.feedback.toString() }
fun getCaption(stepId: CPStep.Id): String = stepId.caption
fun getPresentationContent(stepId: CPStep.Id): String = stepId.presentationContent
/**
 * A null username becomes an empty string in the offer banner.
 */
fun banner(offer: PremiumOffer, username: String?): String = strings.getOfferBanner(offer, username ?: "")
