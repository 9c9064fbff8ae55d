package fr.evralix.app.ui.screens.main.diary

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.onClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.RecyclingList
import fr.evralix.model.DailyCheckin
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Memory
import fr.evralix.model.MotivationCard
import fr.evralix.model.PersonalGoal
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.SubstituteUse
import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.days
import fr.evralix.stdlib.kwit
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

/**
 * The diary: the user's history, newest first, one block per entry (diary events, memories,
 * motivation cards, check-ins, completed personal goals, substitute uses), with the prompts (goals to unlock, an
 * in-app survey, Medipro, BPCO, notifications) above them and the quit date (the debut) last.
 * Without premium, only the last 15 days are listed and a premium prompt closes the list.
 */
class DiaryTab(val main: MainScreen) : KwitSessionProxyKView(main.session), MainScreen.TopLevelTab {

	/** One line of the diary; entries without a date are prompts, listed above the dated ones. */
	data class DiaryEntry<out T>(val date: Instant?, val payload: T)

	sealed class DiaryEntryViewModel {
		object KwitDebut : DiaryEntryViewModel()
		object EnablePush : DiaryEntryViewModel()
		object EnablePremium : DiaryEntryViewModel()
		object AchievementsAvailableToUnlock : DiaryEntryViewModel()
		object Medipro : DiaryEntryViewModel()
		object BpcoSurveyReminder : DiaryEntryViewModel()
		data class InAppSurveyAvailable(val surveyId: String) : DiaryEntryViewModel()
		data class DiaryEventOccurred(val event: DiaryEvent) : DiaryEntryViewModel()
		data class MemoryAdded(val memory: Memory) : DiaryEntryViewModel()
		data class MotivationCardWasShown(val card: MotivationCard) : DiaryEntryViewModel()
		data class DailyCheckinDone(val checkin: DailyCheckin) : DiaryEntryViewModel()
		data class PersonalGoalFinished(val goal: PersonalGoal) : DiaryEntryViewModel()
		/** A substitute use's start, or (not [isStart]) the end of a use that has one other than its start. */
		data class SubstituteUsed(val use: SubstituteUse, val title: String, val isStart: Boolean) : DiaryEntryViewModel()
	}

	private val entries: Obs<List<DiaryEntry<DiaryEntryViewModel>>> = observe("diaryEntries") {
		var dated = mutableListOf<DiaryEntry<DiaryEntryViewModel>>()
		model.diaryEventsAll.mapTo(dated) { DiaryEntry(it.date, DiaryEntryViewModel.DiaryEventOccurred(it)) }
		model.memories.mapTo(dated) { DiaryEntry(it.creationDate, DiaryEntryViewModel.MemoryAdded(it)) }
		model.motivations.mapTo(dated) { DiaryEntry(it.date, DiaryEntryViewModel.MotivationCardWasShown(it.card)) }
		model.dailyCheckins.mapTo(dated) { DiaryEntry(it.date, DiaryEntryViewModel.DailyCheckinDone(it)) }
		model.personalGoals.mapNotNullTo(dated) { goal -> goal.completionDate?.let { DiaryEntry(it.kwit, DiaryEntryViewModel.PersonalGoalFinished(goal)) } }
		model.substituteUses.values.flatMapTo(dated) { use -> listOfNotNull(
			DiaryEntry(use.start, DiaryEntryViewModel.SubstituteUsed(use, substituteUseTitle(use, true), true)),
			use.end?.takeIf { it != use.start }?.let { DiaryEntry(it, DiaryEntryViewModel.SubstituteUsed(use, substituteUseTitle(use, false), false)) },
		) }
		dated.sortWith(DiaryEntryDateDescendingComparator())

		val quitDate = model.quitDate
		// Without premium the list stops 15 days back; the premium prompt then marks the cut.
		val historyLimit = Instant.now() - 15.days
		val isCut = !model.isPremium && quitDate != null && quitDate < historyLimit
		if (!model.isPremium) dated = dated.filter { it.date!! > historyLimit }.toMutableList()

		val prompts = listOfNotNull(
			DiaryEntry(null, DiaryEntryViewModel.AchievementsAvailableToUnlock).takeIf { model.hasGoalsToUnlock.get() },
			model.inAppSurveyObs.get()?.let { DiaryEntry(null, DiaryEntryViewModel.InAppSurveyAvailable(it[RemoteFormFS.surveyId]!! as String)) },
			DiaryEntry(null, DiaryEntryViewModel.Medipro).takeIf { model.shouldShowMedipro && !localState.mediproDisplayed },
			DiaryEntry(null, DiaryEntryViewModel.BpcoSurveyReminder).takeIf { locale.languageCode?.let { model.azBpco.shouldShowDiaryItem(it) } == true },
			DiaryEntry(null, DiaryEntryViewModel.EnablePush).takeIf { services.shouldAskNotificationPermission && !localState.diaryUserClosedEnableNotificationBlock },
		)
		prompts + dated + listOfNotNull(
			DiaryEntry(historyLimit, DiaryEntryViewModel.EnablePremium).takeIf { isCut },
			quitDate?.let { DiaryEntry(it, DiaryEntryViewModel.KwitDebut) },
		)
	}

	/** Vapes are started and finished, a patch applied; other products go by their name. */
	private fun substituteUseTitle(use: SubstituteUse, isStart: Boolean): String = when {
		use.config.type.typeClass == SubstituteTypeClass.vapeTC -> getLocalized(if (isStart) R.string.diaryVapeStarted else R.string.diaryVapeFinished).put("name", use.config.displayName)
		use.config.type == SubstituteType.patch && isStart -> getLocalized(R.string.diaryPatchApplied)
		else -> use.config.displayName
	}

	@Suppress("UNCHECKED_CAST")
	private fun <T : DiaryEntryViewModel> factory(create: (Obs<DiaryEntry<T>>) -> KView) =
		RecyclingList.ListItemFactory.VarBased(create) as RecyclingList.ListItemFactory<DiaryEntry<DiaryEntryViewModel>>

	private val debutFactory = factory(DebutBlockFactory(this))
	private val enablePushFactory = factory(EnablePushBlockFactory(this))
	private val enablePremiumFactory = factory(EnablePremiumBlockFactory(this))
	private val unlockGoalsFactory = factory(AvailableAchievementBlockFactory(this))
	private val bpcoFactory = factory(BpcoSurveyReminderBlockFactory(this))
	private val checkinFactory = factory(DailyCheckinDoneBlockFactory(this))
	private val diaryEventFactory = factory(DiaryEventBlockFactory(this))
	private val mediproFactory = factory<DiaryEntryViewModel.Medipro> { MediproBlock(it) }
	private val memoryFactory = factory<DiaryEntryViewModel.MemoryAdded> { MemoryBlock(it) }
	private val motivationFactory = factory<DiaryEntryViewModel.MotivationCardWasShown> { MotivationBlock(it) }
	private val personalGoalFactory = factory<DiaryEntryViewModel.PersonalGoalFinished> { PersonalGoalFinishedBlock(it) }
	private val substituteUseFactory = factory<DiaryEntryViewModel.SubstituteUsed> { SubstituteUsedBlock(it) }
	private val inAppSurveyFactory = factory<DiaryEntryViewModel.InAppSurveyAvailable> { inAppSurveyAvailableBlock(it) }

	private val list = vf.recyclingList(entries) {
		when (payload) {
			DiaryEntryViewModel.KwitDebut -> debutFactory
			DiaryEntryViewModel.EnablePush -> enablePushFactory
			DiaryEntryViewModel.EnablePremium -> enablePremiumFactory
			DiaryEntryViewModel.AchievementsAvailableToUnlock -> unlockGoalsFactory
			DiaryEntryViewModel.Medipro -> mediproFactory
			DiaryEntryViewModel.BpcoSurveyReminder -> bpcoFactory
			is DiaryEntryViewModel.InAppSurveyAvailable -> inAppSurveyFactory
			is DiaryEntryViewModel.DiaryEventOccurred -> diaryEventFactory
			is DiaryEntryViewModel.MemoryAdded -> memoryFactory
			is DiaryEntryViewModel.MotivationCardWasShown -> motivationFactory
			is DiaryEntryViewModel.DailyCheckinDone -> checkinFactory
			is DiaryEntryViewModel.PersonalGoalFinished -> personalGoalFactory
			is DiaryEntryViewModel.SubstituteUsed -> substituteUseFactory
		}
	}

	private val title = vf.label()(getLocalized(R.string.screenDiary)).font(ThemeFonts::header)

	override val realView: LayoutView = vf.layoutView {
		title.at {
			top = MainScreen.rankTop
			left = ClearTheme.stdHMargin
		}
		list {
			top = ycursor + ClearTheme.smallMargin
			width = xmax!!
			bottom = ymax!!
		}
	}

	override suspend fun reset() {
		// The newest entries are at the top.
		list.scrollTo(0, true)
	}

	/**
	 * A block of the list: a title, the entry's date when it has one, the block's own content
	 * under them, and an action on tap where the block has one.
	 */
	abstract inner class DiaryBlock<T : DiaryEntryViewModel>(val value: Obs<DiaryEntry<T>>) : KwitSessionProxyKView(session) {
		protected abstract fun title(): String
		protected open val onTap: (suspend () -> Unit)? get() = null
		protected open val content: KView? get() = null

		private val titleLabel = vf.label()(HGravity.LEFT).multiline(true).font(ThemeFonts::bold16).label { title() }
		private val dateLabel = vf.label()(HGravity.LEFT).font(ThemeFonts::regular12).label { value.get().date?.toZonedDateTime()?.local?.formatted(DateFormatterStyle.MEDIUM).orEmpty() }

		override val realView: LayoutView by lazy {
			vf.layoutView {
				titleLabel.at { hmargin = ClearTheme.stdHMargin; top += ClearTheme.defaultMargin }
				dateLabel.at { hmargin = ClearTheme.stdHMargin }
				content?.let { it { top = ycursor + ClearTheme.smallMargin; hmargin = ClearTheme.stdHMargin } }
			}.onClick { onTap?.invoke() }
		}

		/** A row of buttons under the title: the first one acts, the second one dismisses. */
		protected fun buttons(act: String, onAct: suspend () -> Unit, dismiss: String? = null, onDismiss: (suspend () -> Unit)? = null): KView {
			val actButton = vf.roundedButton(act, callback = onAct)
			val dismissButton = dismiss?.let { vf.roundedButton(it, callback = { onDismiss?.invoke() }) }
			return vf.layoutView {
				actButton.at { right = xmax!! }
				dismissButton?.let { it.at { top = actButton.top; right = actButton.left - ClearTheme.smallMargin } }
			}
		}
	}

	inner class StartBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.KwitDebut>>) : DiaryBlock<DiaryEntryViewModel.KwitDebut>(value) {
		override fun title() = getLocalized(R.string.diaryStartHeader)
	}

	inner class EnablePushBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.EnablePush>>) : DiaryBlock<DiaryEntryViewModel.EnablePush>(value) {
		override fun title() = getLocalized(R.string.notifRequestTitle)
		override val content = buttons(getLocalized(R.string.buttonDiscover), { DiaryTabEnablePushShowAction(this@DiaryTab)() },
			getLocalized(R.string.buttonNotNow), { DiaryTabEnablePushCloseAction(this)() })
	}

	inner class BecomePremiumBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.EnablePremium>>) : DiaryBlock<DiaryEntryViewModel.EnablePremium>(value) {
		override fun title() = getLocalized(R.string.diaryFullHistoryHeader)
		override val content = buttons(getLocalized(R.string.buttonDiscover), { DiaryTabBecomePremiumActivation(this@DiaryTab)() })
	}

	inner class UnlockGoalsBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.AchievementsAvailableToUnlock>>) : DiaryBlock<DiaryEntryViewModel.AchievementsAvailableToUnlock>(value) {
		override fun title() = getLocalized(R.string.goalUnlockableDescription)
		override val content = buttons(getLocalized(R.string.buttonUnlockAll), { unlockGoalsFromDiary() })
	}

	inner class MediproBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.Medipro>>) : DiaryBlock<DiaryEntryViewModel.Medipro>(value) {
		override fun title() = getLocalized(R.string.mediproShortPresentationHeader)
		override val content = buttons(getLocalized(R.string.buttonStart), {
			DiaryTabMediproDisplayedAction(this)()
			DiaryTabMediproShowAction(this@DiaryTab)()
		})
	}

	inner class BpcoSurveyReminderBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.BpcoSurveyReminder>>) : DiaryBlock<DiaryEntryViewModel.BpcoSurveyReminder>(value) {
		override fun title() = getLocalized(R.string.bpcoSurveyPresentationHeader)
		override val content = buttons(getLocalized(R.string.buttonStart), { DiaryTabBpcoSurveyShowAction(this@DiaryTab)() },
			getLocalized(R.string.buttonLater), { DiaryTabBpcoSurveyTimestampAction(this@DiaryTab)() })
	}

	inner class DiaryEventBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.DiaryEventOccurred>>) : DiaryBlock<DiaryEntryViewModel.DiaryEventOccurred>(value) {
		override fun title() = getLocalized(when (value.get().payload.event.type) {
			DiaryEvent.Type.cigarette -> R.string.actionSmoked
			DiaryEvent.Type.craving -> R.string.actionResisted
		})
		override val onTap: (suspend () -> Unit) = { DiaryTabDiaryEventOnClick(this@DiaryTab, this)() }
	}

	inner class MemoryBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.MemoryAdded>>) : DiaryBlock<DiaryEntryViewModel.MemoryAdded>(value) {
		override fun title() = getLocalized(R.string.actionMemory)
		override val content = vf.label()(HGravity.LEFT).multiline(true).font(ThemeFonts::regular14).label { value.get().payload.memory.text }
		override val onTap: (suspend () -> Unit) = { DiaryTabMemoryOnClick(this, this@DiaryTab, value)() }
	}

	inner class MotivationBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.MotivationCardWasShown>>) : DiaryBlock<DiaryEntryViewModel.MotivationCardWasShown>(value) {
		val motivation: MotivationCard get() = value.get().payload.card
		override fun title() = getLocalized(R.string.actionMotivation)
		override val onTap: (suspend () -> Unit) = { showMotivationCardFromDiary(this) }
	}

	inner class DailyCheckinDoneBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.DailyCheckinDone>>) : DiaryBlock<DiaryEntryViewModel.DailyCheckinDone>(value) {
		val checkin: DailyCheckin get() = value.get().payload.checkin
		override fun title() = getLocalized(R.string.diaryDailyCheckin)
		override val onTap: (suspend () -> Unit) = { DiaryTabDailyCheckinOnClick(this@DiaryTab, this)() }
	}

	inner class PersonalGoalFinishedBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.PersonalGoalFinished>>) : DiaryBlock<DiaryEntryViewModel.PersonalGoalFinished>(value) {
		val goal: PersonalGoal get() = value.get().payload.goal
		override fun title() = getLocalized(R.string.diaryPersonalGoalCompletedHeader)
		override val onTap: (suspend () -> Unit) = { showPersonalGoalFromDiary(this) }
	}

	inner class SubstituteUsedBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.SubstituteUsed>>) : DiaryBlock<DiaryEntryViewModel.SubstituteUsed>(value) {
		override fun title() = value.get().payload.title
		override val onTap: (suspend () -> Unit) = { value.get().let { SubstituteUseDetailScreen(session, it.date!!.toLocal(), it.payload).showAndHide() } }
	}

	private inner class InAppSurveyBlock(value: Obs<DiaryEntry<DiaryEntryViewModel.InAppSurveyAvailable>>) : DiaryBlock<DiaryEntryViewModel.InAppSurveyAvailable>(value) {
		override fun title() = getLocalized(R.string.diaryInAppSurveyHeader)
		override val content = buttons(getLocalized(R.string.buttonStart), { showInAppSurvey() },
			getLocalized(R.string.buttonNotNow), { hideInAppSurveyFromCard(value) })
	}

	fun inAppSurveyAvailableBlock(entry: Obs<DiaryEntry<DiaryEntryViewModel.InAppSurveyAvailable>>): KView = InAppSurveyBlock(entry)
}
