/*
 * Shows an onboarding question page where the user picks a value of T through a suspend picker.
 * The current choice is held in a Var, and the label's text is built from it. Tapping the
 * underlined wrapper awaits the picker and stores what it returns. The companion builds a page
 * whose picker is a ListPickerDialog over observable items.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.invalid
import fr.evralix.applib.onClick
import fr.evralix.applib.views.ListPickerDialog
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import kotlin.math.max

open class PickerWizardOBPage<T>(wizard: ProgressWizard, question: String, initial: T, stringify: T.() -> String?, showPicker: suspend (T) -> T?) : BaseOBPage<T>(wizard, question) {
	companion object {
		/**
		 * Const(t) passes the current choice to the dialog, and a null stringify result shows as
		 * an empty row.
		 */
		fun <T> list(wizard: ProgressWizard, question: String, initial: T, stringify: T.() -> String?, items: Obs<List<T>>): PickerWizardOBPage<T> =
			PickerWizardOBPage<T>(wizard, question, initial, stringify) { t ->
				ListPickerDialog(wizard.deps.vf, items, Const(t), wizard.deps.t::listPicker, { it.stringify().orEmpty() }).show()
			}
	}

	private var selected: T by Var(initial)
	private val field = vf.label().text { Text(selected?.stringify().orEmpty(), font) }
	private val wrapper =
		vf.layoutView {
			field.at {}
			underline {
				top = field.bottom + ClearTheme.underlineMargin
				// The underline is at least 200dp wide, so a short or empty label still shows a
				// line to tap; for example, a 150dp label gets a 200dp line.
				width = max(200 * PX.pixelsPerDP, field.width)
			}
		}.onClick {
			// When the picker returns null, the handler returns early and keeps the previous
			// choice.
			selected = showPicker(selected) ?: return@onClick
		}
	override val contentLayout: LayoutFiller.() -> Unit = {
		wrapper { top += ClearTheme.largeMargin }
	}

	override val validValue: T
		get() {
			val selected = selected
			// A null choice is passed to invalid with the field, so the label is the view marked
			// as invalid.
			if (selected == null) invalid(this@PickerWizardOBPage.field)
			return selected
		}
}
