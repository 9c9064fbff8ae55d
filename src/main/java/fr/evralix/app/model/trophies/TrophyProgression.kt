/*
 * Holds one trophy progress counter and its last update time, both seeded from a stored map of
 * dated counts, where a missing entry starts at zero with no time. update applies the rule for the
 * type, stamps the current instant, and saves the count through the session editor under the app
 * progression type with the same name. Types other than daysStreak and shares only get a new
 * timestamp.
 */
package fr.evralix.app.model.trophies

import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.trophies.TrophyProgressType
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.days

class TrophyProgression(
    val type: TrophyProgressType,
    data: Map<TrophyProgressType, Dated<Int>>?
) {
    var lastUpdate: Instant? = data?.get(type)?.date
        private set
    var count: Int = data?.get(type)?.value ?: 0
        private set

    fun update(session: UiUserSession) {
        when (type) {
            TrophyProgressType.daysStreak -> {
                // Streak: unchanged if already updated today, extended if updated yesterday, reset otherwise
                val lastUpdate = lastUpdate?.toZonedDateTime()?.localDate
                val today = LocalDate.today()
                if (lastUpdate != null && lastUpdate == today) {
                    return
                }

                val yesterday = (LocalDate.today() - 1.days)
                // For example, if the count is 4 and the last update was yesterday, it becomes 5;
                // if the last update was two days ago, it resets to 1.
                if (lastUpdate != null && lastUpdate == yesterday) {
                    count += 1
                } else {
                    count = 1
                }
            }

            TrophyProgressType.shares -> {
                count += 1
            }

            else -> {}
        }

        val instant = Instant.now().also {
            lastUpdate = it
        }
        // Stored under the app's progression type of the same name.
        fr.evralix.android.features.trophies.model.TrophyProgressType.entries.firstOrNull { it.name == type.name }
            ?.let { session.model.editor.setProgressionTrophy(it, instant, count) }
    }
}
