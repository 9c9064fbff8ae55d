/*
 * Supplies a strategy card's colors by asking the wizard's t for this strategy's colors on every
 * call.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.model.CopingStrategy

class StrategyColors(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
    private val strategy: CopingStrategy,
) : () -> KwitPalette.Colors {

    override fun invoke(): KwitPalette.Colors = page.wizard.t.colorsFor(strategy)
}
