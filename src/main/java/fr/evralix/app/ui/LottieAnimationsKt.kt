/*
 * Derives Lottie asset paths from enum constant names, so renaming a constant changes which file
 * is looked up.
 */
@file:JvmName("LottieAnimationsKt")

package fr.evralix.app.ui

import fr.evralix.model.CopingStrategy
import fr.evralix.model.Feeling
import fr.evralix.stdlib.extensions.capitalized

val CopingStrategy.lottieKey: String
  get() = "CravingStrategies/${name}Anim.json"
val CopingStrategy.lottieSaveKey: String
  get() = "CravingStrategies/${name}SaveAnim.json"
val Feeling.lottieKey: String
  get() = "Feelings/feeling${name.capitalized}Anim.json"
