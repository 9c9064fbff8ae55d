/*
 * Wizard page that asks for a single trigger, with color and wording that depend on whether it
 * edits a past event or enters a new craving. Triggers are listed by decreasing usage, and the
 * button returns the one selected trigger.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.app.i18n.actionString
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.invalid
import fr.evralix.applib.Text
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Trigger
import fr.evralix.stdlib.datatypes.Color

/**
 * @param pastEventType type of an already existing event, or null when a new craving is entered
 */
class TriggerPage(
	session: UiUserSession, private val pastEventType: DiaryEvent.Type?
) : PlusStyleWizardPage<Trigger>(session) {
	/**
	 * pastEventType is null for a new craving and is passed to the color choice as is.
	 */
	private val color: Color = c.inputEventColorFor(pastEventType)

	init {
		// A past event's own action string becomes the title; a new craving uses the craving
		// action label.
		setTitle(pastEventType?.actionString ?: getLocalized(R.string.actionCraving), color)
		setSubtitle(getLocalized(if (pastEventType == null) R.string.entryCreationTrigger else R.string.entryCreationTriggerPast))
		// The button yields a trigger only when exactly one is selected; with none or several it
		// falls back to invalid(content).
		setButton(color) { content.selected.singleOrNull() ?: invalid(content) }
	}

	/**
	 * Selected rows use a bold font in the page color and the others a light secondary font; the
	 * label wording depends on whether a past event is given.
	 */
	override val content: SelectionList<Trigger> = vf.selectionListOfTexts(
		{ t.separatorStyle },
		{ model.triggersInDecreasingUsageOrder }
	) { trigger, isSelected ->
		Text(
			string(trigger, false, pastEventType != null),
			if (isSelected) fonts.bold16(color) else fonts.light16Secondary,
		)
	}.also {
		// The padding keeps the last rows reachable above the page's button.
		it.bottomPadding = ClearTheme.bottomPaddingToBeAboveButton
	}

}
