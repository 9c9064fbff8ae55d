/*
 * Moves the premium end date to the current zoned time plus the given duration through the
 * editor's debug setter, then toasts the new date.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.ZonedDateTime

private class PremiumEndDateAction(val duration: Duration, val page: DebugZone.PremiumPage) {
  suspend fun invoke() {
    val newDate = ZonedDateTime.now() + duration
    // The editor receives the instant, while the toast shows the zoned date, so the text includes
    // the zone.
    page.model.editor.debugSetPremiumEndDate(newDate.instant)
    page.display.toast("Premium end date: $newDate")
  }
}
