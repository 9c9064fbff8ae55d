/*
 * Onboarding wizard page that shows the items from elements as toggleable cards and yields the
 * list of toggled items. Each card keeps its own selected flag, and selectedItems collects those
 * flags in card order. The click handler reads selectedItems to cap the choice at three, and
 * validValue reports the page invalid while nothing is selected.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.invalid
import fr.evralix.applib.onClick
import fr.evralix.applib.shake
import fr.evralix.applib.views.Label
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.obs.Var

class SelectionButtonListOBPage<T>(wizard: ProgressWizard, question: String, elements: () -> List<T>, textFor: (T)->String)
	: BaseOBPage<List<T>>(wizard, question) {
	private inner class ButtonListItem(val item: T, textFor: (T)->String): KwitProxyKView(deps) {
		var selected by Var(false)

		private val label: Label = vf.label()(textFor(item)).font { fonts.regular14Secondary.tinted(if (selected) KwitPalette.white.color else null) }

		override val realView = vf.cardView({ if (selected) c.primary else c.cardFill }) {
			label.at {
				left = 0f
			}
		}.onClick {
			// At most 3 items can be selected; refuse further selections with a shake
			if (selected || selectedItems.size < 3)
				selected = !selected
			else
				questionView.shake()
		}
	}

	/**
	 * elements is invoked once, when the page is built, to create one card per item.
	 */
	private var buttons by Var(elements.invoke().map { ButtonListItem(it, textFor) })

	override val contentLayout: LayoutFiller.() -> Unit = {
		ycursor += ClearTheme.defaultMargin
		addFlowing(buttons, 0f)
	}

	private val selectedItems: List<T> get() = buttons.filter { it.selected }.map { it.item }

    override val validValue get() = selectedItems.ifEmpty { invalid(this) }
}
