/*
 * Fills the dashboard money card: the title is the localized short money header with the model's
 * currency put in, and the value is the amount saved as of now.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Text
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.Instant

class MoneyCard(override val session: UiUserSession): CaracCard(session, DashboardStatisticType.money) {
    override fun updateState(secondsSinceOpen: Int) {
        val localized = R.string.dashboardMoneyHeaderShort.localized
        val currency = model.currency
        // With no currency, the placeholder is filled with an empty string.
        titleText = localized.put("currency", currency?.formatted() ?: "")
        // A null saved amount shows an empty value text.
        valueText = Text(model.savedMoneyAt(Instant.now())?.formatted(false, false) ?: "", valueFont)
    }
}
