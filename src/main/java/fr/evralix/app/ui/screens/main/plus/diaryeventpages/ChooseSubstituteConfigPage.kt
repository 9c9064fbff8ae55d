/*
 * Lets the user pick one active substitute config of the given type on a wizard page. The list
 * observes the model's active configs for that type and colours each row by its config's type. The
 * button is tinted with the same type's colour and yields the chosen config as the page value.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.screens.main.substitutes.SubstituteListItem
import fr.evralix.applib.invalid
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.identity
import fr.evralix.stdlib.obs.observe

class ChooseSubstituteConfigPage(
	session: UiUserSession,
	type: SubstituteTypeClass,
	title: String,
	subtitle: String?,
	button: String = getLocalized(R.string.buttonNext),
): PlusStyleWizardPage<SubstituteConfig>(session) {
	init {
		setTitle(title)
		setSubtitle(subtitle)
		// The result is the single selected config; no selection or several selections fall to
		// invalid(content).
		setButton(c[type].color, button) {
			content.selected.singleOrNull() ?: invalid(content)
		}
	}
	/**
	 * Each item already is a config, so the row gets identity() as its config mapping and null
	 * where the use page passes a use mapping.
	 */
	override var content: SelectionList<SubstituteConfig> =
		SelectionList(vf, observe { t.separatorStyle },
			observe(model.activeConfigs[type]),
			{ config, _ -> c[config.type].color }
		) { itemObs, isSelectedObs -> SubstituteListItem(session, itemObs, identity(), null, isSelectedObs) }
}
