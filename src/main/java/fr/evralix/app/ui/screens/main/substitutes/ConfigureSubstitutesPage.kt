/*
 * Presents the substitute type picker as a fixed grid of cards, one per type class, each of which
 * reports its type when chosen.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.app.i18n.configListHeader
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.CardGrid
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.views.CellCard
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Const

class ConfigureSubstitutesPage(session: UiUserSession) : PlusStyleWizardPage<SubstituteTypeClass>(session) {
    init {
        setTitle(getLocalized(R.string.actionNrtTypePicker))
        setSubtitle(getLocalized(R.string.configInfoNrtTypePicker))
    }

    /**
     * Card order is gum, lozenge, patch, vape, and wrapping the list in Const means the grid's
     * contents never change.
     */
    override val content: Scrollable = vf.scrollable(CardGrid(deps, Const(listOf(SubstituteTypeClass.gumTC, SubstituteTypeClass.lozengeTC, SubstituteTypeClass.patchTC, SubstituteTypeClass.vapeTC).map { newCard(it) })))

    /**
     * The first lambda is true when the type already has active configs or app.isCapturing is set,
     * and the last lambda passes the type to then.
     */
    private fun newCard(type: SubstituteTypeClass): CellCard = with(CellCard) { cellCardWithSelectionTints(
        { model.activeConfigs[type].get().isNotEmpty() || app.isCapturing }, { c.get(type) },
        constant(type.configListHeader), { images.get(type) },
        { then(type) }
    ) }
}
