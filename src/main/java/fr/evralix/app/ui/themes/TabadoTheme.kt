/*
 * Defines a theme on top of the shared Theme base that swaps in a Tabado motivation card style,
 * button, image and color sets. These use fixed palette entries and Tabado-specific image
 * resources. Buttons and images are built lazily and both read colors. So the first access to
 * either one also creates the lazy colors object.
 */
package fr.evralix.app.ui.themes

import fr.evralix.app.ui.KwitImageResources
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.Achievement
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.ThemeId
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.dp

class TabadoTheme(resources: KwitImageResources) : Theme(ThemeId.tabado, resources) {
    /**
     * This is a getter, so the style is read from MotivationCardStyles.tabado on each access
     * instead of being stored.
     */
    override val motivation get() = MotivationCardStyles.tabado

    override val buttons by lazy {
        object : ThemeButtons(fonts, colors) {
            /**
             * Starts from the base kwit style and changes only text color, height (70 dp) and
             * fill; every other property carries over through copy.
             */
            override val inviteButton = kwit.copy(
                textColor = KwitPalette.white.color,
                height = 70.dp,
                fill = KwitPalette.gold.color,
            )
        }
    }
    override val images by lazy {
        object : ThemeImages(resources, colors) {
            override fun get(carac: DashboardStatisticType) = resources.characteristicIconsTabado[carac]
            override val background = Drawing.fill(KwitPalette.whiteAccent.color)
            /**
             * The tab bar reuses the plain whiteAccent fill; background is declared above it, so
             * it is already set when this initializer runs.
             */
            override val tabbarBackground = background
            override val shareIcon = resources.shareIcon.tinted(KwitPalette.medium)
            override val untintedPremiumCrown = resources.logoTabado
            override val loadingBackground = resources.tabadoLoadingBackground
            override val avatar = resources.avatarTabado
        }
    }
    override val colors by lazy {
        object : ThemeColors() {
            /**
             * These are getters, so each read returns the palette value again. Some return the
             * palette entry itself and others its color, as the base types require.
             */
            override val secondaryText get() = KwitPalette.accentBlue
            override val cellFill get() = KwitPalette.whiteAccent.color
            override val buttonBarDeselected get() = KwitPalette.accentBlue
            override val dashboardText get() = KwitPalette.greenAccent.color
            override val mainColors get() = KwitPalette.redAccent
            override val secondColors get() = KwitPalette.greenAccent
            override val accentColors get() = KwitPalette.redAccent
            override val cardText get() = KwitPalette.accentBlue
            override val cardCircle get() = KwitPalette.whiteAccent.color
            override val premiumCrownTint get() = KwitPalette.gold.color
            override val energy get() = KwitPalette.greenAccent
            override val resisted get() = KwitPalette.gold
            override val cigarette get() = KwitPalette.redAccent
            /**
             * Built once on first access, unlike the getters above.
             */
            override val inputCardsColors by lazy {
                InputCardsColors(
                    coolBars = KwitPalette.greenAccent,
                    peak = KwitPalette.greenAccent,
                    secondaryPeak = KwitPalette.gold,
                    waitLabel = KwitPalette.redAccent,
                    ticks = KwitPalette.white,
                    noticePrefix = KwitPalette.whiteAccent,
                    todayValue = KwitPalette.redAccent,
                    stepperFill = KwitPalette.redAccent,
                    stepperGlyph = KwitPalette.redAccent,
                    checkOn = KwitPalette.redAccent,
                )
            }
            /**
             * The category is ignored: every achievement category gets greenAccent.
             */
            override fun get(category: Achievement.Category) = KwitPalette.greenAccent
            /**
             * Likewise, every goal category gets the whiteAccent background.
             */
            override fun goalBackground(category: GoalCategory) = KwitPalette.whiteAccent
        }
    }
}
