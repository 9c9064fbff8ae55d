/*
 * Checks three model rules without Robolectric: finding a ReasonToChange by its stored integer id,
 * picking a DailyAffirmation by calendar date, and which fields a DailyCheckin writes to its map.
 */
package fr.evralix.app.profile

import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.DailyCheckin
import fr.evralix.model.EmotionCategory
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.common.jvm.javaLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Locale

/** The rules under the profile, the daily affirmation and the check-in. */
class ProfileRulesTest {
    @Test
    fun aReasonToChangeIsFoundByItsStoredIdAndAnUnknownIdGivesNone() {
        assertEquals(ReasonToChange.money, ReasonToChange(4))
        // Both 0 and null give null rather than a default reason.
        assertNull(ReasonToChange(0))
        assertNull(ReasonToChange(null))
    }

    @Test
    fun eachDayOfTheYearHasItsAffirmation() {
        javaLocale = Locale.UK // the device's, as the application sets it
        assertEquals(1, DailyAffirmation[LocalDate.of(2025, 1, 1)].dayOfYear)
        assertEquals(365, DailyAffirmation[LocalDate.of(2025, 12, 31)].dayOfYear)
        // 2024 is a leap year, so its 31 December is day 366, while the same date in 2025 is day
        // 365.
        assertEquals(366, DailyAffirmation[LocalDate.of(2024, 12, 31)].dayOfYear)
    }

    @Test
    fun aCheckinStoresOnlyWhatWasAnswered() {
        val skipped = DailyCheckin(Instant(0), null, EmotionCategory.indifference, emptyList(), null)
        // Confidence and note are null and the emotions are empty, so only the category key
        // remains in the map.
        assertEquals(mapOf("feelingsCategory" to "indifference"), skipped.toMap())
    }
}
