/*
 * Defines the dark blue theme by subclassing ClearTheme with dark colors, its own switch style and
 * an image set that swaps selected resources for dark variants. The switch and images are built
 * lazily on first read, and images passes colors to ThemeImages so one image can be tinted with
 * the dark primary text color. The companion holds the radial gradient background drawing, which
 * the ThemeId.background extension also returns for darkBlue.
 */
package fr.evralix.app.ui.themes

import fr.evralix.app.ui.KwitImageResources
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.SimpleDrawing
import fr.evralix.applib.views.Switch
import fr.evralix.model.ThemeId
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.datatypes.RadialGradient
import kotlin.math.pow
import kotlin.math.sqrt

class DarkBlueTheme(resources: KwitImageResources) : ClearTheme(ThemeId.darkBlue, resources) {
    override val colors: ThemeColors = DarkThemeColors
    /**
     * Built once on first access and reused afterwards.
     */
    override val switch by lazy {
        Switch.Style(KwitPalette.darkBlueBackgroundCenter, KwitPalette.kwitGreen.color, KwitPalette.dark)
    }
    override val images by lazy {
        object : ThemeImages(resources, colors) {
            override val background: Drawing = darkBlueBackground
            /**
             * Unlike background, these overrides use get(), so each read asks resources again;
             * this one also re-applies the tint with colors.primaryText on every access.
             */
            override val loremIpsumGoal get() = resources.loremIpsumGoal.tinted(colors.primaryText)
            override val tabbarBackground get() = resources.darkBlueTabbarBackground
            override val tabbarItemAddNew get() = resources.darkBlueTabbarItemAdd
            override val modifiedIcon get() = resources.modifiedIconDark
            override val dashboardBlurTime get() = resources.blurTimeDarkBlue
            override val dashboardBlurLife get() = resources.blurLifeDarkBlue
            override val whatsNewGamification get() = resources.whatsNewGamificationV2DarkBlue
            override val whatsNewExplore get() = resources.whatsNewExploreDarkBlue
            override val whatsNewPersonalGoals get() = resources.whatsNewPersonalGoalsDarkBlue
            override val gmscLogoWithText get() = resources.gsmcLogoWhiteText
            override val cpGoalCards get() = resources.cpGoalsDarkBlue
            override val cpProgress get() = resources.cpProgressDarkBlue
            override val bpcoSRFLogo get() = resources.azSRFLogoWhite
            override val pierreFabreLogo get() = resources.pierreFabreDarkTheme
        }
    }

    companion object {
        val darkBlueBackground: SimpleDrawing = Drawing("darkBlueBackground") {
            if (bounds.width != 0f && bounds.height != 0f) {
                // For 100×200 bounds the first two arguments are -50 and -40, and the third is
                // sqrt(200² + 280²) ≈ 344.1; the 1.4 factor makes the height term a Double, which
                // is why toFloat() is needed.
                drawRect(bounds, fill = RadialGradient(-bounds.width * 0.5f, -bounds.height * 0.2f, sqrt((bounds.width * 2).pow(2) + (bounds.height * 1.4).pow(2)).toFloat(), KwitPalette.darkBlueBackgroundCenter, KwitPalette.darkBlueBackgroundEdge))
            }
        }
    }
}
