/*
 * Keeps the asset paths of the app's JSON animations in one place. Some are built from a step id
 * or a card code, and three bare names are added at the end.
 */
package fr.evralix.app.ui

import fr.evralix.model.cp.CPStep

internal object KwitLottie {
    const val login = "login.json"
    const val winbackShortTerm = "winbackShortTerm.json"
    const val patchSave = "CravingStrategies/savePatchAnim.json"
    const val shakingPhone = "shakingPhone.json"
    const val psychologist = "psychologue.json"
    const val paywallAnim = "paywallAnim.json"
    const val confetti = "confettis.json"
    const val miniAvatar = "miniAvatar.json"
    const val drinkWater = "drinkWaterAnim.json"
    const val onboardingAvatars = "onboardingAvatars.json"
    const val smokingConsciously = "CessationProgram/smokingConsciouslyAnim.json"
    const val smokingMindfully = "CessationProgram/smokingMindfully.json"
    const val cpStepFeedbackCloud = "CessationProgram/StepEnd/stepFeedbackCloudAnim.json"
    const val memory = "memory.json"
    const val tabbarStatistics = "Tabbar/statistics.json"
    const val tabbarDiary = "Tabbar/diary.json"
    const val tabbarExplore = "Tabbar/explore.json"
    const val tabbarSettings = "Tabbar/settings.json"
    const val tabbarProfile = "Tabbar/profile.json"
    const val onboardingLoadingAnim = "onboardingLoadingAnim.json"
    const val authAnim = "authAnim.json"

    /**
     * The file is named by step index, and only s2 without premium adds Paywall, giving
     * CessationProgram/StepEnd/s<index>FeedbackPaywallAnim.json.
     */
    fun cpStepEnd(stepId: CPStep.Id, isPremium: Boolean) = "CessationProgram/StepEnd/s${stepId.index}Feedback${if (stepId == CPStep.Id.s2 && !isPremium) "Paywall" else ""}Anim.json"
    /**
     * The code is used as the file name exactly as given.
     */
    fun motivationCard(code: String) = "MotivationCards/$code.json"


    /**
     * Unlike the paths above, these carry no folder and no .json extension.
     */
    const val SELECT_START = "select_start"
    const val DESELECT_START = "deselect_start"
    const val DESELECT_END = "deselect_end"
}
