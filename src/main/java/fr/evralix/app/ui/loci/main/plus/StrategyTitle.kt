package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy

class StrategyTitle(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
    private val strategy: CopingStrategy,
) : () -> String {

    /**
     * Reads isPresent on each call, so the title follows the wizard's current state.
     */
    override fun invoke(): String = with(page.wizard) { string(strategy, isPresent) }
}
