/*
 * Keyboard wizard page for a Dosage. The keyboard edits only the Float amount, and convertBack
 * pairs that amount with a unit chosen by wizard.type: mg for patch and gum, mg/ml for liquid, and
 * a toggleable unit for pod. The pod unit starts as percent for US locales and as mg/ml elsewhere.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.onClick
import fr.evralix.model.Dosage
import fr.evralix.model.DosageUnit.*
import fr.evralix.model.SubstituteField
import fr.evralix.model.SubstituteType.*
import fr.evralix.stdlib.datatypes.Country
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observing

private class DosagePage(private val wizard: SubstituteCreationWizard, field: SubstituteField, validator: KeyboardValidator) : SubstituteCreationWizard.KeyboardWizardPage<Dosage, Float>(field, validator) {
	private var podDosageUnit by Var(if (wizard.locale.countryCode == Country.US) prct else mgml)
	/**
	 * Re-derived from wizard.type and podDosageUnit, so a toggle changes both the label and the
	 * unit that convertBack uses.
	 */
	private val dosageUnit by observing {
		when (wizard.type) {
			patch, gum -> mg
			pod -> podDosageUnit
			liquid -> mgml
		}
	}

	/**
	 * The unit of the incoming Dosage is dropped, and convertBack applies the current dosageUnit
	 * instead.
	 */
	override fun convert(value: Dosage) = value.amount
	override fun convertBack(value: Float) = Dosage(value, dosageUnit)
	override val unitName get() = dosageUnit.uiName

	private val unitUnderline = wizard.vf.itemLineUnderline(underlineStyle)

	init {
		// Tapping the unit toggles between mg/ml and % for pods
		onClick(unit) {
			if (wizard.type == pod)
				podDosageUnit = if (dosageUnit == mgml) prct else mgml
		}
	}

	override val layout: LayoutFiller.() -> Unit get() = {
		super.layout(this)
		val unitUnderlineP = _internalGetOrPutPositioner(unitUnderline)
		unitUnderlineP.top = getTop(underline)
		unitUnderlineP.bottom = getBottom(underline)
		unitUnderlineP.left = getLeft(unit)
		unitUnderlineP.right = getRight(unit)
		_internalFinishAt(unitUnderlineP)
	}
}
