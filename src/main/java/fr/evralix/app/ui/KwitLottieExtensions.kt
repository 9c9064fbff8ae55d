/*
 * Builds animation asset paths and step marker names from model enums, and JvmName exposes them to
 * Java as KwitLottieKt. capitalizedAscii raises the first letter in the save keys, while
 * CopingStrategy's lottieKey keeps the name as it is.
 */
@file:JvmName("KwitLottieKt")

package fr.evralix.app.ui

import fr.evralix.model.BreathingExercise
import fr.evralix.model.CopingStrategy
import fr.evralix.model.Feeling
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.extensions.capitalizedAscii

val CopingStrategy.lottieKey get() = "CravingStrategies/${name}Anim.json"
val CopingStrategy.lottieSaveKey get() = "CravingStrategies/save${name.capitalizedAscii}Anim.json"
val SubstituteTypeClass.lottieSaveKey get() = "CravingStrategies/save${noSuffix.capitalizedAscii}Anim.json"
val Feeling.lottieKey get() = "Feelings/feeling${name.capitalizedAscii}Anim.json"
val BreathingExercise.lottieKey get() = "BreathingExercises/breathing${name.capitalizedAscii}Anim.json"

val BreathingExercise.Step.startMarker get() = "${name}Start"
val BreathingExercise.Step.endMarker get() = "${name}End"
