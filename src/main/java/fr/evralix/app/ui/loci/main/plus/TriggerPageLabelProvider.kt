/*
 * Supplies the trigger page heading, choosing present or past wording from the wizard's isPresent
 * flag.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.Text

private class TriggerPageLabelProvider(private val page: InputDiaryEventWizard.TriggerPage) : () -> Text {
    override fun invoke() = Text(if (page.wizard.isPresent) page.wizard.s.entryCreationTrigger else page.wizard.s.entryCreationTriggerPast, page.wizard.fonts.medium16)
}
