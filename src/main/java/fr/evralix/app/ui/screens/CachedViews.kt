/*
 * Gives the session one place to reach its screens and pages, each built from its lambda only when
 * the property is first read. The main screen alone is a plain nullable field set from outside.
 * The init block creates one such builder per Statistic and keys them in a FullEnumMap.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.dashboard.GoalCategoryScreen
import fr.evralix.app.ui.screens.main.dashboard.GoalDetail
import fr.evralix.app.ui.screens.main.dashboard.GoalUnlockedPage
import fr.evralix.app.ui.screens.main.dashboard.NextGoalPage
import fr.evralix.app.ui.screens.main.dashboard.XpGainedPage
import fr.evralix.app.ui.screens.main.diary.CheckinDetailScreen
import fr.evralix.app.ui.screens.main.insights.detail.DailyCheckinInsightsDetail
import fr.evralix.app.ui.screens.main.insights.detail.DiaryEventInsightsDetail
import fr.evralix.app.ui.screens.main.insights.detail.EnergyInsightsDetail
import fr.evralix.app.ui.screens.main.insights.detail.InsightsDetailPage
import fr.evralix.app.ui.screens.main.insights.detail.NicotineInsightsDetail
import fr.evralix.app.ui.screens.main.plus.MemoryFormScreen
import fr.evralix.app.ui.screens.main.plus.PlusScreen
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.NicotineResetPage
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.ReadMotivationCardPage
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Statistic
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.weak.LazyWeak
import fr.evralix.stdlib.weak.lazyWeak

class CachedViews(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
  val goalDetail by lazyWeak { GoalDetail(session) }

  val goalUnlocked by lazyWeak { GoalUnlockedPage(deps, session) }

  val xpGained by lazyWeak { XpGainedPage(session) }

  val goalCategoryScreen by lazyWeak { GoalCategoryScreen(session) }

  val nextGoalPage by lazyWeak { NextGoalPage(session) }

  val motivationCardDetail by lazyWeak { MotivationCardDetail(session) }

  val readMotivationPage by lazyWeak { ReadMotivationCardPage(session) }

  val checkinDiaryPage by lazyWeak { CheckinDetailScreen(session) }

  val plusScreen by lazyWeak { PlusScreen(session) }

  val memoryFormScreen by lazyWeak { MemoryFormScreen(session) }

  val nicotineResetPage by lazyWeak { NicotineResetPage(session) }

  /**
   * Null until the main screen is built, and cleared again when the session leaves it.
   */
  var main: MainScreen? = null

  // One lazily built, weakly held detail page per statistic
  val statsDetail: FullEnumMap<Statistic, LazyWeak<InsightsDetailPage>>

  init {
    // values() is read once, so the builder array and the keys handed to FullEnumMap come from the
    // same array in the same order, and index i of weaks belongs to statistics[i].
    val statistics = Statistic.values()
    val weaks = Array(statistics.size) { i ->
      val stat = statistics[i]
      // stat is captured per element, so each builder makes only its own statistic's page. Because
      // the when is the lambda's result, it must cover every Statistic, so a new constant without
      // a branch fails to compile.
      lazyWeak<InsightsDetailPage> {
        when (stat) {
          Statistic.nicotine -> NicotineInsightsDetail(session)
          Statistic.energy -> EnergyInsightsDetail(session)
          Statistic.dailyCheckin -> DailyCheckinInsightsDetail(session)
          // Resisted and smoked share one page class, told apart by statistic and event type:
          // resisted pairs with craving events, smoked with cigarette events.
          Statistic.resisted -> DiaryEventInsightsDetail(session, Statistic.resisted, DiaryEvent.Type.craving)
          Statistic.smoked -> DiaryEventInsightsDetail(session, Statistic.smoked, DiaryEvent.Type.cigarette)
        }
      }
    }
    statsDetail = FullEnumMap(statistics, weaks)
  }
}
