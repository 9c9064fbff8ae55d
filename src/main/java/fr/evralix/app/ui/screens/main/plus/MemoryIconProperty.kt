/*
 * Exposes the theme's memoryIcon image as a bound property reference.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeImages

val ThemeImages.MemoryIconProperty get() = this::memoryIcon
