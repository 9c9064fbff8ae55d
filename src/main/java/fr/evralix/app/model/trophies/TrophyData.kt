/*
 * Keeps the app-wide trophy state in Compose-observable properties and decides which trophies
 * unlock. setup builds one Trophy per TrophyType from the session model's owned and progression
 * maps, stores a start date if none exists, then filters the visible list. The engine start
 * functions refresh progressions on that visible list, so setup must run before them. The session
 * extension below asks a refresh context which types to check, unlocks what it can, and shows a
 * detail view for the new trophies.
 */
package fr.evralix.app.model.trophies

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fr.evralix.android.ui.screens.trophies.TrophyDetailView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Transitions
import fr.evralix.model.BreathingExercise
import fr.evralix.model.trophies.TrophyCategory
import fr.evralix.model.trophies.TrophyProgressType
import fr.evralix.model.trophies.TrophyType
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.obs.observe

object TrophyData {
    var startDate: Instant? = null

    var sharesProgression by mutableStateOf(TrophyProgression(TrophyProgressType.shares, null))
    var daysStreakProgression by mutableStateOf(TrophyProgression(TrophyProgressType.daysStreak, null))
    private var allTrophies = listOf<Trophy>()
    var trophies by mutableStateOf(listOf<Trophy>()); private set

    val unlockedCount by observe { trophies.count { it.statusObs == TrophyStatus.unlocked } }

    fun setup(session: UiUserSession) {
        // The user node keys trophies by the app's trophy types; this older model matches them by name.
        val ownedTrophies = session.model.ownedTrophies.mapKeys { it.key.name }
        // Progression keys are matched to TrophyProgressType by name, and a key with no matching
        // name is dropped instead of failing.
        val progressionTrophies = session.model.progressionTrophies.entries
            .mapNotNull { (type, value) -> TrophyProgressType.values().firstOrNull { it.name == type.name }?.let { it to value } }.toMap()
        val trophiesStartDate = session.model.trophiesStartDate
        // The start date is written to the model only the first time, so later setups reuse the
        // stored value and it never moves.
        if (trophiesStartDate != null) startDate = trophiesStartDate
        else {
            val now = Instant.now()
            session.model.editor.setTrophyStartDate(now)
            startDate = now
        }
        sharesProgression= TrophyProgression(TrophyProgressType.shares, progressionTrophies)
        daysStreakProgression= TrophyProgression(TrophyProgressType.daysStreak, progressionTrophies)
        // A type with no owned entry gets an empty list, so allTrophies always has exactly one
        // Trophy per TrophyType.
        allTrophies= TrophyType.values.map { type ->
            ownedTrophies[type.name]?.let { Trophy(type, it) } ?: Trophy(type, emptyList())
        }
        filterTrophies(session.model.hasExplore)
    }

    fun startEngineAtAccountCreation(session: UiUserSession) {
        setup(session)
        startEngineAtDataDownload(session)
    }

    /**
     * This works on the filtered trophies list, so it only sees trophies once setup has filled
     * that list.
     */
    fun startEngineAtDataDownload(session: UiUserSession) {
        initProgression(session)
        daysStreakProgression.update(session)
    }

    /**
     * Only visible trophies are checked, and because && short-circuits, unlockIfPossible runs only
     * for the requested types.
     */
    fun newUnlockedTrophies(types: List<TrophyType>, session: UiUserSession) =
        trophies.filter { it.type in types && it.unlockIfPossible(session) }

    private fun initProgression(session: UiUserSession) {
        trophies.forEach { it.refreshProgression(session) }
    }

    val accessibleCount get() = trophies.size

    /**
     * The category depends on hasExplore, so call this again whenever that flag changes to rebuild
     * the visible list.
     */
    fun filterTrophies(hasExplore: Boolean) {
        // Hidden trophies are only listed once unlocked
        trophies = allTrophies.filter { it.type.getCategory(hasExplore)!==TrophyCategory.unvailable &&
                (it.type.getCategory(hasExplore)!=TrophyCategory.hidden || it.status==TrophyStatus.unlocked)}
    }
}

suspend fun UiUserSession.showTrophiesToUnlockIfAny(context: TrophyRefreshContext, breathingExercise: BreathingExercise? = null, navigateAway: Boolean = true): Boolean {
    // A null permission value counts as not granted.
    val types = context.trophiesToRefresh(this,app.localNotifications.hasPermission.get()?:false,breathingExercise)
    val newTrophies = TrophyData.newUnlockedTrophies(types, this)
    if (newTrophies.isEmpty()) return false
    // The current root content is captured before the detail view is shown, so navigation can
    // return to it afterwards.
    val view= display.root.content!!
    TrophyDetailView(this, newTrophies, true).show()
    if(navigateAway) display.navigate(view,Transitions.revealVertical)
    return true
}
