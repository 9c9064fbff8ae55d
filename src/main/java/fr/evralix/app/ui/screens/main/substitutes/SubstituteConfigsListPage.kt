/*
 * Shows the active substitute configurations of one type as a list, where tapping a row opens an
 * action sheet to edit or disable that configuration. The header, subtitle and optional add button
 * are set once in init, while the list content is bound to model.activeConfigs[type] through a
 * recycling list.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.configListHeader
import fr.evralix.app.i18n.getConfigInfo
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.applib.ASGroup
import fr.evralix.applib.ActionSheet
import fr.evralix.applib.Transitions
import fr.evralix.applib.onClick
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.identity
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.todo

class SubstituteConfigsListPage(session: UiUserSession, type: SubstituteTypeClass) : PlusStyleWizardPage<Unit>(session) {
    init {
        setTitle(type.configListHeader, c[type].color)
        setSubtitle(getConfigInfo(type))
        // The add button is shown only when model.hasAccessToNRT is true, the same condition that
        // gates the edit action below.
        if (model.hasAccessToNRT) setButton(c[type].color, getLocalized(R.string.buttonAdd), constant(Unit))
    }

    override val content = vf.recyclingListSimple(model.activeConfigs[type]) { itemObs ->
        SubstituteListItem(session, itemObs, identity(), null, Const(false)).onClick {
            // The row's current value is read when the row is tapped, so the sheet acts on the
            // configuration shown now, not the one first bound to the recycled row.
            val config = itemObs.get()
            val builder = ActionSheet.Builder(todo(Color.white), fonts.actionSheetButton)
            val group = ASGroup.Builder(builder.background!!, builder.defaultFont)
            if (model.hasAccessToNRT) group.button(getLocalized(R.string.buttonEdit), fonts.actionSheetButton(todo(KwitPalette.blue.color))) {
                // The page shown before the wizard is captured so the completion callback can
                // navigate back to it; root.content must be non-null here.
                val source = display.root.content!!
                SubstituteCreationWizard(session, config.type.typeClass).showForUpdate(config) {
                    // Go back to the view that was shown before the wizard
                    display.navigate(source, Transitions.revealHorizontal)
                }
            }
            group.button(getLocalized(R.string.buttonDisable), fonts.actionSheetButton(todo(KwitPalette.notificationRed))) {
                // Disabling calls the editor directly, with no confirmation step.
                editor.substituteConfigDisabled(config)
            }
            builder.groups.add(group.build())
            // Cancel sits outside the group and has an empty action.
            builder.button(getLocalized(R.string.buttonCancel), fonts.actionSheetButton(todo(KwitPalette.blue.color)).bold()) {}
            display.showActionSheet(builder.build())
        }
    }
}
