package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.Dosage
import fr.evralix.model.SubstituteField
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.constant

class SubstituteCreationWizard {
    // Asks for the liquid contenance once the dosage is known
    private suspend fun showContenance(dosage: Dosage, then: suspend (Any?) -> Unit) {
        // The continuation receives a Pair of dosage and contenance typed as Any?, so the caller
        // must unpack it.
        contenancePage.show(0.6f, s.inputConfigContenanceLiquidVape) { contenance ->
            then(dosage to contenance)
        }
    }

    private fun vapeTypePage(field: SubstituteField) = object : WizardPage<SubstituteType>(field) {

        // Only pod and liquid are offered, with pod preselected, so getValidValue always has one
        // of these even if the user never picks.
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
            val labelPositioner = _internalGetOrPutPositioner(label)
            labelPositioner.top = Theme.defaultMargin
            labelPositioner.hmargin = Theme.largeMargin
            _internalFinishAt(labelPositioner)

            val listPositioner = _internalGetOrPutPositioner(vapeTypeList)
            listPositioner.top = listPositioner.top + Theme.largeMargin
            listPositioner.hmargin = Theme.stdHMargin
            _internalFinishAt(listPositioner)

            val buttonPositioner = _internalGetOrPutPositioner(nextButton)
            // ymax must already be set when this layout runs; the !! throws otherwise.
            buttonPositioner.bottom = ymax!! - Theme.stdVMargin
            _internalFinishAt(buttonPositioner)
        }

        override fun getValidValue(): SubstituteType {
            return vapeTypeList.selected
        }

        override fun valueToString(value: SubstituteType): String {
            // Uses the enum constant's name, so renaming a SubstituteType constant changes this
            // string.
            return value.name
        }
    }

}
