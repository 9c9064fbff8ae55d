/*
 * Gives the article screen a ThemeFonts selector that returns regular14.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font

internal val ExploreArticleScreen.contentFont: ThemeFonts.() -> Font get() = ThemeFonts::regular14
