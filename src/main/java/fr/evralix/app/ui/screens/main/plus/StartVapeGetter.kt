/*
 * Returns a bound reference to this theme's startVape, read when invoked.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeImages

internal fun ThemeImages.startVapeGetter() = this::startVape
