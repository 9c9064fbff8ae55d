/*
 * Gathers the UI dependencies that views share: device, display, services, chart factory, themes
 * and the view factory. The app, strings, context and images are not stored; they are read through
 * services, display and the current theme on every access.
 */
package fr.evralix.app.ui

import fr.evralix.android.KwitActivity
import fr.evralix.app.Services
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.model.KwitLocalState
import fr.evralix.app.services.KwitAppReview
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.DarkBlueTheme
import fr.evralix.app.ui.themes.ThemeImages
import fr.evralix.applib.Device
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.views.mpcharts.MPFactory
import fr.evralix.model.ThemeId
import fr.evralix.model.ThemePair
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.FullEnumMap

/**
 * KwitApp UI stuff that doesn't need a proper UI hierarchy.
 */
class KwitUiDeps(
    @JvmField val device: Device,
    @JvmField val display: AndroidDisplay,
    @JvmField val services: Services,
    @JvmField val mpCharts: MPFactory,
    private val imageResources: KwitImageResources,
    vfBuilder: (KwitUiDeps) -> KwitViewFactory
) {
    /**
     * Holds one lazy entry per ThemeId, so each theme is built on its first request and reused
     * after that; the when must cover every id.
     */
    private val themes: FullEnumMap<ThemeId, Lazy<ClearTheme>> = FullEnumMap(ThemeId.values, ThemeId.values.map { id ->
        when (id) {
            ThemeId.clear -> lazy<ClearTheme> { ClearTheme(ThemeId.clear, imageResources) }
            ThemeId.darkBlue -> lazy<ClearTheme> { DarkBlueTheme(imageResources) }
        }
    }.toTypedArray())
    fun themeFor(id: ThemeId): ClearTheme = themes[id].value
    /**
     * The observed theme maps app.minimal.themeId through themeFor. t is a delegated read of its
     * current value, and images reads through t.
     */
    @JvmField val theme: Obs<ClearTheme> = observe("theme") { themeFor(app.minimal.themeId) }; val t: ClearTheme by observe { theme.get() }
    fun themeChosen(themePair: ThemePair) { app.localState.chosenThemePair = themePair }
    /**
     * Kotlin runs initializers in order, so vfBuilder receives this object before review and
     * localState are assigned and must not read them.
     */
    @JvmField val vf: KwitViewFactory = vfBuilder(this) // init all vf attrs then set vf.
    @JvmField val review = KwitAppReview(this)
    @JvmField val localState: KwitLocalState = app.localState
    val app: KwitApp get() = services.app
    val s: KwitStrings get() = app.s
    val context: KwitActivity get() = display.activity
    val images: ThemeImages get() = t.images

    companion object {
        var instance: KwitUiDeps? = null
    }
}
