/*
 * Builds the pages of a wizard that asks for the fields of a substitute of the given type.
 * WizardPage gives each page a question label, a root view and a way to read back the chosen
 * value. KeyboardWizardPage adds typed input with a unit label, an underline and a row of
 * suggested-value buttons that set the value when tapped. Page colors come from t.colorsFor(type).
 * showContenance chains the contenance page after a dosage, and the vape type page offers pod or
 * liquid.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Font
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.Dosage
import fr.evralix.model.SubstituteField
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.sp

class SubstituteCreationWizard(val type: SubstituteType) {
	
	abstract inner class KeyboardWizardPage<T, U>(field: SubstituteField, validator: KeyboardValidator<*>) : WizardPage<T>(field) {
		abstract val unitName: String
		abstract fun suggestedValues(type: SubstituteType): List<T>
		abstract fun convert(value: T): U
		/**
		 * Lambdas rather than values, so the font and underline are rebuilt from the current theme
		 * on every call.
		 */
		val inputFont: () -> Font = { t.editTextFont.copy(color = t.colorsFor(type).color) }
		val underlineStyle: () -> LineStyle = { t.underlineStyle.copy(color = color()) }
		val unit: Label by lazy { vf.label { Text(unitName, inputFont()) } }
		val sv by lazy { suggestedValues(type) }
		// One button per suggested value, created on first use and kept afterwards
		private inner class ButtonCache(private val map: MutableMap<Int, Button>) : (Int) -> Button {
			override fun invoke(i: Int): Button =
			map.getOrPut(i) { vf.button({ (if (validValue == sv[i]) selectedStyle else style)() }, { validation.stringify(convert(sv[i])) }, onClick = { setValue(sv[i]) }) }
		}
		val buttons: (Int) -> Button = ButtonCache(HashMap())
		/**
		 * Each at() places a view relative to the previous one, so top += stacks it below.
		 */
		val layout: LayoutFiller.()->Unit = {
			at(label) { top = Theme.defaultMargin; hmargin = Theme.largeMargin }
			at(input) { top += Theme.largeMargin; if (underlineFill) hmargin = Theme.stdHMargin else width = 100.dp }
			at(unit) { left = input.right+Theme.smallMargin; width = 75.sp; centerY(center = input.centerY) }
			at(underline) { top = input.bottom+2.dp; left = input.left; right = input.right }
			at(suggestions) { top += Theme.defaultMargin }
			at(nextButton) {
				bottom = safeBottom-Theme.stdVMargin
				// Not enough room above the safe area: place the button below the content instead
				if (top < ycursor+Theme.stdVMargin) bottom = ymax!!-Theme.stdVMargin
			}
		}
		val suggestions = vf.layoutView {
			var x = 0f
			(0..<sv.size).forEach {
				buttons(it).let {
					at(it) { left = x; top = 0f }
					x = it.right+Theme.smallMargin
				}
			}
		}
	}
	
	abstract inner class WizardPage<T>(field: SubstituteField) {
		abstract val question: String
		abstract val pageRoot: LayoutView
		abstract fun getValidValue(): T?
		abstract fun valueToString(value: T): String
		val color: () -> Color = { t.colorsFor(type).color }
		val label = vf.label { Text(question, fonts.medium16Secondary) }
	}

	// Asks for the liquid contenance once the dosage is known
	private suspend fun showContenance(dosage: Dosage, then: suspend (Any?) -> Unit) {
		// The contenance is paired with the dosage, and the Pair reaches then as Any?.
		contenancePage.show(0.6f, s.inputConfigContenanceLiquidVape) { contenance ->
			then(dosage to contenance)
		}
	}

	private fun vapeTypePage(field: SubstituteField) = object : WizardPage<SubstituteType>(field) {

		val vapeTypeList: SelectionList<SubstituteType> = vf.selectionListOfTexts(
			{ t.separatorStyle },
			constant(listOf(SubstituteType.pod, SubstituteType.liquid)),
			SubstituteType.pod
		) { value, selected ->
			Text(
				if (value == SubstituteType.pod) s.inputConfigVapeTypePod else s.inputConfigVapeTypeLiquid,
				if (selected) fonts.bold16.tinted(t.colorsFor(value).color) else fonts.light16Secondary
			)
		}

		override val pageRoot: LayoutView = vf.layoutView {
			// Same steps as at() in the keyboard layout, done by hand: get the positioner, set it,
			// then finish it.
			val labelPositioner = _internalGetOrPutPositioner(label)
			labelPositioner.top = Theme.defaultMargin
			labelPositioner.hmargin = Theme.largeMargin
			_internalFinishAt(labelPositioner)

			val listPositioner = _internalGetOrPutPositioner(vapeTypeList)
			listPositioner.top = listPositioner.top + Theme.largeMargin
			listPositioner.hmargin = Theme.stdHMargin
			_internalFinishAt(listPositioner)

			val buttonPositioner = _internalGetOrPutPositioner(nextButton)
			// Anchors the button to the bottom of the content, ymax.
			buttonPositioner.bottom = ymax!! - Theme.stdVMargin
			_internalFinishAt(buttonPositioner)
		}

		// Never null, since the list starts with pod selected.
		override fun getValidValue(): SubstituteType {
			return vapeTypeList.selected
		}

		override fun valueToString(value: SubstituteType): String {
			// Uses the enum constant's name, for example "pod".
			return value.name
		}
	}
}
