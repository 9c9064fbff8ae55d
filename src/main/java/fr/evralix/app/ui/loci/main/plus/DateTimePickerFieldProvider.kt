/*
 * Builds the date and time picker field for the feeling page in the medium 16 font, so users can
 * pick any date from five years before today up to today, both ends included.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.views.Label
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.years
import fr.evralix.stdlib.obs.Var

internal class DateTimePickerFieldProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> Pair<Label, Var<ZonedDateTime>> {
  override operator fun invoke(): Pair<Label, Var<ZonedDateTime>> = page.wizard.vf.dateTimeOrNowPickerField({ page.wizard.fonts.medium16 }, allowedDates = { (page.wizard.clock.nowDate() - 5.years)..page.wizard.clock.nowDate() })
}
