/*
 * Tracks one progress counter, starting from the stored dated value for its type, or from zero
 * with no last update. update advances shares by one on every call and the day streak at most once
 * per day. It then persists the count with the current time through the current session's editor.
 */
package fr.evralix.android.features.trophies.model

import fr.evralix.android.extensions.other.isInToday
import fr.evralix.android.extensions.other.isInYesterday
import fr.evralix.app.ui.UiUserSession
import fr.evralix.stdlib.Dated
import java.time.Instant

class TrophyProgression(val type: TrophyProgressType, data: Map<TrophyProgressType, Dated<Int>>?) {
    var lastUpdate = data?.get(type)?.date?.javaInstant; private set;
    var count = data?.get(type)?.value ?: 0; private set;

    fun update() {
        when (type) {
            TrophyProgressType.daysStreak -> {
                val lastUpdate = lastUpdate;
                if (lastUpdate != null) {
                    if (lastUpdate.isInToday()) return; // Already counted today
                    // For example, a last update yesterday with count 3 gives 4, while a last
                    // update two days ago resets the count to 1.
                    if (lastUpdate.isInYesterday()) count++; // Streak goes on
                    else count = 1; // Streak broken, restart
                } else {
                    count = 1;
                }
            }
            TrophyProgressType.shares -> count++
        }
        // Persist the new progression
        lastUpdate = Instant.now();
        UiUserSession.current!!.model.editor.setProgressionTrophy(type, fr.evralix.stdlib.Instant.now(), count);
    }
}
