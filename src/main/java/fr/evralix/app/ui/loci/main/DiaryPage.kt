/*
 * Builds the diary tab as a scrolling timeline of dated entries from the model: cigarettes,
 * cravings, shown motivation cards, achievement unlocks, level-ups, pack cost changes, energy
 * upgrades, memories and Tabado messages. Each kind is derived in its own observed list, and
 * allDiaryEntries merges them newest first, trims them for non-premium users and appends marker
 * entries. The recycling list picks a list item factory from each entry's payload class. Each
 * factory builds a DiaryBlock subclass that reads its entry through an Obs and lays out a shared
 * frame (circle line, title, date, optional arrow) plus its own content.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.loci.MainLocus
import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntryPayload.*
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.ExtraFeaturesPromotion
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.RecyclingList
import fr.evralix.model.Achievement
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Memory
import fr.evralix.model.MotivationCard
import fr.evralix.model.PackCostChange
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.UserLevel
import fr.evralix.model.tabado.TabadoMessage
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.compareTo
import fr.evralix.stdlib.compareToNullable
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.days
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.extensions.Titled
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.todo
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.weak.lazyWeak

/**
 * A top-level tab of the main locus whose visible view is a layout holding the extra-features
 * promotion, the diary heading and the recycling list of entries.
 */
class DiaryPage(deps:KwitUiDeps):KwitDelegatingKView(deps), MainLocus.TopLevelTab {
	private val diaryLabel = vf.label({ s.screenDiary }, { fonts.black30 }, HGravity.LEFT)
	private val extraFeaturesPromotion = ExtraFeaturesPromotion(deps, PaywallSource.diary, PaywallType.diary)

	// data
	private val allAchievementsUnlockedDates:Map<Achievement, Obs<DiaryEntry<AchievementWasUnlocked>?>> =
		Achievement.values.associateWith { achievement ->
			observe {
				// One observable per achievement, yielding an entry dated at the local unlock
				// time, or null while the achievement has no unlock date.
				model.unlockDate(achievement)?.let { DiaryEntry(it.toLocal(), AchievementWasUnlocked(achievement)) }
			}
		}

	private val allAchievementUnlockedEntries by observing {
		// Locked achievements (null) are dropped, and DiaryEntry.compareTo orders the rest by
		// date, so the newest unlock comes first.
		allAchievementsUnlockedDates.values.mapNotNull { it() }.sortedByDescending { it }
	}

	// Replays the unlocked achievements in chronological order, adding an entry one second after each level-up
	private val allUserLevelEntries by observing {
		// XP is summed again from zero on every evaluation, so levels follow only the achievements
		// unlocked so far.
		var totalXP = 0
		var formerLevel = UserLevel.forXP(totalXP)
		// The list always starts with level 1 at the quit date; with no quit date that entry has a
		// null date.
		val entries = mutableListOf(DiaryEntry(model.quitDate?.toLocal(), UserLevelReached(UserLevel.forInt(1))))
		// asReversed walks the newest-first unlock list from the oldest, so XP accumulates in
		// unlock order.
		for (a in allAchievementUnlockedEntries.asReversed()) {
			totalXP += a.payload.achievement.xp
			val newLevel = UserLevel.forXP(totalXP)
			// Only a strict rise adds an entry, and a jump over several levels adds just the final
			// one: from level 1, an unlock that takes totalXP into level 3 yields one entry for
			// level 3.
			if (newLevel > formerLevel) {
				// Dated one second after the unlock that caused it, so the level-up sorts just
				// above that achievement in the newest-first list; an undated unlock gives an
				// undated level-up.
				entries.add(DiaryEntry(a.date?.let { Instant(it.utcEpochMs).plus(Duration(1L, TimeUnit.SECOND)).toLocal() }, UserLevelReached(newLevel)))
				formerLevel = newLevel
			}
		}
		entries
	}
	/**
	 * The first history item is skipped, so only changes after the initial pack cost appear; a
	 * history of zero or one item gives no entries.
	 */
	private val allPackCostEntries by observing {
		(model.packCostHistory.drop(1)).map { packCost -> DiaryEntry(packCost.date.toLocal(), PackCostChanged(packCost)) }
	}
	private val allEnergyLevelEntries by observing {
		// Reading the second ticker ties this list to the clock, so a scheduled upgrade shows up
		// once its date is reached.
		val now = vf.epochClock.secondTicker.get()
		model.energy.energyUpgrades.mapNotNull { dated -> if (dated.date <= now) DiaryEntry(dated.date.toLocal(), EnergyLevelChanged(dated.value)) else null }
	}
	private val allMemories by observing {
		// Memories take their local time from the creation date's zoned date time, unlike the
		// other sources, which call toLocal.
		model.memories.map { memory -> DiaryEntry(memory.creationDate.toZonedDateTime().local, payload = MemoryAdded(memory)) }
	}
	private val allTabadoMessages by observing {
		val quitDate = model.quitDate
		val instant = model.clock.secondTicker()
		// A message is kept only if its date lies between the quit date and the current tick, both
		// inclusive; with no quit date the list is empty.
		model.tabado.messages.mapNotNull { msg ->
			if (quitDate != null && msg.date >= quitDate && msg.date <= instant)
				DiaryEntry(msg.date.toLocal(),payload= TabadoMessageAdded(msg))
			else null
		}
	}

	/**
	 * Merges every source into one list, orders it newest first, trims it, then adds marker
	 * entries whose position does not depend on sorting.
	 */
	private val allDiaryEntries = observe("allDiaryEntries") {
		// A var, because the premium trimming below replaces the list with a new one.
		var list:MutableList<DiaryEntry<*>> = ArrayList()
		val quitDate = model.quitDate
		// Cigarettes and cravings share the DiaryEventOccurred payload; DiaryEventBlock tells them
		// apart by event type.
		for (events in arrayOf(model.cigarettes, model.cravings)) {
			for (event in events) list.add(DiaryEntry(event.date.toLocal(), DiaryEventOccurred(event)))
		}
		list.addAll(model.motivations.map { c -> DiaryEntry(c.date.toLocal(), MotivationCardWasShown(c.card)) })
		list.addAll(allAchievementUnlockedEntries)
		list.addAll(allUserLevelEntries)
		list.addAll(allPackCostEntries)
		list.addAll(allEnergyLevelEntries)
		list.addAll(allMemories)
		// Tabado messages count only for Tabado users. The sort below uses the negated epoch time
		// as its key, so larger times come first, and entries with a null date (null key) sort
		// before all dated ones.
		if (model.isTabado) list.addAll(allTabadoMessages)
		// Most recent entries first
		list.sortBy { e -> e.date?.let { -it.utcEpochMs } }
		// Without premium features, only the last 15 days are shown
		if (!model.hasPremiumFeatures && !model.isTabado) {
			// The cutoff is 15 days before the current instant, converted to local time for
			// comparison with entry dates.
			val diaryBottomDate = (Instant.now() - 15.days).toLocal()
			// takeWhile works only because the list is already newest first: it stops at the first
			// entry not after the cutoff. With entries 2, 10 and 20 days old, it keeps the first
			// two; undated entries are kept.
			list = list.takeWhile { it.date == null || it.date > diaryBottomDate } as MutableList<DiaryEntry<*>>
		}
		// Markers are appended after sorting and trimming, so they sit at the end whatever their
		// dates.
		if (quitDate != null) {
			val premiumLimit = Instant.now() - 15.days
			if (quitDate < premiumLimit) {
				// The premium invitation is added only when the quit date is older than the 15-day
				// window, so some history is actually hidden, and only for users without premium
				// features who are not Tabado users.
				if (!model.hasPremiumFeatures && !model.isTabado) list.add(DiaryEntry(premiumLimit.toLocal(), EnablePremium))
			}
			// The debut entry always closes the list whenever a quit date exists.
			list.add(DiaryEntry(quitDate.toLocal(), KwitDebut))
		}
		// Inserted at index 0 with a null date, so the unlock banner heads the list whenever at
		// least one achievement is unlockable.
		if (model.achievementsStatesCount(Achievement.State.unlockable).get() > 0)
			list.add(0, DiaryEntry(null, AchievementsAvailableToUnlock))
		list
	}

	// delegated subviews
	private val debutLIF = listItemFactory(KwitDebut) { StartBlock(it) }
	private val enablePushLIF = listItemFactory(DiaryEntryPayload.EnablePush) { EnablePushBlock(it) }
	private val enablePremiumLIF = listItemFactory(EnablePremium) { BecomePremiumBlock(it) }
	private val availableAchievementLIF = listItemFactory(AchievementsAvailableToUnlock) { UnlockAchievementsBlock(it) }
	private val motivationLIF = listItemFactory(MotivationCardWasShown(MotivationCard[1])) { MotivationBlock(it) }
	private val unlockLIF = listItemFactory(AchievementWasUnlocked(Achievement.all.first())) { AchievementBlock(it) }
	/**
	 * Each factory receives a placeholder payload of its type, used only to build its initial
	 * undated entry in listItemFactory.
	 */
	private val diaryEventLIF = listItemFactory(DiaryEventOccurred(DiaryEvent(Instant(0), DiaryEvent.Type.cigarette, null, null, null, null))) { DiaryEventBlock(it) }
	private val userLevelLIF = listItemFactory(UserLevelReached(UserLevel.forXP(0))) { LevelBlock(it) }
	private val packCostLIF = listItemFactory(PackCostChanged(PackCostChange(Instant(0), Amount(0f)))) { PackCostBlock(it) }
	private val energyLevelLIF = listItemFactory(EnergyLevelChanged(12)) { EnergyLevelBlock(it) }
	private val memoryLIF = listItemFactory(MemoryAdded(Memory(Instant(0), ""))) { MemoryBlock(it) }
	private val tabadomemoryLIF = listItemFactory(TabadoMessageAdded(TabadoMessage(Instant(0), Titled("",""))))
		{ TabadoMessageBlock(it) }

	/**
	 * Chooses the factory by payload subclass. The when over the sealed class covers every case,
	 * and the result is cast to the common entry type the list expects.
	 */
	private val pager = vf.recyclingList(allDiaryEntries) {
		when (it.payload) {
			is KwitDebut -> debutLIF
			is DiaryEntryPayload.EnablePush -> enablePushLIF
			is EnablePremium -> enablePremiumLIF
			is AchievementsAvailableToUnlock -> availableAchievementLIF
			is MotivationCardWasShown -> motivationLIF
			is AchievementWasUnlocked -> unlockLIF
			is DiaryEventOccurred -> diaryEventLIF
			is UserLevelReached -> userLevelLIF
			is PackCostChanged -> packCostLIF
			is EnergyLevelChanged -> energyLevelLIF
			is MemoryAdded -> memoryLIF
			is TabadoMessageAdded -> tabadomemoryLIF
		} as RecyclingList.ListItemFactory<DiaryEntry<*>>
	}

	// top-level KView
	override val delegateView:LayoutView = vf.layoutView {
		// The promotion goes first. The heading sits at the tab's rank offset, and the list starts
		// 5dp below the heading and fills the remaining width and height.
		extraFeaturesPromotion.put(this)
		diaryLabel {
			top = MainLocus.rankTop
			hmargin = Theme.stdHMargin
		}
		pager {
			top = ycursor + 5.dp
			width = xmax!!
			bottom = ymax!!
		}
	}.named("DiaryPage")

	/**
	 * Shared width of the small motivation, achievement and Tabado cards inside blocks.
	 */
	private val cardWidth = 180.dp

	override suspend fun reset() {
		// Scrolls back to position 0, which holds the newest entries.
		pager.scrollTo(0, true)
	}

	override fun afterAppear() {
		// Logs a diary screen view each time the tab appears.
		analytics.logScreen_diary()
	}

	/**
	 * Wraps the sample payload in an undated entry as the factory's starting value; f builds a
	 * block bound to the Obs that carries each row's entry.
	 */
	private fun <T:DiaryEntryPayload> listItemFactory(payload:T, f:(value:Obs<DiaryEntry<T>>)->DiaryBlock<T>):RecyclingList.ListItemFactory.VarBased<DiaryEntry<T>> =
		RecyclingList.ListItemFactory.VarBased(DiaryEntry(null, payload), f)

	data class DiaryEntry<T:DiaryEntryPayload>(val date:LocalDateTime?, val payload:T):Comparable<DiaryEntry<*>> {
		// Orders by the underlying date value alone, through compareToNullable, so two entries at
		// the same time compare equal even when their payloads differ.
		override fun compareTo(other:DiaryEntry<*>):Int =
			compareToNullable(date?.value, other.date?.value)
	}

	/**
	 * Objects mark entries that carry no data; data classes wrap the model value that the matching
	 * block displays.
	 */
	sealed class DiaryEntryPayload {
		object KwitDebut:DiaryEntryPayload()
		object EnablePush:DiaryEntryPayload()
		object EnablePremium:DiaryEntryPayload()
		object AchievementsAvailableToUnlock:DiaryEntryPayload()
		data class MotivationCardWasShown(val card:MotivationCard):DiaryEntryPayload()
		data class AchievementWasUnlocked(val achievement:Achievement):DiaryEntryPayload()
		data class DiaryEventOccurred(val event:DiaryEvent):DiaryEntryPayload()
		data class UserLevelReached(val level:UserLevel):DiaryEntryPayload()
		data class PackCostChanged(val packCost:PackCostChange):DiaryEntryPayload()
		data class EnergyLevelChanged(val energyLevel:Int):DiaryEntryPayload()
		data class MemoryAdded(val memory:Memory):DiaryEntryPayload()
		data class TabadoMessageAdded(val message:TabadoMessage):DiaryEntryPayload()
	}

	/**
	 * Base of every row: subclasses supply the colors, title and specific layout, and may set a
	 * click action. tintTitle records the subclass's choice.
	 */
	abstract inner class DiaryBlock<T:DiaryEntryPayload>(val value:Obs<DiaryEntry<T>>, val tintTitle:Boolean=false):KwitDelegatingKView(deps) {
		protected abstract fun color():Color
		protected open fun textColor()=color()
		protected abstract fun title():String
		/**
		 * Null means the row shows no arrow and clicking it does nothing.
		 */
		protected open val clickCallback:(suspend ()->Unit)? get() = null
		protected abstract fun LayoutFiller.specificLayout()
		internal val arrowBounds by lazy { vf.image { images.arrowRight } }
		override val delegateView:LayoutView = vf.layoutView(background = true) {
			diaryCircleLine { left = 0f }
			titleLabel { hmargin = Theme.stdHMargin }
			dateLabel { hmargin = Theme.stdHMargin }
			// The arrow is laid out only when a click action exists, at the right edge.
			if (clickCallback != null) arrowBounds { right = xmax!! }
			specificLayout()
		}.onClick { clickCallback?.invoke() }
		internal val titleLabel=vf.label(HGravity.LEFT, multiline = true) { title() }
		/**
		 * Shows the entry's local date and time, or an empty string for undated markers.
		 */
		internal val dateLabel=vf.label { value().date?.toString() ?: "" }
		internal val diaryCircleLine = vf.image { images.diaryCircleLine }
	}

	private inner class StartBlock(value:Obs<DiaryEntry<KwitDebut>>):DiaryBlock<KwitDebut>(value) {
		override fun color() = KwitPalette.light
		override fun title() = s.diaryYourDebut
		override fun LayoutFiller.specificLayout() = Unit
	}

	inner class EnablePushBlock(value:Obs<DiaryEntry<EnablePush>>):DiaryBlock<EnablePush>(value) {
		override fun color() = t.accent
		override fun title() = s.diaryNotifInvitation
		private val activate=vf.button({ s.diaryNotifAccept }, { t.buttonStyle }) {}
		private val decline=vf.button({ s.diaryNotifDecline }, { t.buttonStyle }) {}
		override fun LayoutFiller.specificLayout() {
			activate { right = xmax!! }
			decline {
				top = activate.top
				// Places decline on the same row as activate, a small margin to its left.
				right = activate.left - Theme.smallMargin
			}
		}
	}

	inner class BecomePremiumBlock(value:Obs<DiaryEntry<EnablePremium>>):DiaryBlock<EnablePremium>(value) {
		override fun color() = todo(t.premium)
		override fun title() = s.diaryFullHistoryGuidance
		/**
		 * Opens the paywall through the page's shared promotion view.
		 */
		private val activate=vf.button({ s.diaryFullHistoryButton }, { t.buttonStyle }) { extraFeaturesPromotion.showPaywall() }
		override fun LayoutFiller.specificLayout() {
			activate {
				top += 5.dp
				right = xmax!!
			}
		}
	}

	inner class UnlockAchievementsBlock(value:Obs<DiaryEntry<AchievementsAvailableToUnlock>>):DiaryBlock<AchievementsAvailableToUnlock>(value) {
		override fun color() = t.main
		override fun title():String {
			// Reads the current number of unlockable achievements; a count of exactly 1 uses the
			// singular string, and any other count is formatted into the plural one.
			val count = model.achievementsStatesCount[Achievement.State.unlockable].get()
			return if (count == 1) s.diaryNewAchievement else s.diaryNewAchievements (count.formatted())
		}
		/**
		 * Unlocks every pending achievement at once.
		 */
		private val unlockButton=vf.button({ s.diaryUnlock }, { t.buttonStyle }) { model.unlockAllAchievements() }
		override fun LayoutFiller.specificLayout() {
			unlockButton { right = xmax!! }
		}
	}

	inner class MotivationBlock(value:Obs<DiaryEntry<MotivationCardWasShown>>):DiaryBlock<MotivationCardWasShown>(value, true) {
		private val motivationCardSmall=vf.motivationCard(0.6f) { motivation }
		/**
		 * The lambda reads motivation when clicked, so it shows the card of the entry bound at
		 * that moment.
		 */
		override val clickCallback:(suspend ()->Unit)? = { showMotivation(motivation) }
		override fun color()=t.inputCardsColors.motivation.color
		override fun textColor() = Color.white
		override fun title() = s.diaryMotivationPicked
		override fun LayoutFiller.specificLayout() {
			motivationCardSmall { width = cardWidth }
		}
		/**
		 * Read from the Obs on each access, so a recycled block follows its new entry.
		 */
		val motivation get()=value().payload.card
	}

	inner class AchievementBlock(value:Obs<DiaryEntry<AchievementWasUnlocked>>):DiaryBlock<AchievementWasUnlocked>(value) {
		override fun color()=t.colorsFor(achievement.category).color
		override fun title() = s.achievementUnlockedTitle(achievement.category.string)
		override val clickCallback:(suspend ()->Unit)? get() = { showAchievement(achievement) }
		override fun LayoutFiller.specificLayout() {
			achievementCardSmall { width = cardWidth }
		}
		private val achievementCardSmall=vf.achievementCard(0.6f,false) { achievement }
		val achievement get()=value().payload.achievement
	}

	inner class DiaryEventBlock(value:Obs<DiaryEntry<DiaryEventOccurred>>):DiaryBlock<DiaryEventOccurred>(value, true) {
		/**
		 * A craving whose attempt strategy is smoke counts as smoked; any other strategy, or no
		 * attempt, counts as resisted.
		 */
		override fun color():Color = when(value().payload.event.type) {
			DiaryEvent.Type.cigarette -> t.inputCardsColors.smoked
			DiaryEvent.Type.craving -> when(value().payload.event.attempt?.strategy) {
				CopingStrategy.smoke -> t.inputCardsColors.smoked
				else -> t.inputCardsColors.resisted
			}
		}.color
		override fun title()= when(value().payload.event.type) {
			DiaryEvent.Type.cigarette -> s.diaryCigaretteSmoked
			DiaryEvent.Type.craving -> when(value().payload.event.attempt?.strategy) {
				CopingStrategy.smoke -> s.diaryCigaretteSmoked
				else -> s.diaryCravingOvercome
			}
		}
		/**
		 * Opens the event detail page, which is created on first use and held weakly (see
		 * diaryEventPage).
		 */
		override val clickCallback:(suspend ()->Unit)? get() = { diaryEventPage.show(value().payload.event) }
		override fun LayoutFiller.specificLayout() = Unit
	}

	inner class LevelBlock(value:Obs<DiaryEntry<UserLevelReached>>):DiaryBlock<UserLevelReached>(value, true) {
		override fun color()=t.main
		/**
		 * Formats the level's integer value into the heading; the rank name appears below it.
		 */
		override fun title() = s.diaryUserLeveledUp (level.asInt.formatted())
		private val rankLabel=vf.label { s.userRank(level) }
		override fun LayoutFiller.specificLayout() {
			rankLabel {
				left = 0f
				top += 10.dp
			}
		}
		val level get()=value().payload.level
	}

	private inner class PackCostBlock(value:Obs<DiaryEntry<PackCostChanged>>):DiaryBlock<PackCostChanged>(value) {
		override fun color() = t.second
		/**
		 * Formats the cost in the model's currency, or in euros when no currency is set.
		 */
		override fun title() = s.diaryPackCostChanged (value().payload.packCost.let { Money(it.cost, model.currencyCode ?:CurrencyCode.EUR) }.formatted())
		override fun LayoutFiller.specificLayout() {}
	}

	private inner class EnergyLevelBlock(value:Obs<DiaryEntry<EnergyLevelChanged>>):DiaryBlock<EnergyLevelChanged>(value) {
		override fun color() = t.second
		/**
		 * Formats the new energy level number into the title.
		 */
		override fun title() = s.diaryEnergyLevelUp (value().payload.energyLevel.formatted())
		override fun LayoutFiller.specificLayout() {}
	}

	inner class MemoryBlock(value:Obs<DiaryEntry<MemoryAdded>>):DiaryBlock<MemoryAdded>(value) {
		override fun color() = KwitPalette.red.color
		override fun textColor() = KwitPalette.medium
		override fun title() = s.diaryMemoryWritten
		private val noteText=vf.label(HGravity.LEFT, multiline = true) { value().payload.memory.text }
		/**
		 * Opens the memory for editing; the lambda reads the current entry at click time.
		 */
		override val clickCallback:(suspend ()->Unit)? = { editMemory(value().payload.memory) }
		override fun LayoutFiller.specificLayout() {
			noteText {
				// The memory text goes 10dp below the title and date, across the full width.
				top = ycursor + 10.dp
				width = xmax!!
			}
		}
	}

	inner class TabadoMessageBlock(value:Obs<DiaryEntry<TabadoMessageAdded>>): DiaryBlock<TabadoMessageAdded>(value) {
		/**
		 * Observes the message so the card follows the bound entry.
		 */
		private val message=observe { value().payload.message }
		override fun color() = KwitPalette.medium
		override fun title() = value().payload.message.body.title
		/**
		 * The card is tinted with the block's own color.
		 */
		private val cardSmall=vf.tabadoMessageCard(message) { color() }
		override fun LayoutFiller.specificLayout() {
			cardSmall { width = cardWidth }
		}
	}

	/**
	 * Built lazily and held weakly, so it can be released when unused and rebuilt on the next
	 * access.
	 */
	private val diaryEventPage by lazyWeak { DiaryEventPage(deps) }
}
