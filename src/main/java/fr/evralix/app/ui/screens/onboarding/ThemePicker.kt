/*
 * Offers up to three theme choices as tappable thumbnails on an onboarding page: a clear-only
 * pair, a dark-blue-only pair and, only when the device supports dark mode, a clear-by-day,
 * dark-blue-by-night pair. Each entry in allThemePairs becomes an image whose drawing outlines the
 * active pair, and a tap passes that pair to deps.themeChosen. The thumbnails are placed in a
 * two-column grid inside a scrollable view, which contentLayout stretches from the current cursor
 * down to the keyboard top.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.app.ui.views.ThemeThumbnail
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.views.addButtonAnimation
import fr.evralix.model.ThemeId
import fr.evralix.model.ThemePair
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed

class ThemePicker(wizard: ProgressWizard) : BaseOBPage<Unit>(wizard, R.string.themePickerInstructions.localized) {
    /**
     * listOfNotNull drops the third entry when dark mode is unsupported, so the list holds two or
     * three pairs.
     */
    private val allThemePairs = listOfNotNull(
        ThemePair(ThemeId.clear, null),
        ThemePair(ThemeId.darkBlue, null),
        if (!deps.device.isDarkModeSupported) null else ThemePair(ThemeId.clear, ThemeId.darkBlue))

    private val themePairs = allThemePairs.map { themePair ->
        val theme = deps.themeFor(themePair.themeId)
        val darkTheme = themePair.nightThemeId?.let { deps.themeFor(it) }
        val themeThumbnail = ThemeThumbnail(theme, darkTheme)
        vf.image(Drawing("ThemeThumbnail$themePair") {
            themeThumbnail.draw(this)
            // With no stored choice, the first pair (clear only) is drawn as active.
            val isActive = themePair == (localState.chosenThemePair ?: allThemePairs.first())
            if (isActive) {
                drawRect(bounds, ThemeThumbnail.cornerRadius, stroke = LineStyle(2, KwitPalette.kwitGreen.color))
            }
        }).addButtonAnimation().onClick {
            // A tap only hands the pair to deps; the outline follows localState.chosenThemePair
            // when the drawing is next run.
            deps.themeChosen(themePair)
        }
    }
    private val themePairList = vf.scrollable(vf.layoutView {
        val hmargin = 0.1f * xmax!!
        val vmargin = 30 * PX.pixelsPerDP
        wrapIn(Margin(horizontal = hmargin, vertical = vmargin)) {
            // thumbnails are 125x246
            val thumbnailWidth = (xmax!! - (2 - 1) * hmargin) / 2
            val thumbnailHeight = 246f * thumbnailWidth / 125f
            for ((index, thumbnail) in themePairs.withIndex()) {
                val positioner = _internalGetOrPutPositioner(thumbnail)
                try {
                    // Integer division and remainder give the cell: index 2 lands at row 1, column
                    // 0, so top is vmargin + thumbnailHeight and left is 0.
                    positioner.top = index / 2 * (vmargin + thumbnailHeight)
                    positioner.left = index % 2 * (hmargin + thumbnailWidth)
                    positioner.width = thumbnailWidth
                    positioner.height = thumbnailHeight
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(positioner)
            }
        }
    })

    override val contentLayout: LayoutFiller.() -> Unit = {
        val positioner = _internalGetOrPutPositioner(themePairList)
        try {
            positioner.top = ycursor
            positioner.bottom = keyboardTop
            positioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
    }

    /**
     * The page collects no value, so Unit is always returned.
     */
    override val validValue: Unit get() = Unit
}
