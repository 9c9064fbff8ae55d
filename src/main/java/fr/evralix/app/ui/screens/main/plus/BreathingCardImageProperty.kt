/*
 * Reads the breathing-exercise drawing from the given theme images each time get() is called.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeImages
import fr.evralix.applib.drawing.Drawing
import kotlin.reflect.KProperty0

internal class BreathingCardImageProperty(themeImages: ThemeImages) : KProperty0<Drawing> by themeImages::breathingExercise
