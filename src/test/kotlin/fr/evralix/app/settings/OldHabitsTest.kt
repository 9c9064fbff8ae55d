package fr.evralix.app.settings

import fr.evralix.android.R
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.model.PackCostChange
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Amount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 36: Settings → Old habits shows the pack cost; its history lists the onboarding's price, and a new price, saved
 * as the pack-cost form saves it, is listed there at once, shown on the Old habits row and read back from the database.
 */
@RunWith(RobolectricTestRunner::class)
class OldHabitsTest {
    @Test
    fun aNewPackCostIsListedInTheHistoryAndStored() {
        val (activity, session) = openSettings()
        activity.tap(activity.getString(R.string.settingsOldHabits))
        val packCostRow = activity.textView(activity.getString(R.string.settingsPackCost))
        val price = session.locale.format(session.model.currentPackCost!!, true, true)
        assertEquals(listOf(price), siblingsOf(packCostRow).filterIsInstance<android.widget.TextView>().map { it.text.toString() }.filter { it == price })

        activity.tap(activity.getString(R.string.settingsPackCost))
        runUntil { activity.getString(R.string.packCostHistoryViewButtonTitle) in activity.shownTexts() }
        runUntil { activity.shownTexts().any { it.startsWith("Initial price") && "10" in it } }
        onMain { session.model.editor.packCostAdded(PackCostChange(Instant(Instant.now().epochMs / 1000 * 1000), Amount(12f)), null) }
        // The open history lists the new price at once, and back on Old habits the row shows it.
        runUntil { activity.shownTexts().any { it.startsWith("New price") && "12" in it } }
        activity.onBackPressedDispatcher.onBackPressed()
        val newPrice = session.locale.format(session.model.currentPackCost!!, true, true)
        runUntil { newPrice in siblingsOf(activity.textView(activity.getString(R.string.settingsPackCost))).filterIsInstance<android.widget.TextView>().map { it.text.toString() } }

        val stored = onMain { AppUserSessionBuilder.build(session.model.profile, session.app) }.packCostHistoryAll
        assertEquals(listOf(Amount(10f), Amount(12f)), stored.map { it.cost })
    }
}
