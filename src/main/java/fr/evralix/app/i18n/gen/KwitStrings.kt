/*
 * Declares a large catalogue of user-facing texts as abstract members of one class, so each
 * language provides its texts by subclassing it and overriding every member. Fixed texts are
 * abstract properties. Texts that depend on data are abstract functions. These take already
 * formatted String or CharSequence arguments, or model values such as enum-like types, ids and Int
 * indices that pick one text among several. Code that reads a member gets the text of whichever
 * subclass instance it holds, so a different language means a different instance. The class shares
 * no state; its one concrete member is the protected missingString helper, and the empty companion
 * object leaves room for extensions on the class itself.
 */
package fr.evralix.app.i18n.gen

import fr.evralix.model.AccountDeletionAnotherAppReason
import fr.evralix.model.AccountDeletionReason
import fr.evralix.model.BreathingExercise
import fr.evralix.model.Confidence
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Emotion
import fr.evralix.model.EmotionCategory
import fr.evralix.model.Feature
import fr.evralix.model.Feeling
import fr.evralix.model.OfferNotifType
import fr.evralix.model.PremiumOffer
import fr.evralix.model.Statistic
import fr.evralix.model.SubstitutePresentationScreen
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.Trigger
import fr.evralix.model.VapeType
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.WinbackOffer
import fr.evralix.model.cp.ApprovalDegree
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPBeliefs
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPFeedbackScore
import fr.evralix.model.cp.CPMotivationState
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.CessationMotivationType
import fr.evralix.model.cp.ConsumptionReason
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalKey
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Estimation
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.business.AgeGroup
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.extensions.MissingStringException
import fr.evralix.stdlib.extensions.TitledPart
import fr.evralix.stdlib.markdown.KwitDown

/**
 * Has no constructor parameters and no fields, and apart from missingString every member is
 * abstract, so the compiler rejects any concrete subclass that leaves one out. Adding a member
 * here therefore means adding an override to every concrete subclass in the same change. Renaming
 * or removing one breaks each subclass that overrides it with the override keyword. An abstract
 * val only promises a getter, so a subclass may return a stored value or build the text again on
 * each read.
 */
abstract class KwitStrings {
    /**
     * Declares no members. Its presence lets code elsewhere declare extension functions or
     * properties on KwitStrings.Companion and call them through the class name, the way static
     * members are called; deleting it would break any such extension.
     */
    companion object

    // Reports the missing translation and falls back to an empty string
    protected fun missingString(): String = assertionFailedWithFallback(MissingStringException(), "")

    /**
     * Shared plain texts. Each is a read-only property, so callers should compare values with
     * equals and not rely on getting the same instance twice. commonLocaleCode is typed as an
     * ordinary String like its neighbours; nothing in this class parses or checks its format.
     */
    abstract val commonKwitValueProposal: String
    abstract val commonCongratulations: String
    abstract val commonHoursShort: String
    abstract val commonDaysShort: String
    abstract val commonLessThan1Day: String
    abstract val commonPacksUnit: String
    abstract val commonCigarettesUnit: String
    abstract val commonToday: String
    abstract val commonYesterday: String
    abstract val commonLocaleCode: String
    abstract val commonThankYou: String
    abstract val commonEmail: String
    abstract val commonPassword: String

    abstract val buttonDone: String
    abstract val buttonGoToThePlayStore: String
    abstract val buttonLifetimePremium: String
    /**
     * Typed CharSequence, unlike the String labels around it, so an override may return styled
     * text. Kotlin also lets an override narrow the type to String. Callers only see CharSequence
     * and need toString() where a String is required; that conversion keeps the characters but no
     * styling attached to them.
     */
    abstract val buttonAlreadyAnAccount: CharSequence
    abstract val buttonRestorePurchase: String
    abstract val buttonRedeemMyOffer: String
    abstract val buttonISubscribe: String
    abstract val buttonForgotPassword: String
    abstract val buttonCancel: String
    abstract val buttonStart: String
    abstract val buttonActivate: String
    abstract val buttonDisable: String
    abstract val buttonYes: String
    abstract val buttonNo: String
    abstract val buttonMore: String
    abstract val buttonReadMore: String
    abstract val buttonNotNow: String
    abstract val buttonLater: String
    abstract val buttonAdd: String
    abstract val buttonSkip: String
    abstract val buttonSkipAndDeleteAccount: String
    abstract val buttonSkipAndUnsubscribe: String
    abstract val buttonClose: String
    abstract val buttonShare: String
    abstract val buttonEdit: String
    abstract val buttonDelete: String
    abstract val buttonContinue: String
    abstract val buttonConfigure: String
    abstract val buttonUpdate: String
    abstract val buttonOk: String
    abstract val buttonSendAnEmail: String
    abstract val buttonInviteFriend: String
    abstract val buttonInviteFriends: String
    abstract val buttonReport: String
    abstract val buttonJoinUs: String
    abstract val buttonNoThanks: String
    abstract val buttonNext: String
    abstract val screenDiary: String
    abstract val screenExplore: String
    abstract val screenCommunity: String
    abstract val screenStatistics: String
    abstract val screenProfile: String
    abstract val screenSettings: String
    abstract val buttonPublish: String
    abstract val buttonReload: String
    /**
     * Maps a CPCigaretteCategory value to a button label. getCPCigaretteCategory further down
     * takes the same parameter type, so one category can carry both a button text and a separate
     * name, and the two can be worded differently. When the category type gains a value, every
     * override has to return some text for it. Whether the compiler checks that depends on how the
     * override branches.
     */
    abstract fun getButtonLabel(value: CPCigaretteCategory): String
    abstract val buttonTryForFree: String
    abstract val buttonNow: String
    abstract val buttonSetDailyReminder: String
    abstract val buttonNoReminder: String
    abstract val buttonDiscover: String
    abstract val buttonGotIt: String
    abstract val buttonTryAgain: String
    abstract val buttonUnlockGoal: String
    abstract val buttonAddPersonalGoal: String
    abstract val buttonUnlockAll: String
    abstract val buttonCelebrate: String
    abstract val buttonReturn: String
    abstract val buttonFinish: String
    abstract val buttonDeleteAccount: String
    abstract val buttonLetsGo: String
    abstract val buttonPreviousYear: String
    abstract val buttonTrySubscribe: String
    abstract val buttonChoose: String
    abstract val buttonReadAgain: String
    abstract val buttonApple: String
    abstract val buttonFacebook: String
    abstract val buttonGoogle: String
    abstract val buttonEmail: String
    abstract val buttonSignIn: String
    abstract val buttonSignInOthers: String
    abstract val buttonSignUp: String
    abstract val buttonSignUpOthers: String
    abstract val buttonStartUse: String
    abstract val buttonLeaveGroup: String
    abstract val buttonSend: String
    abstract val buttonShowMore: String
    abstract val buttonJoinNewGroup: String
    abstract val buttonShareMyExperience: String
    abstract val buttonWontAnswerToday: String
    abstract val buttonRemindMe: String
    abstract val buttonMarkAsRead: String
    abstract val buttonRestart: String
    abstract val buttonSubscribe: String

    /**
     * Input labels for configuring substitutes, grouped by the product suffix in each name: pod
     * vape, liquid vape, gum and patch. Each group keeps its own cost, dosage and default-name
     * texts, so rewording one group leaves the others untouched. Among these labels, only the
     * patch group has a duration, and the liquid vape group has no quantity.
     */
    abstract val inputActivationCode: String
    abstract val inputConfigContenancePodVape: String
    abstract val inputConfigDosagePodVape: String
    abstract val inputConfigCostPodVape: String
    abstract val inputConfigName: String
    abstract val inputConfigDefaultNamePodVape: String
    abstract val inputConfigQuantityPodVape: String
    abstract val inputConfigCostLiquidVape: String
    abstract val inputConfigContenanceLiquidVape: String
    abstract val inputConfigDosageLiquidVape: String
    abstract val inputConfigDefaultNameLiquidVape: String
    abstract val inputConfigCostGum: String
    abstract val inputConfigDosageGum: String
    abstract val inputConfigQuantityGum: String
    abstract val inputConfigDefaultNameGum: String
    abstract val inputConfigCostPatch: String
    abstract val inputConfigDosagePatch: String
    abstract val inputConfigQuantityPatch: String
    abstract val inputConfigDurationPatch: String
    abstract val inputConfigDefaultNamePatch: String
    abstract val inputConfigVapeType: String
    /**
     * Returns the text for one VapeType value. inputConfigVapeType just above is the fixed label
     * of the picker, and its text does not depend on the value.
     */
    abstract fun getVapeType(value: VapeType): String
    abstract val inputPackCost: String
    /**
     * The four estimation answers are fixed properties. The header just below takes a name String
     * and returns the text with that name built in. The name arrives as finished text, so any
     * casing or trimming is the caller's job.
     */
    abstract val inputQuitDate: String
    abstract val inputQuitDateEstimationDontKnow: String
    abstract val inputQuitDateEstimationAlready: String
    abstract val inputQuitDateEstimationNow: String
    abstract val inputQuitDateEstimationSoon: String
    abstract fun inputQuitDateEstimationHeader(name: String): String
    abstract val inputPhase: String
    abstract val inputCigPerDay: String
    abstract val inputCigPerPack: String
    abstract val inputDisplayName: String
    abstract val inputBirthYear: String
    abstract val inputNewPassword: String
    abstract val inputNewMailPlaceholder: String
    abstract val inputNewPasswordPlaceholder: String
    abstract val inputCurrentPasswordPlaceholder: String
    /**
     * Takes the address as CharSequence and returns CharSequence. An implementation can therefore
     * keep any styling already on the address, or add its own around it, instead of flattening
     * everything to String.
     */
    abstract fun inputNewMail(email: CharSequence): CharSequence
    abstract val inputChangeMailNeedsAuth: String
    abstract val inputChangePasswordNeedsAuth: String
    abstract val inputDeleteAccountAskConfirmation: String
    abstract val inputPackCostPresentTense: String
    abstract val inputCigPerDayPresentTense: String
    abstract val inputCigPerPackPresentTense: String
    abstract val inputPhasePreparationPresentationHeader: String
    /**
     * The presentation body is CharSequence while its header and skip label are String. Only the
     * body can carry styling, and callers must treat its type accordingly.
     */
    abstract val inputPhasePreparationPresentationText: CharSequence
    abstract val inputPhasePreparationPresentationSkip: String
    abstract val inputTimeBasedActivityElapsedTimeTitle: String
    abstract val inputTimeBasedActivityElapsedTimeMessage: String

    /**
     * Pieces of the maintenance-phase presentation: one common text, three variant texts suffixed
     * Stay, Become and BecomeFromCP, and two headers for Stay and Become. The class only supplies
     * the texts; choosing a variant and combining it with the common text happens in the code that
     * displays them.
     */
    abstract val inputPhaseMaintenancePresentationTextCommon: String
    abstract val inputPhaseMaintenancePresentationTextStay: String
    abstract val inputPhaseMaintenancePresentationTextBecome: String
    abstract val inputPhaseMaintenancePresentationTextBecomeFromCP: String
    abstract val inputPhaseMaintenancePresentationHeaderStay: String
    abstract val inputPhaseMaintenancePresentationHeaderBecome: String

    /**
     * Four generic alert titles. They take no argument, so the message under the title has to come
     * from another member, such as one of the error texts below.
     */
    abstract val alertSuccessTitle: String
    abstract val alertWarningTitle: String
    abstract val alertFailureTitle: String
    abstract val alertErrorTitle: String

    abstract val errorPremiumOfferNotAvailable: String
    /**
     * Two lookups keyed by the same WinbackOffer value, one returning a period text and one a
     * frequency text. They are independent functions, so an override must make them agree for the
     * same offer. Their results are Strings, while paywallWinbackTitle further down takes its
     * period as CharSequence; a String fits there without conversion.
     */
    abstract fun getPeriod(value: WinbackOffer): String
    abstract fun getFrequency(value: WinbackOffer): String

    /**
     * Fixed error messages as properties. errorInternal below is the one that takes an argument:
     * the support address is passed in, so the address is set by the caller rather than written
     * into each language's text.
     */
    abstract val errorEmailAlreadyInUse: String
    abstract val errorInvalidEmail: String
    abstract val errorWeakPassword: String
    abstract val errorWrongPassword: String
    abstract val errorUserNotFound: String
    abstract val errorNetwork: String
    abstract val errorDeviceSupport: String
    abstract fun errorInternal(supportEmail: String): String
    abstract val errorNotSupportedActivationCode: String

    /**
     * Three separate forms for one Trigger: past, short and long. Each is its own abstract
     * function, so a subclass must cover every Trigger value in all three. Nothing here keeps the
     * forms in step with one another.
     */
    abstract fun getTriggerPast(value: Trigger): String
    abstract fun getTriggerShort(value: Trigger): String
    abstract fun getTriggerLong(value: Trigger): String

    /**
     * Five effort levels as separate properties, declared in the order no, little, significant,
     * some, huge. Nothing in this class ties that order, or the texts, to a number or a ranking.
     */
    abstract val effortNoEffort: String
    abstract val effortLittleEffort: String
    abstract val effortSignificantEffort: String
    abstract val effortSomeEffort: String
    abstract val effortHugeEffort: String

    /**
     * Header for the configuration list of one SubstituteTypeClass value. getNRTPresentation
     * further down takes the same type plus a screen and a part.
     */
    abstract fun getSubstituteConfigListHeader(value: SubstituteTypeClass): String
    abstract val notifRequestTitle: String
    abstract val notifRequestExplanation: CharSequence

    abstract val notifRequestGoalTitle: String
    /**
     * Both templates take ready-made text. Several goals are passed as one String, so any joining
     * of names into it happens before the call. The category also arrives as text rather than as a
     * GoalCategory value; a caller holding the value can resolve it through getGoalCategory first.
     */
    abstract fun notifGoalGroupedBody(goals: String): String
    abstract fun notifGoalRichHeader(category: String): String
    abstract val notifGoalTitle: String
    abstract val notifGoalGroupedTitle: String

    /**
     * Nicotine-impact texts: smoke headers and labels, where the social label is CharSequence, and
     * a numbered set of three NRT sub-headers, each with its own explanation. The numbers 1 to 3
     * are baked into the member names, so a fourth item means two new abstract members and
     * overrides for them in every subclass.
     */
    abstract val nicotineImpactSmokeLabel: String
    abstract val nicotineImpactSmokeHeader: String
    abstract val nicotineImpactSmokeSocialHeader: String
    abstract val nicotineImpactSmokeSocialLabel: CharSequence

    abstract val nicotineImpactNRTHeader: String
    abstract val nicotineImpactNRTSubHeader1: String
    abstract val nicotineImpactNRTExplanation1: String

    abstract val nicotineImpactNRTSubHeader2: String
    abstract val nicotineImpactNRTExplanation2: String

    abstract val nicotineImpactNRTSubHeader3: String
    abstract val nicotineImpactNRTExplanation3: String
    /**
     * Six formatters for a substitute configuration summary. Each takes one already formatted
     * value as CharSequence and returns CharSequence, so number, currency and date formatting
     * happen before the call, and the implementation only places the value in its sentence. For a
     * cost of 7.5, the caller formats it into local currency text first and passes that text to
     * nrtConfigCost.
     */
    abstract fun nrtConfigContenance(contenance: CharSequence): CharSequence
    abstract fun nrtConfigDosage(dosage: CharSequence): CharSequence
    abstract fun nrtConfigCost(cost: CharSequence): CharSequence
    abstract fun nrtConfigQuantity(quantity: CharSequence): CharSequence
    abstract fun nrtConfigStartDate(date: CharSequence): CharSequence
    abstract fun nrtConfigDuration(duration: CharSequence): CharSequence
    abstract val nrtStartUseConfigPicker: String
    abstract val nrtEndUseConfigPicker: String

    /**
     * One text per Confidence value. getConfidence shares its parameter type with no other member
     * here.
     */
    abstract fun getConfidence(value: Confidence): String

    /**
     * The count arrives as a String, so an implementation cannot compare it numerically or pick a
     * plural form from it. The single-interval case instead has its own fixed property per unit
     * below. A caller with an interval of 3 weeks formats 3 and calls periodEverySeveralWeeks; an
     * interval of 1 week fits periodEveryWeek.
     */
    abstract fun periodEverySeveralDays(count: String): String
    abstract fun periodEverySeveralWeeks(count: String): String
    abstract fun periodEverySeveralMonths(count: String): String
    abstract fun periodEverySeveralYears(count: String): String
    abstract val periodEveryDay: String
    abstract val periodEveryWeek: String
    abstract val periodEveryMonth: String
    abstract val periodEveryYear: String

    /**
     * Texts for home-screen widgets. There are separate unavailable texts for the daily
     * affirmation, statistics and actions widgets, each beside that widget's description and
     * display name.
     */
    abstract val widgetDailyAffirmationUnavailable: String
    abstract val widgetBecomePremium: String
    abstract val widgetAuthenticate: String
    abstract val widgetStatsUnavailable: String
    abstract val widgetStatDescription: String
    abstract val widgetStatDisplayName: String
    abstract val widgetActionsUnavailable: String
    abstract val widgetActionsDescription: String
    abstract val widgetActionsDisplayName: String
    abstract val widgetDailyAffirmationDescription: String
    abstract val widgetDailyAffirmationName: String

    /**
     * Each endpoint parameter is a function from CharSequence to CharSequence. An implementation
     * passes it the words that should point to the privacy policy or the terms, and embeds
     * whatever comes back. The caller thus decides how those words are rendered, and the language
     * only decides which words they are and where they sit in the sentence. paywallLegalText has
     * the same two parameters.
     */
    abstract fun legalConsentGDPR(
        privacyPolicyEndpoint: (CharSequence) -> CharSequence,
        termsOfServicesEndpoint: (CharSequence) -> CharSequence
    ): CharSequence
    /**
     * Fixed consent texts shown beside the GDPR text above: a header and the two opt-in labels for
     * marketing mail and scientific studies.
     */
    abstract val legalConsentHeader: String
    abstract val legalConsentMktgMailing: String
    abstract val legalConsentScientificStudies: String

    abstract val confirmationPasswordReset: String

    /**
     * Only the interests header takes the user name; the gender, birth year and reason-to-change
     * headers are fixed properties.
     */
    abstract fun userInterestsFormHeader(username: String): String
    abstract val userGenderFormHeader: String
    abstract val userBirthYearFormHeader: String
    abstract val userReasonToChangeFormHeader: String

    /**
     * getPluralString and getSingularString return the two grammatical forms of one TimeUnit as
     * separate lookups, and neither takes a count. The caller therefore picks the form and places
     * the number itself: for 1 it calls getSingularString, for 5 getPluralString. getStatHeader is
     * keyed by DashboardStatisticType instead.
     */
    abstract fun getStatHeader(value: DashboardStatisticType): String
    abstract fun getPluralString(value: TimeUnit): String
    abstract fun getSingularString(value: TimeUnit): String

    /**
     * Diary entry fields come in families: a base label, a creation label and a Past creation
     * label. Final intensity has an extra SmokePast form. The caller chooses the tense and
     * context; this class only stores each form.
     */
    abstract val entryInitialIntensity: String
    abstract val entryCreationInitialIntensity: String
    abstract val entryCreationInitialIntensityPast: String

    abstract val entryFinalIntensity: String
    abstract val entryCreationFinalIntensity: String
    abstract val entryCreationFinalIntensityPast: String
    abstract val entryCreationFinalIntensitySmokePast: String

    abstract val entryFeeling: String
    abstract val entryCreationFeeling: String
    abstract val entryCreationFeelingPast: String

    abstract val entryTrigger: String
    abstract val entryCreationTrigger: String
    abstract val entryCreationTriggerPast: String

    /**
     * Labels for the substitute configuration fields of an entry. They sit apart from the
     * nrtConfig formatters, which wrap a value in a sentence.
     */
    abstract val entryNRTConfigContenance: String
    abstract val entryNRTConfigDosage: String
    abstract val entryNRTConfigDuration: String
    abstract val entryNRTConfigStartDate: String

    abstract val entryIntensity: String
    abstract val entryStrategy: String
    abstract val entrySavePatchHeader: String
    abstract val entrySavePatchText: String

    /**
     * getEmotionCategory and getEmotionPresentation take the same EmotionCategory value but return
     * different texts, a name and a presentation. getFeeling and getEmotion each take a model type
     * of their own.
     */
    abstract fun getFeeling(value: Feeling): String
    abstract fun getEmotion(value: Emotion): String
    abstract fun getEmotionCategory(value: EmotionCategory): String
    abstract fun getEmotionPresentation(value: EmotionCategory): String
    /**
     * Overlay texts are addressed by an Int with no range in the signature. Which indices exist is
     * decided inside each implementation, and a value outside them has to be handled there too;
     * missingString is available as a fallback. getStatOverlay also receives the user name so it
     * can build it into the text, while getStatOverlayText does not.
     */
    abstract fun getStatOverlay(index: Int, username: String): String
    abstract fun getStatOverlayText(index: Int): String

    /**
     * Tooltips split into numbered properties: two for smoked, two for resisted and five for
     * craving, plus one each for patch, gum and vape. Code that shows a numbered series must know
     * these counts, because nothing here exposes them.
     */
    abstract val statsOverlayTooltipPatch: String
    abstract val statsOverlayTooltipGum: String
    abstract val statsOverlayTooltipVape: String
    abstract val statsOverlayTooltipSmoked1: String
    abstract val statsOverlayTooltipSmoked2: String
    abstract val statsOverlayTooltipResisted1: String
    abstract val statsOverlayTooltipResisted2: String
    abstract val statsOverlayTooltipCraving1: String
    abstract val statsOverlayTooltipCraving2: String
    abstract val statsOverlayTooltipCraving3: String
    abstract val statsOverlayTooltipCraving4: String
    abstract val statsOverlayTooltipCraving5: String
    abstract val statsOverlayTooltipFirstMessage: String

    /**
     * The Boolean picks between two forms of the same strategy's text, so a subclass supplies two
     * texts per CopingStrategy value. The congratulation title and text below are keyed by the
     * strategy alone.
     */
    abstract fun getCopingStrategy(value: CopingStrategy, isPresent: Boolean): String
    abstract fun getCongratsTitle(value: CopingStrategy): String
    abstract fun getCongratsText(value: CopingStrategy): String

    /**
     * Labels for the actions a user can record: substitute start and end, smoked, resisted,
     * craving, motivation, breathing exercise and memory.
     */
    abstract val actionPatch: String
    abstract val actionNrtStartUse: String
    abstract val actionNrtEndUse: String
    abstract val actionNrtTypePicker: String
    abstract val actionSmoked: String
    abstract val actionResisted: String
    abstract val actionCraving: String
    abstract val actionMotivation: String
    abstract val actionBreathingExercise: String
    abstract val actionMemory: String

    abstract val entryCreationPatch: String
    abstract val entryCreationGum: String
    abstract val entryCreationMemoryPlaceholder: String
    abstract val entryCreationDate: String

    /**
     * getExercise names a BreathingExercise. getPaywallBullets is keyed by a Feature plus an Int,
     * so one feature can have several bullet texts; the valid indices per feature are set by each
     * implementation.
     */
    abstract fun getExercise(value: BreathingExercise): String
    abstract fun getPaywallBullets(value: Feature, index: Int): String
    abstract val breathingExerciseTechnique: String
    abstract val breathingExerciseTitle: String
    abstract val breathingExerciseBenefits: String
    abstract val breathingExerciseAlertBody: String
    /**
     * Both instruction functions need the exercise and its step together, so the text for a step
     * can differ between exercises. A subclass must cover every exercise and step pair that
     * callers pass.
     */
    abstract fun getInstructionTechnique(exercise: BreathingExercise, step: BreathingExercise.Step): String
    abstract fun getInstructionStep(exercise: BreathingExercise, step: BreathingExercise.Step): String
    abstract val breathingExerciseAlertBodyFeelSmoking: String
    abstract fun getBenefits(value: BreathingExercise): String
    /**
     * Picks one description by Int. As with the other indexed lookups, the number of texts is
     * decided by the implementation and is not exposed here.
     */
    abstract fun getBreathingExerciseRandomDescription(index: Int): String
    /**
     * Dialog texts for an in-app review request: title, subtitle and the two answers.
     */
    abstract val androidReviewDialogTitle: String
    abstract val androidReviewDialogSubtitle: String
    abstract val androidReviewDialogNo: String
    abstract val androidReviewDialogYes: String
    abstract fun getGender(value: Gender): String
    abstract val filterAll: String
    abstract val filterFreeOnly: String

    /**
     * Profile texts. The level header takes the level as an already formatted String, and the
     * since-date text takes a formatted date as CharSequence.
     */
    abstract val profileInviteFriendCardTitle: String
    abstract val profileInviteFriendCardText: String
    abstract val profileCompassCompleteCardTitle: String
    abstract val profileCompassCompleteCardText: String
    abstract val profileCompassSectionHeader: String
    abstract val profileJourneySectionHeader: String
    abstract val profileReasonToChangeText: String
    abstract fun profileJourneyKwitterSinceText(date: CharSequence): CharSequence
    abstract fun profileHeaderLevelText(level: String): String

    abstract val authSignInHeader: String
    abstract val authSignInEmailHeader: String
    abstract val authSignInOthersHeader: String
    abstract val authSignUpHeader: String
    abstract val authSignUpEmailHeader: String
    abstract val authSignUpOthersHeader: String

    abstract val personalGoalsCreationCongratsText: String
    abstract fun personalGoalsCreationCongratsHeader(username: String): String
    abstract val personalGoalsDashboardCellNewMilestoneTitle: String
    abstract val personalGoalsDashboardCellNextMilestoneToUnlockTitle: String
    abstract val personalGoalsDashboardCellMilestoneToUnlockTitle: String
    abstract fun personalGoalsDetailsMilestoneCellMoneyToSplitText(savedMoney: CharSequence): CharSequence
    abstract val personalGoalsDetailsMilestoneCellSplitMoneyButtonTitle: String
    abstract val personalGoalsDetailsSetMilestoneButtonTitle: String
    abstract val personalGoalsListEmptyHeader: String
    abstract fun personalGoalsListEmptyText(username: String): String
    /**
     * Typed KwitDown rather than String. It is one of three members here with that type, along
     * with getCPStepEvaluationP1Header and dashboardStatsEnergyHeaderUnit, and each override must
     * build a KwitDown value.
     */
    abstract val personalGoalsCellReadyToUnlockDescription: KwitDown
    abstract fun personalGoalsCellCompletedDescription(date: String): String
    /**
     * Progress descriptions take the live amounts, remaining time and saved money, as
     * CharSequence, and the fixed targets, date and budget, as String. Only the progress values
     * can carry styling into the returned text.
     */
    abstract fun personalGoalsCellTypeTimeProgressDescription(remainingTime: CharSequence): CharSequence
    abstract fun personalGoalsCellTypeTimeTargetDescription(date: String): String
    abstract fun personalGoalsCellTypeMoneyProgressDescription(savedMoney: CharSequence): CharSequence
    abstract fun personalGoalsCellTypeMoneyTargetDescription(budget: String): String
    abstract val personalGoalsDetailsFirstStepHeader: String
    abstract val personalGoalsDetailsCongratulationsBlockReadyText: String
    abstract val personalGoalsDetailsCongratulationsBlockQuestionText: String
    abstract val personalGoalsDetailsConfidenceCellTitle: String
    abstract val personalGoalsDetailsEffortCellTitle: String
    abstract val personalGoalsDetailsMilestoneHeader: String
    abstract val personalGoalsDetailsNoteHeader: String
    abstract val personalGoalsDetailsForecastsHeader: String
    abstract val personalGoalsHeader: String
    abstract val personalGoalsProcessFirstActionHeader: CharSequence
    abstract val personalGoalsProcessTypeTimeTitle: String
    abstract val personalGoalsProcessTypeMoneyTitle: String
    abstract val personalGoalsProcessHalfwayTransitionHeader: String
    abstract val personalGoalsProcessHalfwayTransitionI1: CharSequence
    abstract val personalGoalsProcessHalfwayTransitionI2: CharSequence
    abstract val personalGoalsProcessHalfwayTransitionI3: CharSequence

    /**
     * Takes the amount to save and the amount to split as two formatted texts. Both are
     * CharSequence, so the caller can style each one separately. The reset variant on the next
     * line takes only the amount to split.
     */
    abstract fun personalGoalsProcessSavedMoneySplittingContextHeader(
        amountToSave: CharSequence,
        amountToSplit: CharSequence
    ): CharSequence

    abstract fun personalGoalsProcessSavedMoneyResetContextHeader(amountToSplit: CharSequence): CharSequence

    abstract val personalGoalsProcessBudgetHeader: CharSequence
    abstract val personalGoalsProcessDateHeader: String
    abstract val personalGoalsProcessNameHeader: CharSequence
    abstract val personalGoalsProcessConfidenceHeader: CharSequence
    abstract val personalGoalsProcessIconHeader: CharSequence

    /**
     * The effort and type headers take the user name as CharSequence, while most other
     * personal-goal functions take it as String. A String is a CharSequence, so the same value
     * fits both.
     */
    abstract fun personalGoalsProcessEffortHeader(username: CharSequence): CharSequence

    abstract val personalGoalsProcessNoteHeader: CharSequence

    abstract fun personalGoalsProcessTypeHeader(username: CharSequence): CharSequence
    /**
     * Goal notification texts: headers that embed a user name or a goal name, and fixed bodies for
     * single and grouped cases of unlockable goals and money left to split.
     */
    abstract fun personalGoalsUserNameNotifHeader(username: String): String
    abstract val personalGoalsUnlockableReminderNotifBody: String
    abstract val personalGoalsMoneyToSplitReminderMultipleGoalsNotifBody: String
    abstract fun personalGoalsGoalNameNotifHeader(goalName: String): String
    abstract val personalGoalsMoneyToSplitReminderSingleGoalNotifBody: String
    abstract val personalGoalsUnlockableReminderGroupedNotifBody: String
    abstract val personalGoalsTypeTimeUnlockableNotifBody: String
    abstract val personalGoalsDeletionConfirmationAlertMesage: String
    abstract val personalGoalSharingViewTitleInProgress: String
    abstract val personalGoalSharingViewTitleCompleted: String

    /**
     * Three statistics templates take the current value as CharSequence and return CharSequence.
     * statsSameAsPeriod takes the period as text rather than as a TimeUnit, unlike getStatsPeriod
     * below, so the caller resolves that text first.
     */
    abstract fun statsCurrentLevel(currentValue: CharSequence): CharSequence
    abstract fun statsOldHabitsTemplate(value: CharSequence): CharSequence
    abstract fun statsSameAsPeriod(period: String): String
    abstract fun statsTodayValue(currentValue: CharSequence): CharSequence
    abstract val statsEntriesConfidence: String
    abstract val statsEntriesCount: String
    abstract val statsPeriodYesterday: String
    abstract val statsPeriodLastWeek: String
    abstract val statsPeriodLastMonth: String
    abstract val statsPeriodLastYear: String
    abstract val statsEntriesTrigger: String
    abstract val statsEntriesFeeling: String
    abstract val genericEmptyState: String
    abstract val statsEntriesCategoryFeeling: String
    abstract val statsEmptyState: String
    /**
     * Three evolution texts: growing, constant and diminishing. Deciding which one applies from
     * the data is done outside this class.
     */
    abstract val statsEvolutionGrowing: String
    abstract val statsEvolutionConstant: String
    abstract val statsEvolutionDiminishing: String
    abstract fun getStatsPeriod(value: TimeUnit): String
    abstract fun getStatistic(value: Statistic): String
    /**
     * Takes a Statistic and a TitledPart. One statistic can therefore give different texts
     * depending on the part asked for, and a subclass must cover each pair that is requested.
     */
    abstract fun getStatisticJit(value: Statistic, part: TitledPart): String
    /**
     * The percentage arrives as text, so rounding and the percent sign are the caller's choice.
     * With 33.3, the caller decides whether to pass 33 or 33.3, and the template just places it.
     */
    abstract fun paywallPercentageCalculationTransparencyContent(percentage: String): String

    abstract fun getGoalCategory(value: GoalCategory): String
    /**
     * Keyed by a String id rather than a model type, so the compiler cannot catch an unknown id.
     * An implementation that gets an id it does not know must still return some String, for
     * example through missingString.
     */
    abstract fun getGoalWater(id: String, value: String): String
    abstract val goalAchieved: String
    abstract val goalNext: String
    /**
     * Fourteen fixed progress texts, numbered 01 to 14 in their names, next to two templates that
     * take a value as String. Code that walks the numbered texts by position must match these
     * fourteen members, because there is no indexed accessor.
     */
    abstract val goalTextProgressCigarette01: String
    abstract val goalTextProgressCigarette02: String
    abstract val goalTextProgressCigarette03: String
    abstract val goalTextProgressCigarette04: String
    abstract val goalTextProgressCigarette05: String
    abstract val goalTextProgressCigarette06: String
    abstract val goalTextProgressCigarette07: String
    abstract val goalTextProgressCigarette08: String
    abstract val goalTextProgressCigarette09: String
    abstract val goalTextProgressCigarette10: String
    abstract val goalTextProgressCigarette11: String
    abstract val goalTextProgressCigarette12: String
    abstract val goalTextProgressCigarette13: String
    abstract val goalTextProgressCigarette14: String
    abstract fun goalTextProgressCigaretteTemplate(value: String): String
    abstract fun goalTextProgressMoneyTemplate(value: String): String
    /**
     * Takes the unlocked count and the total as separate formatted texts. For 3 of 10 goals, the
     * caller passes 3 and 10, and the implementation decides their order and the words between
     * them.
     */
    abstract fun goalCategoryUnlockedCounter(
        count: CharSequence,
        total: CharSequence
    ): CharSequence
    /**
     * One text per GoalKey. getGoalCategory above is keyed by the broader GoalCategory type.
     */
    abstract fun getGoalString(key: GoalKey): String
    abstract val goalDetailMotivationText: String
    abstract val goalNextListHeader: String
    abstract val goalBannerUnlockAll: String
    abstract val goalBannerNRTImpact: String
    abstract val goalBannerNicotineImpact: String
    abstract val goalAvailable: String
    abstract val goalUnlockableDescription: String
    abstract val goalHeader: String

    /**
     * Context texts for seasonal paywalls. The month-specific variants each come with a card
     * header, and the price and subscribe-button texts take the price as an already formatted
     * String.
     */
    abstract val paywallMidAndEndMonthContextText: String
    abstract val paywallJanuaryContextText: String
    abstract val paywallJanuaryCardHeaderText: String
    abstract val paywallTobaccoFreeMonthFRContextText: String
    abstract val paywallTobaccoFreeMonthFRCardHeaderText: String
    abstract fun paywallTobaccoFreeMonthFRBasicPriceText(price: String): String
    abstract fun paywallTobaccoFreeMonthFRSubscribeButtonText(price: String): String
    /**
     * The comparison grid has nine numbered feature rows, each its own property, plus limited and
     * unlimited cell texts and the free and premium column headers. Adding a row means a new
     * abstract member here and an override in every subclass.
     */
    abstract val paywallGridHeader: String
    abstract val paywallGridLimitedContent: String
    abstract val paywallGridUnlimitedContent: String
    abstract val paywallGridFeature1Content: String
    abstract val paywallGridFeature2Content: String
    abstract val paywallGridFeature3Content: String
    abstract val paywallGridFeature4Content: String
    abstract val paywallGridFeature5Content: String
    abstract val paywallGridFeature6Content: String
    abstract val paywallGridFeature7Content: String
    abstract val paywallGridFeature8Content: String
    abstract val paywallGridFeature9Content: String
    abstract val paywallGridFreeHeader: String
    abstract val paywallGridPremiumHeader: String
    abstract val paywallKeepFreeVersion: CharSequence
    /**
     * Count and unit arrive as separate Strings, so the caller picks the unit's grammatical form.
     * For a 7-day trial, it would pass 7 and a plural day text, for example from getPluralString.
     * paywallFreeTrialReminderBody uses the same two parameters.
     */
    abstract fun paywallTrialTemplate(count: String, unit: String): String
    /**
     * Takes period, price and savings as CharSequence. Any of them can carry styling, and the
     * implementation sets their order in the sentence.
     */
    abstract fun paywallPriceTemplate(
        period: CharSequence,
        price: CharSequence,
        savings: CharSequence
    ): CharSequence
    abstract val paywallWelcomeWeeklyOfferTitle: CharSequence
    abstract val paywallWelcomeWeeklyOfferCardText: CharSequence
    abstract fun paywallWelcomeAnnuallyOfferTitle(percentage: CharSequence): CharSequence
    abstract val paywallWelcomeAnnuallyOfferInfoRatings: String
    abstract fun paywallWelcomeAnnuallyOfferInfoCost(price: String, reducedPrice: String): String
    abstract val paywallWinbackLongTermDescription: String
    /**
     * Title from the lowest cost and a period text. The period info on the following line takes
     * the frequency first and then the highest cost, as Strings. getPeriod and getFrequency above
     * return texts of the matching kinds for a WinbackOffer.
     */
    abstract fun paywallWinbackTitle(
        lowestCost: CharSequence,
        period: CharSequence
    ): CharSequence
    abstract fun paywallWinbackPeriodInfo(frequency: String, highestCost: String): String
    /**
     * Same two link-rendering functions as legalConsentGDPR. The implementation hands each one the
     * words to link and embeds what it returns.
     */
    abstract fun paywallLegalText(
        privacyPolicyEndpoint: (CharSequence) -> CharSequence,
        termsOfServicesEndpoint: (CharSequence) -> CharSequence
    ): CharSequence
    abstract val paywallHeader: String
    abstract val paywallPromise: String
    abstract val paywallInAppsInfo: String
    abstract val paywallFreeTrialReminderTitle: String
    abstract fun paywallFreeTrialReminderBody(count: String, unit: String): String
    abstract val paywallGoalsFeature1: String
    abstract val paywallGoalsFeature2: String
    abstract val paywallGoalsFeature3: String
    /**
     * The banner variant takes and returns CharSequence, while paywallTimeLeft works on String. A
     * caller that needs styled time-left text must use the banner one.
     */
    abstract fun paywallBannerTimeLeft(timeLeft: CharSequence): CharSequence
    abstract fun paywallTimeLeft(timeLeft: String): String
    /**
     * Five formatted inputs with no numeric types, so the implementation only arranges them. For a
     * price of 59.99, discounted to 29.99 for 3 months of a yearly plan, the caller passes those
     * formatted prices, 3, a month unit text and a yearly duration text.
     */
    abstract fun paywallPeriodicDiscountInfosText(
        basicPrice: CharSequence,
        discountPeriodCount: CharSequence,
        discountPeriodUnit: CharSequence,
        discountPrice: CharSequence,
        subscriptionDuration: CharSequence
    ): CharSequence
    /**
     * Takes Duration from fr.evralix.stdlib, not kotlin.time.Duration, so a caller holding the
     * standard library type has to convert it before calling.
     */
    abstract fun getBillingPeriod(duration: Duration): String
    abstract val blackFridayGetPremium: String
    abstract val blackFridayPromise: String
    /**
     * Regular price and reduced price arrive as formatted CharSequence values, and the result is
     * CharSequence, so both prices can keep styling.
     */
    abstract fun blackFridayOfferItemDesc(price: CharSequence, reducedPrice: CharSequence): CharSequence
    abstract val paywallCPPreparationStep2AccomplishmentContent: CharSequence
    abstract val paywallCPPreparationStep2NoSelectionHeader: String
    abstract fun paywallCPPreparationStep2CongratulationHeader(name: String): String
    abstract fun paywallCPPreparationStep2WeeklyItemCostText(cost: CharSequence, period: CharSequence): CharSequence
    abstract val paywallCPPreparationStep2WeeklyItemHeader: String
    abstract val paywallCPPreparationStep2StayFreeHeader: String
    abstract fun paywallCPPreparationStep2FreeTrialItemCostText(cost: CharSequence, freeTrialCount: CharSequence, freeTrialUnit: CharSequence, period: CharSequence): CharSequence
    abstract val paywallCPPreparationStep2BecomePremiumItemHeader: CharSequence
    abstract val paywallCPPreparationStep2BecomePremiumItemText: String
    abstract val paywallCPPreparationStep2FreeTrialItemHeader: CharSequence
    abstract val paywallCPPreparationStep2StayFreeItemHeader: CharSequence
    abstract val paywallCPPreparationStep2StayFreeItemText: String

    /**
     * Texts for the no-more-free flow: presentation, a start transition, then question headers for
     * smoking age, number of attempts, main challenge and concerns.
     */
    abstract val noMoreFreePresentationViewHeader: String
    abstract val noMoreFreePresentationViewText: String
    abstract val noMoreFreeProcessStartTransitionHeader: String
    abstract val noMoreFreeProcessStartTransitionText: String
    abstract val noMoreFreeProcessStartSmokingAgeHeader: String
    abstract val noMoreFreeProcessStartTryCountHeader: String
    abstract val noMoreFreeProcessStartMainChallengeHeader: String
    abstract val noMoreFreeProcessStartConcernsHeader: String
    /**
     * Fixed answer labels for the three questions above. The attempt-count choices are first time,
     * 1 to 5 and more than 5; there are five challenge choices and eight concern choices, each a
     * separate property.
     */
    abstract val noMoreFreeUserTryCountFirstTime: String
    abstract val noMoreFreeUserTryCountBetween1And5Times: String
    abstract val noMoreFreeUserTryCountMoreThan5Times: String
    abstract val noMoreFreeUserMainChallengeSocialPressure: String
    abstract val noMoreFreeUserMainChallengePositiveLifeEvents: String
    abstract val noMoreFreeUserMainChallengeNegativeLifeEvents: String
    abstract val noMoreFreeUserMainChallengeLackOfSupport: String
    abstract val noMoreFreeUserMainChallengeLackOfSelfConfidence: String
    abstract val noMoreFreeUserConcernsLooseFocus: String
    abstract val noMoreFreeUserConcernsBeDepressed: String
    abstract val noMoreFreeUserConcernsBeStressed: String
    abstract val noMoreFreeUserConcernsWithdrawalSymptoms: String
    abstract val noMoreFreeUserConcernsStrongCravings: String
    abstract val noMoreFreeUserConcernsFailure: String
    abstract val noMoreFreeUserConcernsWeightGain: String
    abstract val noMoreFreeUserConcernsSocialMoments: String
    /**
     * Three numbered loading headers, 0 to 2, sharing one loading text. As with the other numbered
     * sets, the count exists only in the member names.
     */
    abstract val noMoreFreeLoadingViewHeader0: String
    abstract val noMoreFreeLoadingViewHeader1: String
    abstract val noMoreFreeLoadingViewHeader2: String
    abstract val noMoreFreeLoadingViewText: String
    abstract val noMoreFreeKwitWorksViewIntroText: String
    abstract val noMoreFreeKwitWorksViewUsersCellHeader: String
    abstract val noMoreFreeKwitWorksViewUsersCellText: String
    abstract val noMoreFreeKwitWorksViewKwittersCellHeader: String
    abstract val noMoreFreeKwitWorksViewKwittersCellText: String
    abstract val noMoreFreeKwitWorksViewFactText: String
    /**
     * The forecast intro is CharSequence; the four forecast labels below it are String.
     */
    abstract val noMoreFreeForecastViewIntroText: CharSequence
    abstract val noMoreFreeForecastViewMoneySavedText: String
    abstract val noMoreFreeForecastViewLifeExpectancyGainedText: String
    abstract val noMoreFreeForecastViewNonSmokedCigarettesText: String
    abstract val noMoreFreeForecastViewWaterSavedText: String
    /**
     * The paywall header embeds the user name. Later, the subscription price takes price and trial
     * info as separate Strings, and the subscription info takes an e-mail String.
     */
    abstract fun noMoreFreePaywallHeader(username: String): String
    abstract val noMoreFreePaywallMainMotivation: String
    abstract val noMoreFreePaywallMyGoal: String
    abstract val noMoreFreePaywallPhaseDescPreparation: String
    abstract val noMoreFreePaywallPhaseDescMaintenance: String
    abstract val noMoreFreePaywallRating: String
    abstract val noMoreFreePaywallFeaturesHeader: String
    abstract val noMoreFreePaywallFeaturesSubHeader: String
    abstract val noMoreFreePaywallFeature1: String
    abstract val noMoreFreePaywallFeature2: String
    abstract val noMoreFreePaywallFeature3: String
    abstract val noMoreFreePaywallFeature4: String
    abstract val noMoreFreePaywallFeature5: String
    abstract val noMoreFreePaywallMoneySavingsHeader: String
    abstract val noMoreFreePaywallMoneySavingsLabel: String
    abstract val noMoreFreePaywallMoneySavingsPeriod: String
    abstract fun noMoreFreePaywallSubscriptionPrice(price: String, trialInfos: String): String
    abstract val noMoreFreePaywallSubscriptionTrialInfos: String
    abstract val noMoreFreePaywallTrialButtonTitle: String
    abstract val noMoreFreePaywallCurrentDescriptionHeader: String
    abstract val noMoreFreePaywallSubscriptionPriceComparison: String
    abstract val noMoreFreePaywallTestimonialText: String
    abstract val noMoreFreePaywallTestimonialAuthor: String
    abstract val noMoreFreePaywallTestimonialAuthorSmokeFreePeriod: String
    abstract fun noMoreFreePaywallSubscriptionInfos(email: String): String

    /**
     * A motivation and its author are looked up by separate functions with the same kind of Int
     * index. An implementation has to keep the two index sets aligned, or a quote will be shown
     * with someone else's name.
     */
    abstract fun getMotivation(index: Int): String
    abstract fun getMotivationAuthor(index: Int): String
    abstract val startMotivation: String
    abstract val startPresentationDescription: String
    /**
     * Takes a feature number plus a TitledPart, so each numbered feature can supply several texts;
     * getPaywallWeeklyFeature further down follows the same pattern.
     */
    abstract fun getStartPresentationFeature(number: Int, part: TitledPart): String
    abstract fun getCPS0A4MotivationType(value: CessationMotivationType): String

    /**
     * Step descriptions are keyed by CPStep.Id. The page headers that follow are keyed by
     * CPPage.Id, with one function per screen code, so adding a screen means a new abstract
     * function, not a new argument value.
     */
    abstract fun getCPStepDescription(value: CPStep.Id): String
    abstract fun getCPPageHeaderS0A4(value: CPPage.Id): String
    abstract fun getCPPageHeaderS2A1(value: CPPage.Id): String
    abstract fun getCPPageHeaderS5A1(value: CPPage.Id): String
    abstract fun getCPPageHeaderS5A2(value: CPPage.Id): String
    abstract fun getCPPageHeaderS7A1(value: CPPage.Id): String
    abstract fun getCPPageHeaderS7A2(value: CPPage.Id): String
    abstract fun getCPPageHeaderS8A2(value: CPPage.Id): String

    abstract val cpPreparation6R3Name: String
    /**
     * Several texts per CPStep.Id: name, caption, evaluation header, presentation, and a feedback
     * header that also takes the user name. The evaluation header returns KwitDown, unlike its
     * String neighbours.
     */
    abstract fun getCPStepName(value: CPStep.Id): String
    abstract fun getCPStepCaption(value: CPStep.Id): String
    abstract fun getCPStepEvaluationP1Header(value: CPStep.Id): KwitDown
    abstract fun getCPStepPresentationContent(value: CPStep.Id): String
    abstract fun getCPStepFeedbackHeader(value: CPStep.Id, username: String): String
    /**
     * Feedback items are keyed by step and Int index; the header returns CharSequence and the
     * content String. The indices valid for each step are defined only inside implementations.
     */
    abstract fun getCPStepFeedbackItemHeader(stepId: CPStep.Id, index: Int): CharSequence
    abstract fun getCPStepFeedbackItemContent(stepId: CPStep.Id, index: Int): String
    abstract fun getS2A1FeedbackItemHeader(reason: ConsumptionReason): String
    /**
     * The Boolean selects between two content texts for the same ConsumptionReason, so a subclass
     * supplies two per reason. getCPMotivationFeedbackItem uses the same scheme with is7OrMore.
     */
    abstract fun getS2A1FeedbackItemContent(reason: ConsumptionReason, is10OrMore: Boolean): String
    abstract fun getS4A2Item(index: Int, part: TitledPart): String
    abstract fun getS4A2ItemLevel(index: Int): String
    abstract fun getS5A1Items(pageId: Int, index: Int): String
    /**
     * Returns CharSequence for an Estimation value. getCPS7A1FeedbackItems further down also takes
     * an Estimation but returns String.
     */
    abstract fun getCPS5A1Feedback(value: Estimation): CharSequence
    abstract fun getCPS5A2Item(page: CPPage.Id, item: Int): String
    abstract fun getCPS5A2P1SubHeader(value: CPPage.Id): String
    abstract fun getCPPresentation(page: Int, part: TitledPart): String
    /**
     * Receives the plus icon as CharSequence, so an implementation can place the icon inside its
     * sentence instead of only before or after it. The result is CharSequence so that the embedded
     * icon survives. The four cpPreparation functions that take iconPlus further down work the
     * same way.
     */
    abstract fun getCPPresentationItems(
        value: CPActivity.FullId,
        item: Int,
        iconPlus: CharSequence
    ): CharSequence

    /**
     * Both are keyed by page number, but the info text is String and the header CharSequence.
     */
    abstract fun getCPMotivationActivityInfo(page: Int): String
    abstract fun getCPMotivationActivityHeader(page: Int): CharSequence

    abstract fun getCPChoiceEvaluation(value: CPFeedbackScore): String
    abstract fun getCPCigaretteCategory(value: CPCigaretteCategory): String
    abstract fun getApprovalDegree(value: ApprovalDegree): String

    /**
     * Four lookups keyed by CPMotivationState: header, sub-header, sub-content, and a feedback
     * item with a Boolean switch. A new state value needs texts in all four.
     */
    abstract fun getMotivationFeedbackHeader(value: CPMotivationState): String
    abstract fun getMotivationSubFeedbackHeader(value: CPMotivationState): String
    abstract fun getMotivationSubFeedbackContent(value: CPMotivationState): String
    abstract fun getCPMotivationFeedbackItem(state: CPMotivationState, is7OrMore: Boolean): String
    /**
     * One confirmation text per DiaryEvent.Type. The type is nested inside DiaryEvent, so it is
     * written with its outer name.
     */
    abstract fun getDeletionConfirmation(value: DiaryEvent.Type): String
    /**
     * Both take a step number with no declared range; the valid steps are set by each
     * implementation.
     */
    abstract fun getSmokingConsciously(step: Int): String
    abstract fun getSmokingMindfully(step: Int): String
    /**
     * Keyed by three values at once: substitute class, presentation screen and part. A subclass
     * must return a text for each combination that callers request, and the result can be styled.
     */
    abstract fun getNRTPresentation(
        type: SubstituteTypeClass,
        screen: SubstitutePresentationScreen,
        part: TitledPart
    ): CharSequence

    /**
     * The provider name arrives as text, so it is built into the label as given; the fixed
     * provider buttons earlier in the class are separate properties.
     */
    abstract fun buttonSignInWithProvider(provider: String): String
    abstract fun buttonSignUpWithProvider(provider: String): String
    abstract fun getPaywallWeeklyFeature(number: Int, part: TitledPart): String
    /**
     * Fixed notification texts grouped by subject and by a D number in their names. The sets
     * differ in size and start: premium uses D1, D3 and D5, craving and patch use D1 to D3, and
     * gum and vape use D0 to D2.
     */
    abstract val notifPremiumD1: String
    abstract val notifPremiumD3: String
    abstract val notifPremiumD5: String
    abstract val notifCravingD1: String
    abstract val notifCravingD2: String
    abstract val notifCravingD3: String
    abstract val notifPatchD1: String
    abstract val notifPatchD2: String
    abstract val notifPatchD3: String
    abstract val notifGumD0: String
    abstract val notifGumD1: String
    abstract val notifGumD2: String
    abstract val notifVapeD0: String
    abstract val notifVapeD1: String
    abstract val notifVapeD2: String
    /**
     * Five variants, _v0 to _v4, each for D0 and D1. Choosing among the variants happens outside
     * this class, so a sixth variant needs a new member and the code that chooses to know about
     * it.
     */
    abstract val notifMotivationAfterRelapseD0_v0: String
    abstract val notifMotivationAfterRelapseD0_v1: String
    abstract val notifMotivationAfterRelapseD0_v2: String
    abstract val notifMotivationAfterRelapseD0_v3: String
    abstract val notifMotivationAfterRelapseD0_v4: String
    abstract val notifMotivationAfterRelapseD1_v0: String
    abstract val notifMotivationAfterRelapseD1_v1: String
    abstract val notifMotivationAfterRelapseD1_v2: String
    abstract val notifMotivationAfterRelapseD1_v3: String
    abstract val notifMotivationAfterRelapseD1_v4: String
    /**
     * Takes the offer, notification type, part, a formatted percentage and the user name. The
     * percentage is text, so rounding and the percent sign are decided before the call.
     */
    abstract fun getOfferNotif(
        offer: PremiumOffer,
        type: OfferNotifType,
        part: TitledPart,
        percentage: String,
        username: String
    ): String

    abstract val notifEnergy: String
    /**
     * The banner for an offer takes only the offer and the user name, with no percentage, unlike
     * getOfferNotif above.
     */
    abstract fun getOfferBanner(offer: PremiumOffer, username: String): String
    /**
     * Fixed CP preparation texts whose names carry their step, activity and page codes. The two P1
     * texts for S3A1 are typed differently, content CharSequence and header String, so callers
     * must keep the types apart.
     */
    abstract val cpPreparationS3A1P1Content: CharSequence
    abstract val cpPreparationS1R2FeedbackContent: String
    abstract val cpPreparationS1R2FeedbackHeader: String
    abstract val cpPreparationS3A1P1Header: String
    abstract val cpPreparationS3A1P2Header: String
    abstract val cpPreparationS3A1P2Content: String
    abstract val cpPreparationS3R2FeedbackHeader: String
    abstract val cpPreparationS3R2FeedbackContent: String
    abstract val cpPreparationS3A1P3Header: String
    abstract val cpPreparationS3A1P4Header: String
    abstract val cpPreparationS2R3FeedbackContent: String
    abstract val cpPreparationS2R3FeedbackHeader: String
    abstract val cpPreparationS2R4FeedbackContent: String
    abstract val cpPreparationS2R4FeedbackHeader: String
    abstract val cpPreparationS2R2FeedbackContent: String
    abstract val cpPreparationS2A1FeedbackContent: String
    abstract val cpPreparationS0A1FeedbackContent: String
    abstract val cpPreparationS0R1FeedbackContent: String
    abstract val cpPreparationS1A0FeedbackContent: String
    abstract val cpPreparationS1A1FeedbackT1I1: String
    abstract val cpPreparationS1A2FeedbackContent: String
    abstract val cpPreparationS1R1FeedbackContent: String
    abstract val cpPreparationS2A2FeedbackContent: String
    abstract val cpPreparationS1A2P2Header: String
    abstract val cpPreparationS1A2P2Info: String
    abstract val cpPreparationS2A2P2Header: String
    abstract val cpPreparationS2A2P3Header: String
    abstract val cpPreparationS2A2P4Header: String
    abstract val cpPreparationS2A2P4I6: String

    /**
     * Three item lookups by Int index, one per page. The item count for each page exists only
     * inside implementations.
     */
    abstract fun getCPS2A2P3Items(index: Int): String
    abstract fun getCPS2A2P4Items(index: Int): String
    abstract fun getCPS3A1P4Items(index: Int): String
    /**
     * Keyed by a belief, an estimation and a part together. A subclass has to cover each
     * combination that callers request.
     */
    abstract fun getCPS7A1FeedbackItems(
        belief: CPBeliefs,
        estimation: Estimation,
        part: TitledPart
    ): String

    abstract fun getCPS7A1Subfeedback(index: Int, part: TitledPart): String
    abstract fun getCPS8A2Subfeedback(index: Int): String
    /**
     * The Boolean response picks one of two contents for a page, while the header on the next line
     * depends on the page alone.
     */
    abstract fun getCPS8A2FeedbackItemContent(pageId: CPPage.Id, response: Boolean): String
    abstract fun getCPS8A2FeedbackItemHeader(value: CPPage.Id): String
    abstract val cpPreparationS2R1FeedbackContent: String
    abstract val cpPreparationS3R1FeedbackContent: String
    /**
     * Feedback headers that embed the user name, one function per step code. The matching contents
     * are fixed properties nearby.
     */
    abstract fun cpPreparationS0R1FeedbackHeader(username: String): String
    abstract fun cpPreparationS1R1FeedbackHeader(username: String): String
    abstract fun cpPreparationS2R1FeedbackHeader(username: String): String
    abstract fun cpPreparationS2R2FeedbackHeader(username: String): String
    abstract fun cpPreparationS3R1FeedbackHeader(username: String): String
    abstract val cpPreparationS4A2FeedbackI1Content: String
    abstract val cpPreparationS4A2FeedbackI2Content: String
    abstract val cpPreparationS4A2P1Header: String
    abstract val cpPreparationS4A3P1Header: String
    /**
     * Both take a number as String, so plural agreement with that number cannot be worked out from
     * the argument; the template holds one wording for every value.
     */
    abstract fun cpPreparationS4A3FeedbackContent(count: String): String
    abstract val cpPreparationS4A4P1Content: String
    abstract fun cpPreparationS4A4FeedbackContent(number: String): String
    abstract val cpPreparationS4A6P1Content: String
    abstract fun cpPreparationS4R1FeedbackHeader(username: String): String
    abstract val cpPreparationS4R1FeedbackContent: String
    abstract fun cpPreparationS4R2FeedbackHeader(username: String): String
    abstract val cpPreparationS4R2FeedbackContent: String

    /**
     * Three contents for comparing available and required energy: greater, equal and less. The
     * comparison itself is done outside this class, and only the result selects a text.
     */
    abstract val cpPreparationS4A1FeedbackI1Header: String
    abstract val cpPreparationS4A1FeedbackAvailableGreaterThanRequiredEnergyContent: String
    abstract val cpPreparationS4A1FeedbackAvailableEqualToRequiredEnergyContent: String
    abstract val cpPreparationS4A1FeedbackI2Header: String
    abstract val cpPreparationS4A1FeedbackAvailableLessThanRequiredEnergyContent: String
    abstract val cpPreparationS4A1P1Header: CharSequence
    abstract val cpPreparationS4A1P1Info: String
    abstract val cpPreparationS4A1P2Header: String
    abstract val cpPreparationS4A1P2Info: String
    abstract val cpPreparationS5A2FeedbackContent: String
    abstract fun cpPreparationS5R2FeedbackHeader(username: String): String
    abstract val cpPreparationS5R2FeedbackContent: String
    abstract val cpPreparationS5A2FeedbackHeader: String
    abstract val cpPreparationS5R1FeedbackHeader: String
    abstract val cpPreparationS5R1FeedbackContent: String
    abstract fun cpPreparationS6R2FeedbackHeader(username: String): String
    abstract val cpPreparationS6R2FeedbackContent: String
    abstract val cpPreparationS6A1FeedbackContent: String
    abstract val cpPreparationS6R1FeedbackHeader: String
    /**
     * The S7A2 feedback contents suffixed Y, N and YN are declared apart from one another but
     * share the CharSequence type.
     */
    abstract val cpPreparationS7A2FeedbackYContent: CharSequence
    abstract val cpPreparationS6R1FeedbackContent: String
    abstract val cpPreparationS6A1P3Header: String
    abstract val cpPreparationS6A1P2Header: String
    abstract val cpPreparationS6A1P2Info: String
    abstract val cpPreparationS8A2FeedbackContent: String
    abstract val cpPreparationS8R2FeedbackHeader: String
    abstract val cpPreparationS8R2FeedbackContent: String
    abstract val cpPreparationS8R1FeedbackHeader: String
    abstract val cpPreparationS8R1FeedbackContent: String
    abstract val cpPreparationS6R3FeedbackContent: String
    abstract val cpPreparationS6A1P3Info: String
    abstract val cpPreparationS7A2FeedbackNContent: CharSequence
    abstract val cpPreparationS6A1FeedbackHeader: String
    abstract val cpPreparationS7R1FeedbackContent: String
    abstract fun cpPreparationS7R1FeedbackHeader(username: String): String
    abstract val cpPreparationS7R2FeedbackContent: String
    abstract val cpPreparationS7R2FeedbackHeader: String
    abstract val cpPreparationS7A1FeedbackContent: String
    abstract val cpPreparationS6R3FeedbackHeader: String
    /**
     * Generic CP feedback templates. The activity-finished one takes extra content as text, and
     * the saved-time-and-money one takes money first, then time.
     */
    abstract fun cpFeedbackActivityFinishedContent(additionalContent: String): String
    abstract fun cpFeedbackSavedTimeContent(time: String): String
    abstract fun cpFeedbackSavedTimeAndMoneyContent(money: String, time: String): String
    abstract val cpFeedbackCongratulationHeader: String

    abstract val cpPreparationS3A3P2Header: String
    abstract val cpPreparationS3A3FeedbackHeader: String
    abstract val cpPreparationS3A3FeedbackContent: String
    abstract val cpPreparationS3A3P2Info: String
    abstract val cpPreparationS7A2FeedbackYNContent: CharSequence
    abstract val cpPreparationS0A3P1Header: CharSequence
    abstract val cpPreparationS0A3FeedbackContent: String
    abstract val cpPreparationS8A3P1Header: String
    abstract val cpPreparationS8A3FeedbackHeader: String
    abstract val cpPreparationS8A3FeedbackContent: CharSequence
    abstract val cpPreparationMotivationActivityFeedbackContent: String

    /**
     * Settings texts, mostly section headers and row labels. Those ending in Header and Value come
     * in pairs for each notification kind.
     */
    abstract val shareMailSubject: String
    abstract val shareQuitWithKwit: String
    abstract val settingsNotifications: String
    abstract val settingsNotifGeneralHeader: String
    abstract val settingsNotifDailyCheckinHeader: String
    abstract val settingsNotifDailyCheckinValue: String
    abstract val settingsNotifEnergyHeader: String
    abstract val settingsNotifEnergyValue: String
    abstract val settingsNotifDailyAffirmationHeader: String
    abstract val settingsNotifDailyAffirmationValue: String
    abstract val settingsNotifGoalsHeader: String
    /**
     * Parameters are declared end first, then start. A positional call with start first would
     * silently swap the two texts, so named arguments are the way to avoid that.
     */
    abstract fun settingsNotifNote(end: CharSequence, start: CharSequence): CharSequence

    abstract val settingsNotifGoalsValue: String
    abstract val settingsNotifKwitTipsHeader: String
    abstract val settingsNotifKwitTipsValue: String
    abstract val settingsNotifCommunityHeader: String
    abstract val settingsNotifActivePostHeader: String
    abstract val settingsNotifActivePostValue: String
    abstract val settingsNotifNewPostHeader: String
    abstract val settingsNotifNewPostValue: String
    abstract val settingsNotifExpertHeader: String
    abstract val settingsNotifExpertValue: String
    abstract val settingsAccountHeader: String
    abstract val settingsPackCost: String
    abstract val settingsCigPerPack: String
    abstract val settingsCigPerDay: String
    /**
     * Confirmation prompts for restarting the quit date, logging out and restarting are plain
     * texts; the buttons shown with them come from the button properties.
     */
    abstract val settingsRestartQuitDateAskConfirmation: String
    abstract val settingsLogout: String
    abstract val settingsRequestFeature: String
    abstract val settingsShareHeader: String
    abstract val settingsShare: String
    abstract val settingsJoinInstagram: String
    abstract val settingsLeaveReview: String
    abstract val settingsJoinCommunityHeader: String
    abstract val settingsContactSupport: String
    abstract val settingsContactSupportSubtitle: String
    abstract val settingsJoinFacebook: String
    abstract val settingsDeleteAccount: String
    abstract val settingsTermsOfServices: String
    abstract val settingsPremiumHeader: String
    abstract val settingsPrivacyPolicy: String
    abstract val settingsAboutKwitHeader: String
    abstract val settingsSpeciality: String
    abstract val settingsSchool: String
    abstract val settingsRestart: String
    abstract val settingsOldHabits: String
    abstract val settingsQuitDate: String
    abstract val settingsUnsubscribe: String
    abstract val settingsAppearance: String
    abstract val settingsScientificReferences: String
    abstract val settingsLogoutAskConfirmation: String
    abstract val settingsRestartAskConfirmation: String
    abstract val settingsPurchasesRestored: String
    abstract val settingsMyData: String
    abstract val settingsPersonalData: String
    abstract val settingsRegion: String
    abstract val settingsShareTrackingData: String
    abstract val settingsNotifScheduleTime: String
    abstract val settingsName: String
    abstract val settingsChangePassword: String
    abstract val settingsGender: String
    abstract val settingsAccountDetail: String
    abstract val settingsBirthyear: String
    abstract val settingsActivationCode: String
    abstract val confirmationPasswordChanged: String
    abstract val confirmationMailChanged: String
    abstract val confirmationNameChanged: String
    abstract val confirmationPackCostChanged: String

    /**
     * Diary event templates that each take a single value as already formatted String, such as a
     * level, count, category, product name or amount.
     */
    abstract fun diaryEnergyLevelUp(level: String): String
    abstract fun diaryUnlockableGoals(count: String): String
    abstract fun diaryGoalAchieved(category: String): String
    abstract fun diaryUserLeveledUp(level: String): String
    abstract fun diaryVapeStarted(name: String): String
    abstract fun diaryVapeFinished(name: String): String
    abstract fun diaryPackCostChanged(amount: String): String
    abstract val diaryFullHistoryGuidance: String
    abstract val diaryWelcomeExplanation: String
    abstract val diaryDailyCheckin: String
    abstract val diaryCravingOvercome: String
    abstract val diaryCigaretteSmoked: String
    abstract val diaryPatchApplied: String
    abstract val diaryYourDebut: String
    abstract val diaryNotifInvitation: String
    abstract val diaryMemoryWritten: String
    abstract val diaryMotivationPicked: String
    abstract val diaryUnlockableGoal: String
    abstract val diaryPersonalGoalAchieved: String
    abstract val diaryMemoryDeletionAskConfirmation: String
    abstract val diaryBreathingExerciseCompleted: String
    abstract val diaryAppUpdateAvailable: String

    /**
     * Article texts. The read-date label and the up-to-date disclaimer take a formatted date
     * String.
     */
    abstract val exploreArticleRatingHeader: String
    abstract val exploreArticleRatingInstructionsLabel: String
    abstract val exploreArticleReadingStatusEndedLabel: String
    abstract val exploreArticleReadingStatusStartedLabel: String
    abstract val exploreArticleReadingStatusNotStartedLabel: String
    abstract val exploreArticleMarkAsReadHeader: String
    abstract val exploreArticleMarkAsReadInstructionsLabel: String
    abstract fun exploreArticleReadDateLabel(date: String): String
    abstract fun exploreContentUpToDateDisclaimer(date: String): String

    abstract val cpPreparationPresentationContent: String
    abstract val cpPreparationIFeelLikeSmokingPresentationHeader: String
    abstract val cpPreparationIFeelLikeSmokingPresentationContent: String
    abstract val cpMaintenancePresentationP1Header: String
    abstract val cpMaintenancePresentationP1Content: String
    abstract val cpMaintenancePresentationP2Header: String
    abstract val cpMaintenancePresentationP2Content: String
    /**
     * getAgeGroup maps an AgeGroup value. getInputPhaseSelector needs a CPPhase.Id and a part, so
     * each phase can offer several texts.
     */
    abstract fun getAgeGroup(value: AgeGroup): String
    abstract fun getInputPhaseSelector(phase: CPPhase.Id, part: TitledPart): String
    abstract val dashboardDailyCheckinStreakSubtitle: String
    abstract val dashboardDailyCheckinStreakHeader: String
    abstract val dashboardDailyCheckin: String
    abstract val dashboardHeader: String
    abstract val dashboardAvatarTooltipMessage: String
    abstract val dashboardCigarettesHeaderShort: String
    abstract val dashboardCigarettesPacksHeaderShort: String
    abstract val dashboardLifeHeaderShort: String
    abstract val dashboardTimeSavedHeaderShort: String
    abstract val dashboardStatisticsHeader: String
    abstract val dashboardInviteFriends: String
    /**
     * The money header takes the currency as text. The energy unit returns KwitDown from a
     * CharSequence value.
     */
    abstract fun dashboardMoneyHeaderShort(currency: String): String
    abstract fun dashboardStatsEnergyHeaderUnit(value: CharSequence): KwitDown

    /**
     * Singular and plural duration are separate functions, each taking the duration as String, so
     * the caller picks one. For 1 minute it would call the singular one, for 3 the plural one.
     */
    abstract fun breathingExerciseDurationSingular(duration: String): String
    abstract fun breathingExerciseDurationPlural(duration: String): String
    abstract fun breathingExerciseRepeatCount(count: String): String

    abstract val cravingStrategyPicker: String
    abstract val cravingStrategyPickerHeader: String
    abstract val cravingStrategyPickerPast: String
    /**
     * The hour arrives as a formatted String, so 12- or 24-hour notation is the caller's choice.
     */
    abstract fun dailyCheckinNotifRequestMorning(hour: String): String
    abstract fun dailyCheckinNotifRequestEvening(hour: String): String
    abstract val dailyCheckinNotifRequestHeader: String
    abstract val dailyCheckinNotifRequestInstructions: String
    abstract val dailyCheckinDetailFeelings: String
    abstract val dailyCheckinDetailConfidence: String
    abstract val dailyCheckinDetailNote: String
    abstract val dailyCheckinDetailFeelingCategory: String
    /**
     * Keyed by index, time of day and part, plus a name to embed. A morning and an evening text
     * can differ for the same index, and the valid indices are defined by implementations.
     */
    abstract fun getDailyCheckinNotification(
        index: Int,
        isMorning: Boolean,
        part: TitledPart,
        name: String
    ): String
    abstract val dailyCheckinNotifRequestDescription: CharSequence
    abstract val dailyCheckinNotifRequestDeactivatedHeader: String
    abstract val dailyCheckinNotifRequestDeactivatedMessage: String
    abstract val dailyCheckinSummaryTitle: String
    abstract val dailyCheckinNoteTitle: String
    abstract val dailyCheckinNoteInstructions: String
    abstract val dailyCheckinFeelingCategoriesTitle: String
    abstract val dailyCheckinFeelingCategoriesInstructions: String
    abstract val dailyCheckinFeelingCategoriesIndifferent: String
    abstract val dailyCheckinFeelingTitle: String
    abstract val dailyCheckinFeelingInstructions: String
    abstract val dailyCheckinConfidenceTitle: String
    abstract val dailyCheckinConfidenceInstructions: String
    abstract val dailyCheckinConfidenceExportHeader: String
    /**
     * Three hint sets, generic, evening and morning, each addressed by its own Int index. Their
     * sizes are independent.
     */
    abstract fun getDailyCheckinNoteHintGeneric(index: Int): String
    abstract fun getDailyCheckinNoteHintEvening(index: Int): String
    abstract fun getDailyCheckinNoteHintMorning(index: Int): String
    abstract val dailyCheckinPresentationText: String
    abstract val dailyCheckinPresentationSubFeelings: String
    abstract val dailyCheckinPresentationTitle: String
    abstract val dailyCheckinPresentationTextForExistingUser: CharSequence
    abstract val dailyCheckinPresentationTitleForExistingUser: String
    /**
     * Onboarding texts in Header and Text pairs. onboardingShakePhoneText alone among them is
     * CharSequence.
     */
    abstract val onboardingCravingLightIntensityHeader: String
    abstract val onboardingCravingLightIntensityText: String
    abstract val onboardingCravingLightResistStrategyHeader: String
    abstract val onboardingCravingLightResistStrategyText: String
    abstract val onboardingCravingLightSmokeStategyHeader: String
    abstract val onboardingCravingLightSmokeStategyText: String
    abstract val onboardingCravingLightDateHeader: String
    abstract val onboardingCravingLightDateText: String
    abstract val onboardingShakePhoneHeader: String
    abstract val onboardingShakePhoneText: CharSequence
    abstract val onboardingPlusScreenCravingHeader: String
    abstract val onboardingPlusScreenCravingText: String
    abstract val onboardingPlusScreenNRTHeader: String
    abstract val onboardingPlusScreenNRTText: String
    abstract val onboardingPlusScreenSmokedHeader: String
    abstract val onboardingPlusScreenSmokedText: String
    abstract val onboardingPlusScreenResistedHeader: String
    abstract val onboardingPlusScreenResistedText: String
    abstract val onboardingPlusScreenBreathingHeader: String
    abstract val onboardingPlusScreenBreathingText: String
    abstract val onboardingPlusScreenMotivationHeader: String
    abstract val onboardingPlusScreenMotivationText: String
    abstract val onboardingPlusScreenMemoryHeader: String
    abstract val onboardingPlusScreenMemoryText: String
    /**
     * Context title per full activity id. getCPActivityName and getCPActivityPresentationContent
     * further down take the same type.
     */
    abstract fun getCPContextTitle(value: CPActivity.FullId): String
    abstract val dailyAffirmationPresentationViewText: String
    abstract val dailyAffirmationPresentationViewHeader: String
    /**
     * Daily affirmation by Int index. The available count is not exposed, so a caller that picks
     * one must know the range the implementation defines.
     */
    abstract fun getDailyAffirmation(index: Int): String
    abstract val dailyAffirmationNotifBody: String
    abstract val dailyAffirmationAskForNotificationsViewHeader: String
    abstract val dailyAffirmationAskForNotificationsViewText: String
    abstract val dailyAffirmationDetailViewCaption: String
    /**
     * ReasonToChange is imported from an Android feature package, while every other model type
     * here comes from the model or stdlib packages, so this class depends on that feature package.
     */
    abstract fun getReasonToChange(value: ReasonToChange): String
    abstract val personalGoalsTypeMoneyUnlockableNotifBody: String
    abstract val personalGoalsUnlockableGroupedNotifBody: String
    abstract val personalGoalsTypeMoneyUnlockableGroupedNotifBody: String
    /**
     * Halfway notification bodies: the second single body embeds the user name, and the grouped
     * bodies are two fixed texts.
     */
    abstract val personalGoalsTypeTimeHalfwayNotifBody1: String
    abstract fun personalGoalsTypeTimeHalfwayNotifBody2(username: String): String
    abstract val personalGoalsTypeTimeHalfwayGroupedNotifBody1: String
    abstract val personalGoalsTypeTimeHalfwayGroupedNotifBody2: String
    /**
     * bpcoSurvey texts: notification, presentation, page headers for each question, and feedback
     * for the at-risk and not-at-risk outcomes. Deciding the outcome happens outside this class.
     */
    abstract val bpcoSurveyNotifHeader: String
    abstract val bpcoSurveyNotifBody: String
    abstract val bpcoSurveyNotifRequestHeader: String
    abstract val bpcoSurveyNotifRequestContent: String
    abstract val bpcoSurveyPresentationHeader: String
    abstract val bpcoSurveyPresentationContent: String
    abstract val bpcoSurveyPresentationStartButtonText: String
    abstract val bpcoSurveyAgeCategoryPageHeader: String
    abstract val bpcoSurveyChoiceAgeLessThan40: String
    abstract val bpcoSurveyChoiceAgeMoreThan40: String
    abstract val bpcoSurveyGenderPageHeader: String
    abstract val bpcoSurveyKnowledgePageHeader: String
    abstract val bpcoSurveyDailyCoughPageHeader: String
    abstract val bpcoSurveyLooseCoughPageHeader: String
    abstract val bpcoSurveyShortnessOfBreathPageHeader: String
    abstract val bpcoSurveyDiaryEventHeader: String
    abstract val bpcoSurveyNotAtRiskFeedbackHeader: String
    abstract val bpcoSurveyNotAtRiskFeedbackCongratulationHeader: String
    abstract val bpcoSurveyNotAtRiskFeedbackContent: String
    abstract val bpcoSurveyAtRiskFeedbackHeader: String
    abstract val bpcoSurveyAtRiskFeedbackContent: String
    abstract val bpcoSurveyAtRiskLearnMoreButton: String
    /**
     * Reminder texts that follow the survey: a notification, a context header and pages, of which
     * the consultation page header is CharSequence.
     */
    abstract val bpcoMeetDoctorReminderNotifHeader: String
    abstract val bpcoMeetDoctorReminderNotifBody: String
    abstract val bpcoReminderContextHeader: String
    abstract val bpcoReminderMedicalConsultationPageHeader: CharSequence
    abstract val bpcoReminderRespiratoryExaminationPageHeader: String
    abstract val bpcoReminderRespiratoryExaminationDoneFeedbackHeader: String
    abstract val bpcoReminderNoRespiratoryExaminationDoneFeedbackHeader: String
    /**
     * Reward texts, with separate singular and plural level-up labels. The caller picks one by
     * count, since neither takes an argument.
     */
    abstract val rewardLevelUpInfo: String
    abstract val rewardXPGainInfo: String
    abstract val rewardHeader: String
    abstract val rewardXPGainLabel: String
    abstract val rewardLevelUpSingularLabel: String
    abstract val rewardLevelUpPluralLabel: String

    abstract val cpRestartStepConfirmationAlertMessage: String
    abstract val cpRestartActivityConfirmationAlertMessage: String
    /**
     * Keyed by topic, screen number and part, plus a user name. The result is CharSequence so an
     * implementation can style it.
     */
    abstract fun getWhatsNew(
        topic: WhatsNewTopic,
        screen: Int,
        part: TitledPart,
        username: String
    ): CharSequence
    /**
     * Community feedback texts, deletion prompts and placeholders as fixed properties.
     */
    abstract val communityLeaveFeedbackText: String
    abstract val communityReportFeedbackText: String
    abstract val communityCommentDeletionConfirmationAlertMessage: String
    abstract val communityPostCommentDeletedText: String
    abstract val communityPostDetailEmptyText: String
    abstract val communityResponsePlaceholder: String
    abstract val communityPostDeletionAlertMessage: String
    abstract val communityAnonymousUserName: String
    abstract val communityExpertMessageDeletedText: String

    /**
     * Placeholders and context headers for the new-post form, and empty-state texts for the
     * no-bookmark and no-post cases.
     */
    abstract val communityNewPostTitlePlaceholder: String
    abstract val communityNewPostMessagePlaceholder: String
    abstract val communityNewPostCategoryPickerPlaceholder: String
    abstract val communityNewPostTitleContextHeader: String
    abstract val communityNewPostMessageContextHeader: String
    abstract val communityNewPostCategoryPickerContextHeader: String
    abstract val communityPostsEmptyStateNoBookmarkText: String
    abstract val communityPostsEmptyStateNoBookmarkHeader: String
    abstract val communityPostsEmptyStateNoPostText: String
    abstract val communityPostsEmptyStateNoPostHeader: String

    /**
     * Four numbered card texts and four descriptions, 0 to 3, as separate properties. Code that
     * shows them by position must stay in step with these names.
     */
    abstract val communityPresentationViewHeader: String
    abstract val communityPresentationViewDiscoverButtonTitle: String
    abstract val communityPresentationCardText0: String
    abstract val communityPresentationCardText1: String
    abstract val communityPresentationCardText2: String
    abstract val communityPresentationCardText3: String
    abstract val communityPresentationDescription0: String
    abstract val communityPresentationDescription1: String
    abstract val communityPresentationDescription2: String
    abstract val communityPresentationDescription3: String
    /**
     * Ten loading texts, 0 to 9, declared as properties rather than reached by an index function,
     * so cycling through them needs a list built by the caller.
     */
    abstract val communityJoinGroupLoadingText0: String
    abstract val communityJoinGroupLoadingText1: String
    abstract val communityJoinGroupLoadingText2: String
    abstract val communityJoinGroupLoadingText3: String
    abstract val communityJoinGroupLoadingText4: String
    abstract val communityJoinGroupLoadingText5: String
    abstract val communityJoinGroupLoadingText6: String
    abstract val communityJoinGroupLoadingText7: String
    abstract val communityJoinGroupLoadingText8: String
    abstract val communityJoinGroupLoadingText9: String
    abstract val communityJoinGroupPresentationHeader: String
    abstract val communityJoinGroupPresentationText: String

    /**
     * Interest labels for choosing a group. The post category titles below use a similar but
     * separate set of members.
     */
    abstract val communityJoinGroupInterestCelebration: String
    abstract val communityJoinGroupInterestGeneral: String
    abstract val communityJoinGroupInterestSleep: String
    abstract val communityJoinGroupInterestFear: String
    abstract val communityJoinGroupInterestHealthyHabits: String
    abstract val communityJoinGroupInterestLapsesRelapses: String

    abstract val communityPostSortByFilterMostPopularTitle: String
    abstract val communityPostSortByFilterMostRecentTitle: String

    abstract val communityPostCategoryGeneralTitle: String
    abstract val communityPostCategoryAllTitle: String
    abstract val communityPostCategoryCravingsTitle: String
    abstract val communityPostCategoryFearsTitle: String
    abstract val communityPostCategoryHealthTitle: String
    abstract val communityPostCategoryLapseRelapseTitle: String
    abstract val communityPostCategorySleepTitle: String
    abstract val communityPostCategoryCelebrationTitle: String
    abstract val communityPostCategoryHealthyHabitsTitle: String

    /**
     * Rules screen texts: a header, an intro, five rule items and the accept button title.
     */
    abstract val communityRulesViewHeader: String
    abstract val communityRulesViewText: String
    abstract val communityRulesViewHateSpeechItemText: String
    abstract val communityRulesViewKindnessItemText: String
    abstract val communityRulesViewParticipationItemText: String
    abstract val communityRulesViewPrivacyItemText: String
    abstract val communityRulesViewPromotionItemText: String
    abstract val communityRulesViewAcceptButtonTitle: String

    abstract val communityAreaSupportNoGroupBody: String
    abstract val communityAreaExpertHeader: String
    abstract val communityAreaExpertBody: String
    abstract val communityAreaSupportGroupHeader: String
    abstract val communityAreaSupportGroupBody: String

    abstract val communityExpertChatInfoBannerText: String
    abstract val communitySupportGroupInfoBannerText: String
    abstract val communityMyGroup: String
    abstract val communityMembersListMyGroup: String
    abstract val communityMembersListKwitTeam: String
    /**
     * Adds an expired suffix around the user name as given; the username is passed in as String.
     */
    abstract fun communityMemberExpiredSuffix(username: String): String

    /**
     * Leave and report reasons are separate sets, each with its own detail headers. Adding a
     * reason means new members here.
     */
    abstract val communityLeaveReasonDislike: String
    abstract val communityLeaveReasonOther: String
    abstract val communityLeaveReasonSpam: String
    abstract val communityLeaveReasonUnsafe: String
    abstract val communityLeaveReasonUseless: String
    abstract val communityPostDeletionConfirmationAlertMessage: String
    abstract val communityDeleteMessageMenuItemTitle: String
    abstract val communityLeaveGroupActionBlockHeader: String
    abstract val communityLeaveGroupActionBlockText: String
    abstract val communityLeaveGroupConfirmationHeader: String
    abstract val communityLeaveGroupConfirmationText: String
    abstract val communityLeaveProcessReasonHeader: String
    abstract val communityLeaveProcessReasonDetailCommonHeader: String
    abstract val communityLeaveProcessReasonUnsafeDetailHeader: String
    abstract val communityLeaveProcessReasonSpamDetailHeader: String
    abstract val communityLeaveProcessReasonDislikeDetailHeader: String
    abstract val communityLeaveProcessReasonUselessDetailHeader: String
    abstract val communityLeaveProcessReasonOtherDetailHeader: String
    abstract val communityReportReasonAbuse: String
    abstract val communityReportReasonOther: String
    abstract val communityReportReasonPersonalData: String
    abstract val communityReportReasonSelfHarm: String
    abstract val communityReportReasonSpam: String
    abstract val communityReportProcessPostReasonHeader: String
    abstract val communityReportProcessCommentReasonHeader: String
    abstract val communityReportProcessOtherReasonHeader: String
    abstract val communityReportCommentMenuItemTitle: String
    abstract val communityDeleteCommentMenuItemTitle: String
    abstract val communityExpertChatInfoBannerTitle: String
    abstract val communitySupportGroupInfoBannerTitle: String
    abstract val communityExpertChatEmptyStateText: String
    abstract val communityChatWriteAPostButtonTitle: String
    abstract val communityNewCommentsBannerText: String
    abstract val communityNewMessagesBannerText: String

    /**
     * Takes the time to complete and its unit as separate Strings, so the caller decides the
     * unit's grammatical form.
     */
    abstract fun surveyDiaryEventTimeToCompleteText(timeToComplete: String, unit: String): String
    abstract val surveyDiaryEventLaunchSurveyButtonTitle: String

    /**
     * A testimonial and its author use parallel Int indices, so an implementation has to keep them
     * aligned.
     */
    abstract fun getTestimonial(index: Int): String
    abstract fun getTestimonialAuthor(index: Int): String
    abstract fun getWinbackPaywallShortTermFeature(index: Int, part: TitledPart): String
    abstract val androidPressBackToExit: String
    /**
     * Unsubscribe flow texts: headers for the reason, other reason and unsubscribe steps, plus the
     * unsubscribe content.
     */
    abstract val accountUnsubscribeProcessUnsubscribeHeader: String
    abstract val accountUnsubscribeProcessReasonHeader: String
    abstract val accountUnsubscribeProcessOtherReasonHeader: String
    abstract val accountUnsubscribeProcessUnsubscribeContent: String
    /**
     * Reasons come from the AccountDeletionReason type, and the transition contents below are
     * fixed texts whose names match particular reasons. A new reason may need a new content member
     * too.
     */
    abstract fun getAccountDeletionReason(value: AccountDeletionReason): String
    abstract val accountDeletionProcessTransitionAnotherAppContent: String
    abstract val accountDeletionProcessTransitionGoodbyeHeader: String
    abstract val accountDeletionProcessTransitionSorryHeader: String
    abstract val accountDeletionProcessTransitionTooManyGlitchesContent: String
    abstract val accountDeletionProcessTransitionTooExpensiveContent: String
    abstract val accountDeletionProcessTransitionSmokingAgainContent: String
    abstract val accountDeletionProcessTransitionQuitSmokingContent: String
    abstract val accountDeletionProcessAnotherAppHeader: String
    abstract val accountDeletionProcessOtherReasonHeader: String
    abstract val accountDeletionProcessAnotherAppMainReasonHeader: String
    abstract val accountDeletionProcessDeletionHeader: String
    abstract val accountDeletionProcessReasonHeader: String
    abstract val accountDeletionProcessDeletionContent: String
    /**
     * One text per AccountDeletionAnotherAppReason value, used for a follow-up question after the
     * main reason.
     */
    abstract fun getAccountDeletionAnotherAppReason(value: AccountDeletionAnotherAppReason): String
    abstract val buttonAbout: String
    /**
     * Embeds the given reference in a sentence; the reference arrives as text and is placed as
     * given.
     */
    abstract fun commonTrackingId(reference: String): String
    abstract val accountRequestHeader: String
    abstract val accountRequestSecureData: String
    abstract val accountRequestBackupAndSync: String
    abstract val accountRequestPremiumForLife: CharSequence
    abstract val accountRequestFreeCost: CharSequence

    /**
     * Billing texts. billingIssueInfo takes count and unit as separate CharSequence values, while
     * the 24-hour case is a fixed property of its own.
     */
    abstract val genericEmptyStateViewErrorMessage: String
    abstract val billingIssueTitle: String
    abstract val billingIssueDescription: CharSequence
    abstract val billingIssueInfoLast24h: String
    abstract fun billingIssueInfo(count: CharSequence, unit: CharSequence): CharSequence
    abstract val configInfoNrtTypePicker: String
    abstract val configInfoPatch: String
    abstract val configInfoGum: String
    abstract val configInfoVape: String

    /**
     * The activity duration takes unit first and value second, the reverse of
     * paywallTrialTemplate's count-then-unit order, so positional calls need care.
     */
    abstract fun getCPActivityName(value: CPActivity.FullId): String
    abstract fun getCPActivityPresentationContent(value: CPActivity.FullId): CharSequence
    abstract val cpPreparationActivityPresentationSubHeader: String
    abstract fun cpPreparationActivityDuration(unit: String, value: String): String
    abstract fun cpPreparationActivityCompletedOn(date: String): String

    abstract val cpPreparationDashboardHeader: String
    abstract val cpPreparationEvaluationP2Header: String
    abstract val cpPreparationEvaluationP3Header: String
    abstract val cpPreparationEvaluationFeedbackHeader: String
    abstract val cpPreparationEvaluationFeedbackContent: String

    abstract val cpPreparationPresentationHeader: String

    abstract val cpPreparationS0A4PresentationSubHeader: String

    /**
     * cpCravingDescription takes time first, then type, both CharSequence. The category template
     * takes the type alone.
     */
    abstract fun cpCravingCategory(type: CharSequence): CharSequence
    abstract fun cpCravingDescription(
        time: CharSequence,
        type: CharSequence
    ): CharSequence

    abstract val cpPlusButtonTipsPresentationHeader: String
    /**
     * Both take the plus icon as CharSequence so the icon can sit inside the text, and both return
     * CharSequence to keep it.
     */
    abstract fun cpPlusButtonTipsPresentationContent(iconPlus: CharSequence): CharSequence
    abstract fun cpPreparationS1A1P1EmptyState(iconPlus: CharSequence): CharSequence

    /**
     * Takes the step as CharSequence, so a styled step name can go into the header.
     */
    abstract fun cpPreparationEvaluationP1Header(step: CharSequence): CharSequence
    abstract fun cpPreparationS1A0P1Content(iconPlus: CharSequence): CharSequence
    /**
     * S3A2 feedback is split into three tabs, T1 to T3, each with a header, content and two items.
     * Only the P1 and P2 contents are CharSequence.
     */
    abstract val cpPreparationS3A2FeedbackT1Header: String
    abstract val cpPreparationS3A2FeedbackT1Content: String
    abstract val cpPreparationS3A2FeedbackT1I1: String
    abstract val cpPreparationS3A2FeedbackT1I2: String
    abstract val cpPreparationS3A2FeedbackT2Header: String
    abstract val cpPreparationS3A2FeedbackT2Content: String
    abstract val cpPreparationS3A2FeedbackT2I1: String
    abstract val cpPreparationS3A2FeedbackT2I2: String
    abstract val cpPreparationS3A2FeedbackT3I1: String
    abstract val cpPreparationS3A2FeedbackT3Header: String
    abstract val cpPreparationS3A2FeedbackT3Content: String
    abstract val cpPreparationS3A2FeedbackT3I2: String
    abstract val cpPreparationS3A2P1Content: CharSequence
    abstract val cpPreparationS3A2P1Header: String
    abstract val cpPreparationS3A2P2Content: CharSequence
    abstract val cpPreparationS3A2P2Header: String
    abstract val cpPreparationS3A2P3Header: CharSequence
    abstract val cpPreparationS3A2P3I1: String
    abstract val cpPreparationS3A2P3I2: String

    /**
     * Tabs are addressed by Int and part, so each tab can give a title and a body. The number of
     * tabs is defined by implementations.
     */
    abstract fun getCPS1A1FeedbackTab(tab: Int, part: TitledPart): String

    /**
     * Purchase outcome texts: one success text and two errors, for cancelled and invalid
     * purchases.
     */
    abstract val purchaseSuccessFeedback: String
    abstract val purchaseCancelledError: String
    abstract val purchaseInvalidError: String

    /**
     * Texts for skipping the programme: a confirmation, a footer button, and seven reasons, with a
     * separate header for the free-text other reason.
     */
    abstract val skipCPAskConfirmationAlertMessage: String
    abstract val skipCPDashboardFooterButtonTitle: String
    abstract val skipCPReasonHeader: String
    abstract val skipCPReasonDontGetItsPurpose: String
    abstract val skipCPReasonDontGetWhatItIs: String
    abstract val skipCPReasonDontLikeActivities: String
    abstract val skipCPReasonNotAdapted: String
    abstract val skipCPReasonNotConcrete: String
    abstract val skipCPReasonReadyToStop: String
    abstract val skipCPReasonOther: String
    abstract val skipCPReasonOtherHeader: String

    /**
     * Miscellaneous fixed texts, including a dedicated yes and no pair for choices, apart from
     * buttonYes and buttonNo.
     */
    abstract val tabadoMigrationHeader: String
    abstract val tabadoMigrationBody: String
    abstract val themePickerInstructions: String
    abstract val yesNoChoiceYes: String
    abstract val yesNoChoiceNo: String

    abstract val mediproPresentationHeader: String
    abstract val mediproPresentationText: CharSequence
    abstract val mediproFirstName: String
    abstract val mediproLastName: String
    abstract val mediproPhoneNumber: String
    abstract val mediproMoreInfo: String
    abstract val mediproLegalText: String
    /**
     * A link held as a localized String, so each language can point to its own page; nothing here
     * checks that the value is a well-formed URL.
     */
    abstract val mediproLegalTextURL: String
    abstract val mediproRegistrationCompletedHeader: String
    abstract val mediproRegistrationCompletedText: String
    abstract val mediproDiaryHeader: String
    abstract val mediproDiaryText: String

    /**
     * Two page headers for an account number and a birth date form.
     */
    abstract val gsmcAccountNumberPageHeader: String
    abstract val gsmcBirthDatePageHeader: String

    /**
     * Section headers for the avatar builder: backgrounds, avatars and accessories, each a plain
     * String.
     */
    abstract val avatarBuilderBackgroundsSectionHeader: String

    abstract val avatarBuilderAvatarsSectionHeader: String

    abstract val avatarBuilderAccessoriesSectionHeader: String
}
