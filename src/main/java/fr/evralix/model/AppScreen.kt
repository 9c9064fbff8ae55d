/*
 * Names the app's screens as typed string wrappers, each AppScreen holding one screen name in
 * asString. The companion keeps fixed names as properties, built once when the companion is first
 * used. It also has factory functions that build a name at call time by joining a fixed prefix to
 * text taken from the argument. Two AppScreen values are equal exactly when their strings are
 * equal, so a fixed constant and a built value with the same text are interchangeable wherever
 * screens are compared.
 */
package fr.evralix.model

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalKey
import fr.evralix.stdlib.extensions.capitalizedAscii

@JvmInline value class AppScreen(val asString: String) {

    /**
     * Every val here is a shared instance created when the companion is initialised. Each fun call
     * makes a new value, which still equals any other value built from the same string.
     */
    companion object {
        // Onboarding
        val start = AppScreen("start")
        val startAnimationFirstScreenMessage = AppScreen("startAnimationFirstScreenMessage")
        val startAnimationSecondScreenFirstMessage = AppScreen("startAnimationSecondScreenFirstMessage")
        val startAnimationSecondScreenSecondMessage = AppScreen("startAnimationSecondScreenSecondMessage")
        val startAnimationSecondScreenThirdMessage = AppScreen("startAnimationSecondScreenThirdMessage")
        val startAnimationThirdScreenFirstMessage = AppScreen("startAnimationThirdScreenFirstMessage")
        val appDescription = AppScreen("appDescription")
        val signUp = AppScreen("signUp")
        val otherSignUpMethods = AppScreen("otherSignUpMethods")
        val login = AppScreen("login")
        val otherLoginMethods = AppScreen("otherLoginMethods")
        val forgottenPassword = AppScreen("forgottenPassword")
        val legalConsent = AppScreen("legalConsent")
        val dataDownload = AppScreen("dataDownload")
        val whatsNew = AppScreen("whatsNew")
        val notifInvitation = AppScreen("notifInvitation")
        val billingIssue = AppScreen("billingIssue")

        // Home (Dashboard+Journal)
        val dashboard = AppScreen("dashboard")
        /**
         * The result is "dashboard" followed by type.name passed through capitalizedAscii, so two
         * types give the same screen only if those transformed names match. It shares the
         * "dashboard" prefix with dashboardDetail, which stays a separate fixed name.
         */
        fun dashboardCaracDetail(type: DashboardStatisticType) = AppScreen("dashboard${type.name.capitalizedAscii}")
        val dashboardDetail = AppScreen("dashboardDetail")
        val nextGoalsList = AppScreen("nextGoalsList")
        /**
         * Kotlin lets this property and the goalUnlock function below share a name: a bare
         * goalUnlock reads this fixed value, while goalUnlock(goal) calls the factory.
         */
        val goalUnlock = AppScreen("goalUnlock")
        /**
         * Built from goal.string rather than a name property, so the screen text follows whatever
         * string the GoalKey carries, run through capitalizedAscii after the "goalDetail" prefix.
         */
        fun goalDetail(goal: GoalKey) = AppScreen("goalDetail${goal.string.capitalizedAscii}")
        fun goalUnlock(goal: GoalKey) = AppScreen("goalUnlock${goal.string.capitalizedAscii}")
        val diary = AppScreen("diary")
        val logDetail = AppScreen("logDetail")
        val dailyAffirmationDetail = AppScreen("dailyAffirmationDetail")
        /**
         * Uses cat.name after capitalizedAscii, giving one goalsList screen per category value.
         */
        fun goalsList(cat: GoalCategory) = AppScreen("goalsList${cat.name.capitalizedAscii}")
        val plusScreen = AppScreen("plusScreen")
        val motivationCard = AppScreen("motivationCard")

        // Log creation
        val memoryForm = AppScreen("memoryForm")
        val patchPicker = AppScreen("patchPicker")
        val gumPicker = AppScreen("gumPicker")
        val startRefillPicker = AppScreen("startRefillPicker")
        val finishRefillPicker = AppScreen("finishRefillPicker")
        val substituteTypePicker = AppScreen("substituteTypePicker")
        val configDosage = AppScreen("configDosage")
        val configName = AppScreen("configName")
        val configCost = AppScreen("configCost")
        val configDuration = AppScreen("configDuration")
        val configQuantity = AppScreen("configQuantity")
        val configType = AppScreen("configType")
        val configContenance = AppScreen("configContenance")
        /**
         * Unlike the other factories, the template inserts type through its toString() and applies
         * no capitalizedAscii. The type text comes first, with the fixed word as the suffix, so
         * changing SubstituteType's toString changes these screen names.
         */
        fun nrtConfig(type: SubstituteType) = AppScreen("${type}Configurations")
        /**
         * Same construction as nrtConfig with the suffix "Presentation", so both screens for one
         * type start with identical text.
         */
        fun nrtPresentation(type: SubstituteType) = AppScreen("${type}Presentation")

        // DailyCheckin
        val dailyCheckinFeelingCategory = AppScreen("dailyCheckinFeelingCategory")
        val dailyCheckinFeelings = AppScreen("dailyCheckinFeelings")
        val dailyCheckinNote = AppScreen("dailyCheckinNote")
        val dailyCheckinConfidence = AppScreen("dailyCheckinConfidence")
        val dailyCheckinSummary = AppScreen("dailyCheckinSummary")
        val dailyCheckinNotificationRequest = AppScreen("dailyCheckinNotificationRequest")
        val dailyCheckinDetail = AppScreen("dailyCheckinDetail")

        // Log saving
        val feelingPicker = AppScreen("feelingPicker")
        val triggerPicker = AppScreen("triggerPicker")
        val strategyPicker = AppScreen("strategyPicker")
        val logSave = AppScreen("logSave")
        val drinkWater = AppScreen("drinkWater")

        // Statistics
        val statistics = AppScreen("statistics")
        /**
         * These carry the "statistics" prefix and are separate values from the dailyCheckin
         * screens with similar endings above.
         */
        val statisticsDailyCheckinFeelingCategory = AppScreen("statisticsDailyCheckinFeelingCategory")
        val statisticsDailyCheckinConfidence = AppScreen("statisticsDailyCheckinConfidence")
        val statisticsEnergy = AppScreen("statisticsEnergy")
        val statisticsNicotine = AppScreen("statisticsNicotine")
        val statisticsCraving = AppScreen("statisticsCraving")
        val statisticsSmoked = AppScreen("statisticsSmoked")

        // Settings
        val settings = AppScreen("settings")
        val accountSettings = AppScreen("accountSettings")
        val oldHabitsSettings = AppScreen("oldHabitsSettings")
        val personalDataSettings = AppScreen("personalDataSettings")
        val notificationsSettings = AppScreen("notificationsSettings")
        val tos = AppScreen("tos")
        val scientificReferences = AppScreen("scientificReferences")
        val privacyPolicy = AppScreen("privacyPolicy")
        val themePicker = AppScreen("themePicker")
        val username = AppScreen("username")
        val quitDate = AppScreen("quitDate")
        val packCost = AppScreen("packCost")
        val cigPerDay = AppScreen("cigPerDay")
        val cigPerPack = AppScreen("cigPerPack")

        // Paywall
        fun feature(source: PaywallSource) = AppScreen("paywall${source.feature.name}")
        /**
         * The bare prefix that feature() builds on, used here as a screen of its own.
         */
        val paywall = AppScreen("paywall")
        val paywallWelcomeAnnuallyOffer = AppScreen("paywallWelcomeAnnuallyOffer")
        val paywallWelcomeAnnuallyTestimonial = AppScreen("paywallWelcomeAnnuallyTestimonial")
        val paywallWelcomeWeeklyOffer = AppScreen("paywallWelcomeWeeklyOffer")
        val paywallWinbackLongTermOffer = AppScreen("paywallWinbackLongTermOffer")
        val paywallWinbackShortTermOffer = AppScreen("paywallWinbackShortTermOffer")
        val activationCode = AppScreen("activationCode")

        // DeleteAccount
        val deleteAccount = AppScreen("deleteAccount")

        // Safety
        val birthyear = AppScreen("birthyear")
        val gender = AppScreen("gender")
        val changeMailAuth = AppScreen("changeMailAuth")
        val changeMail = AppScreen("changeMail")
        val changePasswordAuth = AppScreen("changePasswordAuth")
        val changePassword = AppScreen("changePassword")
        val mediproPresentation = AppScreen("mediproPresentation")
        val mediproFirstName = AppScreen("mediproFirstName")
        val mediproLastName = AppScreen("mediproLastName")
        val mediproPhoneNumber = AppScreen("mediproPhoneNumber")
        val mediproVerification = AppScreen("mediproVerification")
        val mediproConfirmation = AppScreen("mediproConfirmation")

        //Breathing Exercices
        val breathingExercises = AppScreen("breathingExercises")
        /**
         * Detail and player screens for the same exercise differ only in prefix, and both use
         * exercise.name through capitalizedAscii.
         */
        fun breathingExerciseDetail(exercise: BreathingExercise) = AppScreen("breathingExerciseDetail${exercise.name.capitalizedAscii}")
        fun breathingExercisePlayer(exercise: BreathingExercise) = AppScreen("breathingExercisePlayer${exercise.name.capitalizedAscii}")
        val breathingExercisesOnBoarding = AppScreen("breathingExercisesOnBoarding")

        // Personal Goals
        val personalGoalDetail = AppScreen("personalGoalDetail")

        val profile = AppScreen("profile")

        //Medipro Presentation
        val stepPresentation = AppScreen("stepPresentation")

        // Trophies
        val trophyDetail = AppScreen("trophyDetail")

        // Screens the analytics events name, each under its own name
        val achievementDetail = AppScreen("achievementDetail")
        val achievementUnlock = AppScreen("achievementUnlock")
        val achievements = AppScreen("achievements")
        val achievementsCategories = AppScreen("achievementsCategories")
        val action = AppScreen("action")
        /**
         * Separate from birthyear in the Safety group, since each distinct string is its own
         * screen.
         */
        val birthdate = AppScreen("birthdate")
        val blackFriday = AppScreen("blackFriday")
        val cancelMySubscription = AppScreen("cancelMySubscription")
        val characteristics = AppScreen("characteristics")
        val chooseStrategy = AppScreen("chooseStrategy")
        val chooseVapeType = AppScreen("chooseVapeType")
        val configureMySubstitutes = AppScreen("configureMySubstitutes")
        val congrats = AppScreen("congrats")
        val editPackCost = AppScreen("editPackCost")
        val editUsername = AppScreen("editUsername")
        val inputFeeling = AppScreen("inputFeeling")
        val inputSubstituteField = AppScreen("inputSubstituteField")
        val inputTrigger = AppScreen("inputTrigger")
        val manageMySubscription = AppScreen("manageMySubscription")
        val motivation = AppScreen("motivation")
        val noteDetail = AppScreen("noteDetail")
        val noteForm = AppScreen("noteForm")
        val pastEventIntensityFeelingTime = AppScreen("pastEventIntensityFeelingTime")
        val patchDuration = AppScreen("patchDuration")
        val premiumOB = AppScreen("premiumOB")
        val selectSubstitute = AppScreen("selectSubstitute")
        /**
         * Differs from signUp only in letter case, and because equality compares asString exactly,
         * the two are never equal.
         */
        val signup = AppScreen("signup")
        val startOB = AppScreen("startOB")
        val statisticsDetail = AppScreen("statisticsDetail")
        val statisticsResistedCravings = AppScreen("statisticsResistedCravings")
        /**
         * Not equal to statisticsSmoked, because the two strings differ even though both start
         * with the same text.
         */
        val statisticsSmokedCigarettes = AppScreen("statisticsSmokedCigarettes")
        val substituteDetail = AppScreen("substituteDetail")
        val substituteList = AppScreen("substituteList")
        val substitutePager = AppScreen("substitutePager")
        val tabadoConsent = AppScreen("tabadoConsent")
        val tabadoPrivacyPolicy = AppScreen("tabadoPrivacyPolicy")
        val tabadoRegion = AppScreen("tabadoRegion")
        val tabadoSchool = AppScreen("tabadoSchool")
        val tabadoSettings = AppScreen("tabadoSettings")
        val tabadoSpeciality = AppScreen("tabadoSpeciality")
    }
}
