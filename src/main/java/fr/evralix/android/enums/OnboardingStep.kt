/*
 * Enumerates the onboarding steps as a StringEnum, with raw values equal to the constant names.
 */
package fr.evralix.android.enums

import fr.evralix.stdlib.StringEnum

enum class OnboardingStep : StringEnum {

    appPresentation,

    displayName,
    gender,
    birthYear,
    reasonToChange,
    reasonToChangeTransition,
    concerns,
    concernsTransition,

    transition,
    preparationPresentation,

    actionPresentation,
    phaseSelector,
    startSmokingAge,
    tryCount,
    mainChallenge,
    tryCountTransition,
    quitDate,
    quitDateEstimation,
    cigPerDay,
    cigPerPack,
    packCost,

    ;

    /**
     * The raw value is the Kotlin name, so renaming a step changes the string it produces.
     */
    override val rawValue: String get() = name
}
