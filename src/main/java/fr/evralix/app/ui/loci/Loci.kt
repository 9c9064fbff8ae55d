/*
 * Holds every screen object of the UI, each wrapped in lazyWeak with a factory that builds it from
 * the shared deps. Most are delegated properties read as plain values, while a few fields expose
 * the LazyWeak holder itself through @JvmField, so callers reach the screen through value. The
 * achievements tab takes its ProfilePage from the profilePage holder. Both substitute selectors
 * come from one generic helper that differs only in how an item yields its config and use.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.loci.main.AchievementPager
import fr.evralix.app.ui.loci.main.AchievementsTab
import fr.evralix.app.ui.loci.main.DashboardTab
import fr.evralix.app.ui.loci.main.DiaryPage
import fr.evralix.app.ui.loci.main.ProfilePage
import fr.evralix.app.ui.loci.main.SettingsPage
import fr.evralix.app.ui.loci.main.StatsPage
import fr.evralix.app.ui.loci.main.plus.PlusLocus
import fr.evralix.app.ui.loci.main.plus.diaryeventpages.CongratsPage
import fr.evralix.app.ui.loci.main.plus.diaryeventpages.DrinkWaterPage
import fr.evralix.app.ui.loci.main.plus.diaryeventpages.ReadMotivationCardPage
import fr.evralix.app.ui.loci.main.substitutes.SelectSubstituteLocus
import fr.evralix.app.ui.loci.main.substitutes.SubstituteCreationWizard
import fr.evralix.app.ui.loci.main.substitutes.SubstituteListItem
import fr.evralix.app.ui.loci.onboarding.Onboarding
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteUse
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.weak.LazyWeak
import fr.evralix.stdlib.weak.lazyWeak

class Loci(@JvmField val deps: KwitUiDeps) {

    val legal by lazyWeak { LegalLocus(deps) }
    /**
     * Not delegated, so callers get the LazyWeak holder rather than a MainLocus.
     */
    val main = lazyWeak { MainLocus(deps) }

    @JvmField val profilePage: LazyWeak<ProfilePage> = lazyWeak { ProfilePage(deps) }
    val dashboardTab by lazyWeak { DashboardTab(deps) }
    /**
     * Reads profilePage.value, so the tab receives the page that the profilePage field currently
     * holds rather than building its own.
     */
    val achievementsTab by lazyWeak { AchievementsTab(deps, profilePage.value) }

    val newPage by lazyWeak { PlusLocus(deps) }

    @JvmField val settingsPage: LazyWeak<SettingsPage> = lazyWeak { SettingsPage(deps) }
    @JvmField val diaryPage: LazyWeak<DiaryPage> = lazyWeak { DiaryPage(deps) }
    @JvmField val statsPage: LazyWeak<StatsPage> = lazyWeak { StatsPage(deps) }

    val wizard by lazyWeak { KwitInputWizard(deps) }
    val onboarding by lazyWeak { Onboarding(deps) }

    val achievementUnlockPager by lazyWeak { AchievementPager(deps, false) }

    /**
     * Same class as achievementUnlockPager, built with the flag set to true instead of false.
     */
    val achievementDetail by lazyWeak { AchievementPager(deps, true) }
    val motivationCardDetail by lazyWeak { MotivationCardDetail(deps) }

    val congratsPage by lazyWeak { CongratsPage(deps) }
    val readMotivationPage by lazyWeak { ReadMotivationCardPage(deps) }
    val drinkWaterPage by lazyWeak { DrinkWaterPage(deps) }

    /**
     * Items are configs themselves, so identity gives the config and no use getter is supplied.
     */
    val selectSubstituteConfig by lazyWeak { selectSubsituteLocus(SubstituteConfig.placeholder, Converter.identity(), null) }
    /**
     * Items are uses, so the config is read from each use and identity gives the use.
     */
    val selectSubstituteUse by lazyWeak { selectSubsituteLocus(SubstituteUse.placeholder, SubstituteUse::config, Converter.identity()) }
    val substituteCreationWizard by lazyWeak { SubstituteCreationWizard(deps) }

    // Builds a selection list of substitute items; an item is marked selected when it equals the current selection
    private fun <T : Any> selectSubsituteLocus(placeholder: T, getConfig: (T) -> SubstituteConfig, getUse: ((T) -> SubstituteUse)?) : SelectSubstituteLocus<T> {
        // This one Var feeds the list through observe and is also handed to the locus in the
        // return below.
        val items = Var(emptyList<T>())
        val selected = Var<T?>(null)
        // Each row's color comes from the theme colors for its config's type.
        val selectionList = SelectionList(deps.vf, observe { deps.t.separatorStyle }, observe(items), placeholder, selected, { item -> deps.t.colorsFor(getConfig(item).type).color }, null) { itemObs -> SubstituteListItem(deps, itemObs, getConfig, getUse) { selected() == itemObs() } }
        return SelectSubstituteLocus(deps, items, selectionList)
    }
}
