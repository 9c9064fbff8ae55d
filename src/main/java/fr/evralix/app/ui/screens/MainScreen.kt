/*
 * MainScreen builds the main tabbed screen: a content scene view on top, a one-pixel separator, a
 * sliding selection line and a bottom button bar whose buttons come from an observed list that
 * depends on the current phase and on whether explore is available. Each NavigationButton wraps a
 * lazily created tab, and selecting one restyles the labels, plays the icon animation and shows
 * that tab in the shared `content` view. `selected` holds the one current button and also drives
 * the selection line's position. A one-shot hook after navigation to this screen runs the
 * first-load work, and runOutsideAction maps each OutsideAction to navigation, usually bringing
 * this screen forward and picking a tab before opening a deeper page.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.partners.pierrefabre.PierreFabreCache
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.MOCKED
import fr.evralix.android.ui.screens.pierrefabre.PierreFabreReminderFlow
import fr.evralix.app.OutsideAction
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.KwitUiSessionShortcutsNoDisplay
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.bpco.BpcoFlow
import fr.evralix.app.ui.screens.main.cp.CPInputDiaryEvent
import fr.evralix.app.ui.screens.main.dashboard.DashboardCharacteristicDetail
import fr.evralix.app.ui.screens.main.dashboard.DashboardTab
import fr.evralix.app.ui.screens.main.diary.DiaryTab
import fr.evralix.app.ui.screens.main.explore.ExploreTab
import fr.evralix.app.ui.screens.main.insights.InsightsTab
import fr.evralix.app.ui.screens.main.plus.WhatsNewScreen
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.BreathingExerciseSelectionPage
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.CongratsPage
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.InputDiaryEventFlow
import fr.evralix.app.ui.screens.main.settings.SettingsTab
import fr.evralix.app.ui.screens.main.substitutes.ConfigureSubstitutesFlow
import fr.evralix.app.ui.screens.onboarding.AvatarWizardFlow
import fr.evralix.app.ui.views.QuickDialogs
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.NavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.bind
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.common.CommonDrawings
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.onShake
import fr.evralix.applib.smoothed
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SceneView
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.KwitPartnership
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.PremiumOffer
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.WinbackOffer
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.defaultPaywallSource
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.awaitingFinish
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger as globalLogger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange
import java.time.Instant as JavaInstant

class MainScreen(
   override val session: UiUserSession
): KwitProxyKView(session.deps), KwitUiSessionShortcutsNoDisplay {

   /**
    * Each view is placed relative to the one laid out before it, so the order matters: the button
    * bar is pinned to the bottom, the selection line sits on its top edge, the separator sits just
    * above the line, and the content fills the space from the top down to the separator.
    */
   override val realView: KView = rootLayoutView {
      buttonBar.at { width = xmax!!; bottom = ymax!! }
      // The line is half a button slot wide and is inset by a quarter of a slot, which centres it
      // in slot 0. For example, with xmax 1000 and 5 buttons, the width is 100 and left is 50, so
      // it spans 50 to 150 inside the slot from 0 to 200. The init block then shifts it by whole
      // slots.
      selectLine.at { width = xmax!! / buttons.get().size / 2f; left = width / 2f; top = buttonBar.top; height = 2f; z = 1f }
      separator.at { width = xmax!!; bottom = selectLine.top; height = 1f }
      content.at { width = xmax!!; top = 0f; bottom = separator.top }
   }.named("MainRoot").withThemeBackground()

   /**
    * This is lazy, but `content` below reads dashboard.value at once, so the dashboard tab is
    * always built with the screen. The other tabs are built only when first read.
    */
   @JvmField val dashboard: Lazy<DashboardTab> = lazy { DashboardTab(session) }
   private val diary: Lazy<DiaryTab> = lazy { DiaryTab(this) }
   private val insights: Lazy<InsightsTab> = lazy { InsightsTab(session) }
   private val settings: Lazy<SettingsTab> = lazy { SettingsTab(session) }
   private val exploreTab: Lazy<ExploreTab> = lazy { ExploreTab(session) }
   private val content = vf.sceneView(dashboard.value)
   /**
    * Besides drawing the separator, this view carries the screen's shake handler: outside the
    * preparation phase, a shake shows a standalone motivation card.
    */
   private val separator = vf.image {
      Drawing.fill(t.colors.buttonBarDeselected)
   }.onShake {
      if (model.currentPhaseId != CPPhase.Id.preparation) {
         cachedViews.readMotivationPage.drawAndShowCardStandalone(false, "shake") { }
      }
   }

   /**
    * A tab's default show replaces the parent scene's content with the tab. reset does nothing
    * unless a tab overrides it; openDiary and resetAfterChangingPremium call it.
    */
   interface TopLevelTab: KView {
      suspend fun show(parent: SceneView) {
         parent.navigate(this, Transitions.replace)
      }

      suspend fun reset() {}
   }

   /**
    * This is an inner class so that it can read and write MainScreen's `selected` and `content`.
    * The tab stays lazy until the button is first selected. dotVisible is read by the red dot
    * view.
    */
   internal inner class NavigationButton(val tab: Lazy<TopLevelTab>, text: String, animation: String, dotVisible: () -> Boolean): KwitSessionProxyKView(this@MainScreen.session) {
      private val dot = vf.solidRedDot(dotVisible)
      private val icon = vf.lottie(animation)
      private val label = vf.label(true).font { buttonFont(c.buttonBarDeselected) }.label(text)
      override val realView: LayoutView = vf.layoutView {
         // The icon is a 22dp square, centred horizontally, 8dp from the top. The label starts at
         // 32dp, and the dot is 8dp down and 14dp right of the centre.
         val iconSize = 22 * PX.pixelsPerDP
         icon.at {
            top = PX.pixelsPerDP * 8; centerX(iconSize); height = width
         }
         label.at { top = 32 * PX.pixelsPerDP; width = xmax!! }
         dot.at { top = 8 * PX.pixelsPerDP; left = xmax!! / 2 + 14 * PX.pixelsPerDP }
      }.onClick {
         select()
      }

      init {
         // These bind the animation layers matched by "selected" and "deselected" to the current
         // bar colours, and re-apply them whenever those colours change.
         observe { c.buttonBarSelected }.onChange(callbacks) {
            icon.overrideFillColor("selected", "**", color = it)
            icon.overrideStrokeColor("selected", "**", color = it)
         }
         observe { c.buttonBarDeselected }.onChange(callbacks) {
            icon.overrideFillColor("deselected", "**", color = it)
            icon.overrideStrokeColor("deselected", "**", color = it)
         }
      }

      private val buttonFont get() = fonts.regular12

      /**
       * Selecting the current button does nothing. Otherwise the order is: style this label,
       * deselect the old button, store this one in `selected` (which moves the selection line),
       * play the select segment, then show the tab in `content`. Reading tab.value creates the tab
       * on first use.
       */
      suspend fun select() {
         if (selected == this@NavigationButton) return
         label.font.bind { buttonFont(c.buttonBarSelected) }
         selected.deselect()
         selected = this
         icon.play(1, from = "select_start", until = "deselect_start")
         tab.value.show(content)
      }

      /**
       * Only the look changes here; the content is left for the newly selected tab's show to
       * replace.
       */
      private fun deselect() {
         label.font.bind { buttonFont(c.buttonBarDeselected) }
         icon.play(1, from = "deselect_start", until = "deselect_end")
      }

      /**
       * Unlike select, this has no early return and no animation. It swaps the content with
       * replaceContent instead of a navigation, and it jumps the icon to the "deselect_start"
       * marker, where the select segment ends, so the button looks selected at once. At
       * construction, `selected` already starts as the dashboard button, so no deselect happens.
       */
      fun becomeInitialSelection() {
         if (selected != this) selected.deselect()
         selected = this
         label.font.bind { buttonFont(c.buttonBarSelected) }
         content.replaceContent(tab.value)
         icon.goToMarker("deselect_start")
      }
   }

   /**
    * The dashboard dot shows while goals wait to be unlocked or the daily affirmation dot is set.
    */
   private val buttonDashboard = NavigationButton(dashboard, R.string.screenProfile.getLocalized(), "Tabbar/profile.json") {
      model.hasGoalsToUnlock.get() || model.isDailyAffirmationDotVisible.get()
   }
   private val buttonDiary = NavigationButton(diary, R.string.screenDiary.getLocalized(), "Tabbar/diary.json") {
      model.azBpco.shouldShowDiaryItem(locale.languageCode) ||
      model.inAppSurveyAvailableInThisSession.get()
   }
   /**
    * This is a plain image, not a NavigationButton, so it never becomes `selected` and has no tab.
    * It opens the CP diary-event input when the CP plus button applies, and the cached plus screen
    * otherwise.
    */
   private val buttonPlus = vf.image { images.tabbarItemAddNew }.onClick {
      if (model.hasCPPlusButton) {
         val event = CPInputDiaryEvent(session, true)
         event.show { }
      } else {
         cachedViews.plusScreen.show()
      }
   }

   private val buttonStats = NavigationButton(insights, R.string.screenStatistics.getLocalized(), "Tabbar/statistics.json") {
      // This dot reads insights.value, so evaluating it builds the InsightsTab. The dot shows
      // while fewer overlay steps have been seen than the model asks for.
      insights.value.obOverlay.insightOverlayStepsSeenCount < model.insightOverlayStepsToSeeCount
   }
   private val buttonSettings = NavigationButton(settings, R.string.screenSettings.getLocalized(), "Tabbar/settings.json", constant(false))
   private val buttonExplore = NavigationButton(exploreTab, R.string.screenExplore.getLocalized(), "Tabbar/explore.json", model::hasExplore)
   private val selectLine = vf.image(CommonDrawings.HorizontalLineDrawing(constant(LineStyle(PX.pixelsPerDP * 2, c.primary))))
   /**
    * Slots have equal width, dx = xmax / count. For example, 1000 px with 3 buttons gives slots of
    * about 333 px starting at 0, 333 and 667. Each button runs from 2dp to 48dp, and 2dp more is
    * added below the last one.
    */
   private val buttonBar: LayoutView = vf.layoutView {
      val buttons = buttons.get()
      val dx = xmax!! / buttons.size
      for ((i, b) in buttons.withIndex()) {
         b.at {
            left = i * dx
            width = dx
            top = 2 * PX.pixelsPerDP
            bottom = 48 * PX.pixelsPerDP
         }
      }
      maxBottom += 2 * PX.pixelsPerDP
   }
   /**
    * The last slot holds the explore button when hasExplore is set and the settings button
    * otherwise; the local name shadows the field. During the preparation phase, before activity
    * s1a1 has a start date, only three buttons show, with neither plus nor stats.
    */
   private val buttons: Obs<List<KView>> = observe {
      val buttonExplore = if (model.hasExplore) buttonExplore else buttonSettings
      if (model.currentPhaseId == CPPhase.Id.preparation &&
         model.cpStartDate(CPActivity.FullId.s1a1) == null
      ) {
         listOf(buttonDashboard, buttonDiary, buttonExplore)
      } else {
         listOf(buttonDashboard, buttonDiary, buttonPlus, buttonStats, buttonExplore)
      }
   }
   /**
    * This is an observable Var so that the selection-line observer recomputes when it changes.
    * Only MainScreen and its inner button class can set it.
    */
   internal var selected: NavigationButton by Var(buttonDashboard)
      private set

   init {
      // Slides the selection line under the selected button
      selectLine.bind(KView::translationX, observe {
         // The offset is index × display width / button count. For example, on a 1000 px display
         // with 5 buttons, the stats button at index 3 gives 600. The move is animated over 400
         // ms.
         buttons.get().indexOf(selected) * display.width / buttons.get().size
      }.smoothed(display, callbacks, true, 400.ms).current)
   }

   /**
    * This wraps the screen for the NavigationManager installed below. firstLoadAction's dismiss
    * relies on that manager through a non-null assertion.
    */
   val navigationItem = NavigationItem(this)

   private var isFirstLoad = true

   init {
      buttonDashboard.becomeInitialSelection()
      KwitTabBarNavigation.navigationManager = NavigationManager(navigationItem)
      // Runs once, after the next navigation to this screen
      afterNavigateTo["loadsActions"] = {
         afterNavigateTo.remove("loadsActions")
         if (isFirstLoad) {
            // The sign-in flag is cleared here, so the "signin" event goes out only with the first
            // load after a sign-in. The events are sent asynchronously and do not block this hook.
            if (KwitCache.current.didJustSignIn) {
               KwitCache.current.didJustSignIn = false
               session.sendGympassAppUseEventsAsync("signin", "content_view")
            } else {
               session.sendGympassAppUseEventsAsync("content_view")
            }
            // Tests and other runs with MOCKED set still run firstLoadAction, which returns early
            // on its own, but skip firstLoadChecks entirely.
            firstLoadAction()
            if (!MOCKED) firstLoadChecks()
         } else {
            nextLoadsAction()
         }
      }
   }

   /**
    * An action that needs a tab first calls display.navigate(this, Transitions.coverHorizontal) so
    * that this screen is in front before a tab is chosen. A null action and ActionShowMessage do
    * nothing here.
    */
   suspend fun runOutsideAction(action: OutsideAction?) {
      if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#ACTION #MAIN] Running outside action $action", null)
      when (action) {
         is OutsideAction.ActionActivatePierreFabre -> {
            // The activation flow starts only if the account is not already in this partnership.
            // The network is stored in the cache before the form opens.
            if (model.partnership != KwitPartnership.pierreFabre) {
               PierreFabreCache.startActivationFlow(action.network)
               NavigationHelper.openPierreFabreForm()
            }
         }
         is OutsideAction.ActionShowActivationCode -> moveToActivationCode(action.code)
         OutsideAction.ActionShowBpcoSurvey -> BpcoFlow(this.session).runStartupFlowIfNeeded()
         OutsideAction.ActionShowBreathingExercise -> {
            display.navigate(this, Transitions.coverHorizontal)
            selectDashboard()
            moveToBreathingExercise()
         }
         OutsideAction.ActionShowConsultationReminder -> PierreFabreReminderFlow(session).runStartupFlowIfNeeded()
         OutsideAction.ActionShowCraving -> {
            display.navigate(this, Transitions.coverHorizontal)
            moveToCraving()
         }
         OutsideAction.ActionShowDailyAffirmation -> moveToDailyAffirmation()
         OutsideAction.ActionShowDailyCheckin -> moveToDailyCheckin()
         OutsideAction.ActionShowDashboard -> {
            display.navigate(this, Transitions.coverHorizontal)
            selectDashboard()
         }
         is OutsideAction.ActionShowDashboardStats -> {
            display.navigate(this, Transitions.coverHorizontal)
            moveToDashboardStats(action.statisticType)
         }
         is OutsideAction.ActionShowExploreArticle -> showExploreArticleStandalone(action.articleId)
         is OutsideAction.ActionShowExploreSubcategory -> {
            display.navigate(this, Transitions.coverHorizontal)
            buttonExplore.select()
            exploreTab.value.goBackToExploreRoot()
            action.subcategory?.let { exploreTab.value.showSubcategory(it) }
         }
         is OutsideAction.ActionShowGoalCategory -> {
            display.navigate(this, Transitions.coverHorizontal)
            moveToGoalCategory(action.category)
         }
         is OutsideAction.ActionShowMessage -> {}
         OutsideAction.ActionShowMemory -> {
            display.navigate(this, Transitions.coverHorizontal)
            moveToMemory()
         }
         OutsideAction.ActionShowNextGoal -> {
            display.navigate(this, Transitions.coverHorizontal)
            openNextGoals()
         }
         is OutsideAction.ActionShowPaywall -> {
            // The paywall shows only while premium can be offered. With an offer, it shows only if
            // the offer is still available and uses that offer's paywall type; without an offer,
            // it uses the action's paywallType. An expired offer shows a toast instead.
            if (model.shouldBeOfferedPremium) {
               val offer = action.offer
               if (offer == null || model.isOfferStillAvailable(offer)) {
                  session.showPaywallBlocking(if (offer != null) model.getPaywallType(offer) else action.paywallType, action.source)
               } else {
                  if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#NOTIFS] Did not show paywall, because currentOffer(${model.currentPresentablePremiumOfferStatus}) isn't available anymore", null)
                  display.toast(R.string.errorPremiumOfferNotAvailable.getLocalized(), true)
               }
            }
         }
         is OutsideAction.ActionShowPersonalGoal -> {
            display.navigate(this, Transitions.coverHorizontal)
            // A non-null id (an Instant) opens that personal goal; a null id opens the list.
            if (action.id != null) {
               moveToPersonalGoal(action.id)
            } else {
               moveToPersonalGoals()
            }
         }
         is OutsideAction.ActionShowPlusScreen -> cachedViews.plusScreen.show()
         OutsideAction.ActionShowRandomMotivationCard -> {
            // This does nothing when the CP plus button replaces the plus screen, since this path
            // needs the plus screen's motivate-me page.
            if (!model.hasCPPlusButton) {
               display.navigate(this, Transitions.coverHorizontal)
               val plusScreen = cachedViews.plusScreen
               plusScreen.show()
               plusScreen.showMotivateMe()
            }
         }
         OutsideAction.ActionShowStats -> {
            display.navigate(this, Transitions.coverHorizontal)
            moveToStats()
         }
         is OutsideAction.ActionShowWhatsNew -> WhatsNewScreen.showModallyIfNeeded(session, action.topic)
         is OutsideAction.ShowSubstituteTutorial -> {
            display.navigate(this, Transitions.coverHorizontal)
            ConfigureSubstitutesFlow(session).show()
         }
         null -> {}
      }
   }

   private suspend fun moveToActivationCode(code: String) {
      AvatarWizardFlow(deps).runActivationCodeFlow(session, code)
   }

   /**
    * When the selection page completes, a congrats page follows for the breathing-exercise coping
    * strategy; its result is ignored.
    */
   suspend fun moveToBreathingExercise() {
      BreathingExerciseSelectionPage(session).show(false) { _ ->
         CongratsPage(session, CopingStrategy.breathingExercise, null).show { }
      }
   }

   suspend fun moveToCraving() {
      selectDashboard()
      InputDiaryEventFlow(session, DiaryEvent.Type.craving).run { }
   }

   suspend fun moveToMemory() {
      selectDashboard()
      cachedViews.memoryFormScreen.show { }
   }

   /**
    * The dashboard is returned to its main screen first, so the next goal opens from the dashboard
    * root.
    */
   suspend fun openNextGoals() {
      buttonDashboard.select()
      dashboard.value.returnToMainDashboardScreen()
      dashboard.value.moveToNextGoal()
   }

   suspend fun moveToGoalCategory(cat: GoalCategory) {
      buttonDashboard.select()
      dashboard.value.moveToGoalCategory(cat)
   }

   suspend fun moveToGoalScreen(goal: Goal<*>) {
      buttonDashboard.select()
      dashboard.value.moveToGoalScreen(goal)
   }

   suspend fun moveToPersonalGoals() {
      buttonDashboard.select()
      dashboard.value.moveToPersonalGoals()
   }

   suspend fun moveToPersonalGoal(id: JavaInstant) {
      buttonDashboard.select()
      dashboard.value.moveToPersonalGoal(id)
   }

   suspend fun moveToStats() {
      buttonStats.select()
   }

   suspend fun moveToExplore() {
      buttonExplore.select()
   }

   suspend fun selectDashboard() {
      buttonDashboard.select()
   }

   suspend fun moveToDashboardStats(statisticType: DashboardStatisticType) {
      selectDashboard()
      // The detail is shown inside `content` after the dashboard is selected, so it sits on the
      // dashboard tab.
      DashboardCharacteristicDetail(session, content, statisticType).show()
   }

   suspend fun moveToSettings() {
      buttonSettings.select()
   }

   suspend fun moveToDailyAffirmation() {
      buttonDashboard.select()
      dashboard.value.moveToDailyAffirmation()
   }

   suspend fun moveToDailyCheckin() {
      buttonDashboard.select()
      dashboard.value.moveToDailyCheckin()
   }

   suspend fun openDiary() {
      // reset runs before selection, so the diary shows its start state. This also builds the
      // diary tab if it did not exist yet.
      diary.value.reset()
      buttonDiary.select()
   }

   /**
    * Settings is reset only if it was already built, so no tab is created just to reset it. The
    * dashboard then becomes selected without animation, and the screen is navigated to with the
    * given transition.
    */
   suspend fun resetAfterChangingPremium(transition: Transition = Transitions.coverHorizontal) {
      if (settings.isInitialized()) settings.value.reset()
      buttonDashboard.becomeInitialSelection()
      display.navigate(this, transition)
   }

   /**
    * Returns true only when a paywall was shown. It returns false at once for new users, for
    * accounts in the partnership, and when premium cannot be offered.
    */
   internal suspend fun showPaywallIfNecessary(): Boolean {
      if (model.isNewUser || model.partnership == KwitPartnership.pierreFabre || !model.shouldBeOfferedPremium)
         return false

      val mainAction = KwitActivity.mainScreenAction as? OutsideAction.ActionShowPaywall
      val offer: PremiumOffer?
      if (mainAction != null) {
         // The pending paywall action is cleared here so that it is consumed once. An action with
         // an offer falls through to show that offer, without the availability check
         // runOutsideAction makes.
         KwitActivity.mainScreenAction = null
         offer = mainAction.offer
         if (offer == null) {
            session.showPaywallBlocking(mainAction.paywallType, mainAction.source)
            return true
         }
      } else {
         val st = model.currentPresentablePremiumOfferStatus
         offer = st?.offer
         if (globalLogger.isDebugEnabled) globalLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#FLOW] Initial current offer", offer), null)

         val paywallShowable = when (offer) {
            is PeriodicOffer -> localState.periodicOfferLastAutoOpening != LocalDate.today()
            is WelcomeOffer, is WinbackOffer -> st!!.activeRange == null
            null -> false
         }

         if (globalLogger.isDebugEnabled) globalLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#FLOW] Startup forced paywall", paywallShowable), null)
         if (!paywallShowable) {
            return false
         }
      }
      if (offer is PeriodicOffer) {
         // Recording today here is what blocks the next periodic auto-opening on the same day.
         localState.periodicOfferLastAutoOpening = LocalDate.today()
      }
      // offer is non-null here: on the action path, null returned earlier, and on the status path,
      // a null offer makes paywallShowable false.
      session.showPaywallBlocking(offer!!, offer.defaultPaywallSource)
      return true
   }

   /**
    * When no activation is pending, or the account already has the partnership, the stored
    * activation state is reset. Otherwise the partner form opens to continue it.
    */
   private fun launchPierreFabreOBIfNeeded() {
      if (!PierreFabreCache.isInActivationFlow || model.partnership == KwitPartnership.pierreFabre) {
         PierreFabreCache.resetActivationFlow()
      } else {
         NavigationHelper.openPierreFabreForm()
      }
   }

   /**
    * Each call adds one more handler with +=. Every outside action it receives runs
    * runOutsideAction on the UI side.
    */
   private suspend fun firstLoadAction() {
      if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#MAINSCREEN] firstLoadAction", null)
      if (MOCKED) return

      if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FLOW] Setting outsideActionHandler to main screen's", null)
      deps.context.onOutsideAction += { action ->
         launchUISafely {
            runOutsideAction(action)
         }
         Unit
      }

      val inActivationFlow = PierreFabreCache.isInActivationFlow
      if (globalLogger.isDebugEnabled) globalLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#MAINSCREEN] PF isInActivationFlow", inActivationFlow), null)
      if (inActivationFlow) {
         launchPierreFabreOBIfNeeded()
      } else {
         // Returns once the pop-up is closed, so that the first-load checks open their screens over this one, not under it.
         awaitingFinish<Unit> { finish -> TrophyData.shared.showTrophyUnlockDetailViewModallyIfNecessary(TrophyRefreshContext.appLaunch) {
            // The pop-up's close callback dismisses through the global navigation manager, and
            // that dismissal completes the await.
            KwitTabBarNavigation.navigationManager!!.dismiss { finish(Unit) }
         } }
      }
   }

   /**
    * A shown paywall takes precedence; the shake onboarding dialog is considered only when no
    * paywall opened.
    */
   private suspend fun nextLoadsAction() {
      if (showPaywallIfNecessary()) return

      val dialog = QuickDialogs(session)
      dialog.maybeShowOnboardingDialogForShake(false)
   }

   companion object {
      /**
       * This is 70dp in pixels, computed once when the class is first used, from the pixelsPerDP
       * value at that time.
       */
      @JvmField val rankTop = 70 * PX.pixelsPerDP
   }
}
