package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.Text

class IntensityLabel(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
) : () -> Text {

    /**
     * Text comes from the InitialIntensity key, worded according to isPresent.
     */
    override fun invoke(): Text = with(page.wizard) { Text(s.entryCreation("InitialIntensity", isPresent), fonts.medium16) }
}
