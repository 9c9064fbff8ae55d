/*
 * Creates the intensity seek bar, giving it an observe block that reads second from the wizard's
 * t.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.views.IntensitySeekBar
import fr.evralix.stdlib.obs.observe

class IntensityBar(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
) : () -> IntensitySeekBar {

    override fun invoke(): IntensitySeekBar = IntensitySeekBar(page.wizard.deps, observe { page.wizard.t.second })
}
