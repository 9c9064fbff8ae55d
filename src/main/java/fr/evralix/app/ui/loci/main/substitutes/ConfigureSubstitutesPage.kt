/*
 * Shows a page where the user picks a nicotine substitute type (gum, patch or vape) from a
 * scrollable card grid, then routes to either the list of that type's configurations or an
 * introduction followed by a creation wizard. Each card's colours follow the model reactively, so
 * a type with active configurations is highlighted. Subpages receive goBackToTypeSelection as
 * their back action, which returns to this page's root. The creation path may pass through a
 * paywall first.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.loci.main.plus.CardGrid
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.ExtraFeaturesPromotion
import fr.evralix.app.ui.views.KwitCard
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class ConfigureSubstitutesPage(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    private val backButton = vf.backButton { nav.goBack() }
    private val mainLabel = vf.label({ s.actionNrtTypePicker }, { fonts.black30 }, HGravity.LEFT, multiline = true)
    private val premium = ExtraFeaturesPromotion(deps, PaywallSource.nicotinicSubstitutes, PaywallType.nrt)
    private val cardLayout = CardGrid(
        deps, Var(listOf(
            newCard(SubstituteType.gum) { s.configGum },
            newCard(SubstituteType.patch) { s.configPatch },
            newCard(SubstituteType.pod) { s.configVape },
        ))
    ).scrollable

    /**
     * Built only on first use, when a type with no active configuration is opened.
     */
    private val presentation by lazy { SubstitutePresentation(deps) }

    private val root: LayoutView = vf.layoutView {
        backButton {
            left = 0f
            top = Theme.defaultMargin
        }
        // Read once while the layout is built, so the promotion button does not appear or vanish
        // later if the premium state changes.
        if (model.shouldBeOfferedPremium) premium.putButton(this)
        mainLabel {
            top += Theme.smallMargin
            hmargin = t.alignedBackButton
        }
        cardLayout {
            top += Theme.defaultMargin
            width = xmax!!
            bottom = ymax!! - Theme.smallMargin
        }
    }.withThemeBackground()

    /**
     * Must be declared after root because it wraps it; the back button's lambda reads nav only
     * when clicked.
     */
    private val nav = NavHelper(root, Transitions.coverHorizontal)

    /**
     * Logs the screen, then transitions from whatever is currently on screen to this page.
     */
    suspend fun show() {
        analytics.logScreen_substitutesTypePicker()
        nav.show(screen.root)
    }

    private fun newCard(type: SubstituteType, textKey: () -> String): KwitCard {
        // Recomputed whenever the observed model or theme values change. For vape cards, liquid
        // and pod count together: a pod card is highlighted if either its own configs or any vape
        // config is active.
        val obs = observe {
            // Unhighlighted palette: the first three slots use the card background and only the
            // last keeps the type's colour.
            val typeColors = KwitPalette.Colors(t.backgroundCardColor, t.backgroundCardColor, t.backgroundCardColor, t.colorsFor(type).color)
            if (model.activeConfigs[type]().isNotEmpty() || (type == SubstituteType.pod || type == SubstituteType.liquid) && model.activeVapeConfigs.isNotEmpty()) t.colorsFor(type) else typeColors
        }
        // The icon is tinted with the text colour of whichever palette is current.
        return KwitCard(deps, obs, textKey, observe { t.imageFor(type).tinted(obs().text) }) { showConfigureMySubstitutes(type) }
    }

    /**
     * Back target for every subpage opened from here; it re-logs the screen because the user is
     * returning to it.
     */
    private suspend fun goBackToTypeSelection() {
        analytics.logScreen_substitutesTypePicker()
        screen.navigate(root, Transitions.revealHorizontal)
    }

    private suspend fun showConfigureMySubstitutes(type: SubstituteType) { // Shows a list of already configured nrt
        if (model.activeConfigs[type]().isNotEmpty() && (model.hasPremiumFeatures || true)) {
            showSubstituteList(type, getConfigListHeader(type))
        } else {
            // With no active configuration, the introduction is shown first, and its continuation
            // leads to creation.
            presentation.show(type, ::goBackToTypeSelection) {
                val doCreation: suspend () -> Unit = { // Shows the form to allow the creation of a new configuration.
                    loci.substituteCreationWizard.show(type, ::goBackToTypeSelection) { config ->
                        showSubstituteList(type, getConfigListHeader(type))
                    }
                }
                // When premium is offered, creation runs only as the paywall's continuation.
                if (model.shouldBeOfferedPremium) openPaywall(PaywallType.nrt, PaywallSource.nicotinicSubstitutes, doCreation) else doCreation()
            }
        }
    }

    private suspend fun showSubstituteList(type: SubstituteType, title: String) {
        // Items come from the merged vape view, so pods and liquids appear together.
        loci.selectSubstituteConfig.setup(title, t.colorsFor(type).color, null, s.buttonAdd, model.activeConfigsVapeMerged(type), SubstituteConfig.placeholder, false, null)
        analytics.logScreen_nrtConfigurations(type)
        loci.selectSubstituteConfig.show(::goBackToTypeSelection) { config ->
            val curPage = screen.root.content
            val onCreationBack: suspend () -> Unit = {
                analytics.logScreen_nrtConfigurations(type)
                screen.navigate(curPage, Transitions.revealHorizontal)
            }
            loci.substituteCreationWizard.show(type, onCreationBack) { newConfig ->
                loci.selectSubstituteConfig.items.remAssign(model.activeConfigsVapeMerged(type)) // Reflect config modif
                onCreationBack()
            }
        }
    }
}
