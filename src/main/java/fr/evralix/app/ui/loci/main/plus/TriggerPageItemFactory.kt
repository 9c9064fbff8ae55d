/*
 * Renders each trigger row of the trigger page as Text: bold and tinted in the page color when
 * selected, light secondary otherwise.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.Text
import fr.evralix.model.Trigger

private class TriggerPageItemFactory(private val page: InputDiaryEventWizard.TriggerPage) : (Trigger, Boolean) -> Text {
    override fun invoke(trigger: Trigger, selected: Boolean) = Text(
        page.wizard.string(trigger, false, !page.wizard.isPresent),
        if (selected) page.wizard.fonts.bold16.tinted(page.color) else page.wizard.fonts.light16Secondary
    )
}
