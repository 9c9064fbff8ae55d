package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.Text

class CardsLabel(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
) : () -> Text {

    /**
     * Picks the present or past picker string from isPresent.
     */
    override fun invoke(): Text = with(page.wizard) { Text(if (isPresent) s.cravingStrategyPicker else s.cravingStrategyPickerPast, fonts.medium16) }
}
