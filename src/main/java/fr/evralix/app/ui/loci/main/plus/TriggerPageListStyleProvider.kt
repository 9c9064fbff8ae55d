/*
 * Gives the trigger list the wizard theme's separator line style.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.LineStyle

private class TriggerPageListStyleProvider(private val page: InputDiaryEventWizard.TriggerPage) : () -> LineStyle {
    override fun invoke() = page.wizard.t.separatorStyle
}
