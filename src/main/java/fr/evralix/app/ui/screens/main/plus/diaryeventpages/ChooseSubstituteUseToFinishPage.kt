/*
 * Lets the user end an ongoing vape use on a wizard page. It lists the model's active vape uses
 * and accepts exactly one. A valid choice makes the editor record that use as finished at the
 * current instant.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.screens.main.substitutes.SubstituteListItem
import fr.evralix.applib.invalid
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.SubstituteUse
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.identity
import fr.evralix.stdlib.obs.observe

class ChooseSubstituteUseToFinishPage(session: UiUserSession): PlusStyleWizardPage<SubstituteUse>(session) {
	init {
		setTitle(getLocalized(R.string.actionNrtEndUse))
		setSubtitle(getLocalized(R.string.nrtEndUseConfigPicker))
		// Exactly one selected use becomes the result; otherwise invalid(content) is returned.
		setButton(c.vape.color, getLocalized(R.string.buttonDone)) {
			content.selected.singleOrNull() ?: invalid(content)
		}
	}
	/**
	 * Rows read their config through SubstituteUse::config and get the use itself through
	 * identity(). Row colour follows each use's config type, while the button always uses the vape
	 * colour.
	 */
	override val content: SelectionList<SubstituteUse> =
		SelectionList(vf, observe { vf.t.separatorStyle },
			observe { model.activeVapeUses },
			{ use, _ -> c[use.config.type].color }
		) { itemObs, isSelectedObs -> SubstituteListItem(session, itemObs, SubstituteUse::config, identity(), isSelectedObs) }
	/**
	 * Instant.now() stamps the finish time when this runs, not when the page was built.
	 */
	override fun onValidValue(value: SubstituteUse) {
		editor.substituteFinished(Instant.now(), value)
	}
}
