/*
 * Holds the shared trophy state built from an AppUserModel. setup reads the stored unlock dates
 * and progression counters, records a start date if none exists, builds one Trophy per TrophyType
 * and filters the displayed list. startEngine must run before anything else, because the lateinit
 * progressions and the trophy list are only filled by setup. The show methods ask each requested
 * trophy to unlock if possible and present a detail view only for newly unlocked ones; otherwise
 * they call the close action with false. resetData replaces the shared instance and starts it
 * again.
 */
package fr.evralix.android.features.trophies.model

import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.features.trophies.views.TrophyDetailView
import fr.evralix.android.features.trophies.views.TrophyDetailViewContext
import fr.evralix.android.jc.MOCKED
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.Crossfade
import fr.evralix.applib.Display
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.stdlib.extensions.awaitingFinish
import fr.evralix.stdlib.obs.StateVar
import java.time.Instant
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toPersistentList

class TrophyData {
    companion object {
        /**
         * Process-wide instance; only resetData replaces it, so code holding an older reference
         * keeps that older instance's data.
         */
        var shared = TrophyData()
            private set;
    }

    /**
     * Reading either progression before setup has run throws UninitializedPropertyAccessException.
     */
    lateinit var sharesProgression: TrophyProgression; private set;
    lateinit var daysStreakProgression: TrophyProgression; private set;
    var startDate: Instant? = null; private set;
    private var allTrophies: List<Trophy> = emptyList();
    var displayedTrophies: ImmutableList<Trophy> by StateVar(persistentListOf())
        private set;
    /**
     * Both counts cover displayed trophies only, so unavailable trophies and still-locked hidden
     * ones are left out of both.
     */
    val unlockedCount get() = displayedTrophies.count { it.status == TrophyStatus.unlocked; };
    val accessibleCount get() = displayedTrophies.size;

    fun setup(model: AppUserModel) {
        val progressionMap = model.ownedTrophies;
        val trophiesProgressed = model.progressionTrophies;
        // Without a stored start date, the current instant is written through the editor and used,
        // so later setups read back the same date.
        model.trophiesStartDate?.apply { startDate = javaInstant; } ?: kotlin.run {
            fr.evralix.stdlib.Instant.now().apply { model.editor.setTrophyStartDate(this); startDate = javaInstant; };
        }
        sharesProgression = TrophyProgression(TrophyProgressType.shares, trophiesProgressed);
        daysStreakProgression = TrophyProgression(TrophyProgressType.daysStreak, trophiesProgressed);
        // One Trophy per TrophyType in enum order; a type missing from ownedTrophies gets an empty
        // list of unlock dates.
        allTrophies = TrophyType.entries.map {
            Trophy(it, progressionMap[it]?.map { it.javaInstant }?.toPersistentList() ?: persistentListOf());
        }
        filterTrophies();
    }

    /**
     * Order matters: setup fills the trophy list and the progressions that initProgression and
     * update read. A second call on the same day leaves the day streak unchanged, because update
     * returns early.
     */
    fun startEngine(model: AppUserModel) {
        setup(model);
        initProgression();
        daysStreakProgression.update();
    }

    fun filterTrophies() {
        // Classic and secret trophies are always kept, hidden ones only when unlocked, and
        // unavailable ones never.
        displayedTrophies = allTrophies.filter {
            it.type.category != TrophyCategory.unavailable && (it.type.category != TrophyCategory.hidden || it.status == TrophyStatus.unlocked);
        }.toImmutableList();
    }

    fun initProgression() {
        allTrophies.forEach { it.refreshProgression(); }
    }

    /**
     * When MOCKED is set, nothing is unlocked and closeAction receives false.
     */
    fun showTrophyUnlockDetailViewModallyIfNecessary(context: TrophyRefreshContext, closeAction: ((Boolean) -> Unit)? = null) {
        if (!MOCKED) { showTrophiesUnlockDetailViewModally(context.trophiesToRefresh, closeAction); } else { closeAction?.invoke(false); }
    }

    suspend fun showTrophiesToUnlockIfAny(context: TrophyRefreshContext, dismiss: Boolean = true) {
        // Suspends until the unlock view has been closed
        awaitingFinish<Unit> { onFinish -> showTrophyUnlockDetailViewModallyIfNecessary(context) { onFinish(Unit) }; };
        if (dismiss) KwitTabBarNavigation.navigationManager?.dismiss();
    }

    fun showTrophyUnlockDetailViewInContextIfNecessary(context: TrophyRefreshContext, navigationManager: NavigationManager?, preDisplayAction: (() -> Unit)? = null, closeAction: (Boolean) -> Unit) {
        if (!MOCKED) { showTrophiesUnlockDetailViewInContext(context.trophiesToRefresh, navigationManager, preDisplayAction, closeAction); } else { closeAction(false); }
    }

    private fun newUnlockedTrophies(types: List<TrophyType>): List<Trophy> {
        // The && means unlockIfPossible is called only for trophies whose type was requested. Only
        // trophies for which it returns true are kept.
        return allTrophies.filter { it.type in types && it.unlockIfPossible(); };
    }

    private fun showTrophiesUnlockDetailViewModally(trophyTypes: List<TrophyType>, closeAction: ((Boolean) -> Unit)? = null) {
        val newUnlockedTrophies = newUnlockedTrophies(trophyTypes);
        if (newUnlockedTrophies.isEmpty()) { closeAction?.invoke(false); return; };

        // Presents on the tab bar's navigation manager when there is one, otherwise on the Display
        // instance's. A null closeAction stays null instead of becoming an empty lambda.
        ComposeNavigationItem { TrophyDetailView(newUnlockedTrophies,  TrophyDetailViewContext.unlocking, closeAction?.let { action -> { action(it) } }); }.apply {
            (KwitTabBarNavigation.navigationManager ?: Display.instance!!.navigationManager).presentModal(this, Crossfade);
        }
    }

    private fun showTrophiesUnlockDetailViewInContext(trophyTypes: List<TrophyType>, navigationManager: NavigationManager? = null, preDisplayAction: (() -> Unit)? = null, closeAction: (Boolean) -> Unit) {
        val newUnlockedTrophies = newUnlockedTrophies(trophyTypes);
        if (newUnlockedTrophies.isEmpty()) { closeAction(false); return; };
        // The forced theme is cleared before preDisplayAction runs and before the view is pushed.
        KwitAppMinimal.instance!!.forcedTheme = null;
        preDisplayAction?.invoke();

        ComposeNavigationItem { TrophyDetailView(newUnlockedTrophies, TrophyDetailViewContext.unlocking, closeAction); }.apply {
            // Unlike the modal path, the view is pushed with navigate on the caller's navigation
            // manager.
            navigationManager?.navigate(this, true);
        }
    }

    fun resetData(model: AppUserModel) {
        // Only the new instance is started with the model; the instance this method was called on
        // keeps its own state.
        shared = TrophyData();
        shared.startEngine(model);
    }
}
