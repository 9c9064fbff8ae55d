/*
 * Exposes the theme's motivation image as a bound property reference.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeImages

val ThemeImages.MotivateMeIconProperty get() = this::motivation
