/*
 * Derives views over a user's diary from lists that implementers supply: today's check-in, the
 * most recently seen motivation card, the cigarette and craving subsets, and triggers ranked by
 * use. Several defaults treat the last element of a list as the most recent one.
 */
package fr.evralix.model

import fr.evralix.model.DiaryEvent.Type.cigarette
import fr.evralix.model.DiaryEvent.Type.craving
import fr.evralix.model.Trigger.other
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.structures.countMap

interface KwitDiaryNodeModel {
    val dailyCheckins:List<DailyCheckin>
    val motivations: List<Motivation>
    val memories: List<Memory>
    val shares: List<Shared>
    val breathingExercises: List<Dated<BreathingExercise>>
    val diaryEventsAll:List<DiaryEvent>

    /**
     * Only the last check-in is inspected, and it counts if its date, converted to local time,
     * falls on the given day.
     */
    fun todayDailyCheckin(today: LocalDate): DailyCheckin? = dailyCheckins.lastOrNull()?.takeIf { it.date.toLocal().localDate==today }
    /**
     * Builds up to three candidates: the latest motivation card, and the latest smoked and
     * resisted events whose attempt has text. Returns the value paired with the newest date, or
     * null when no candidate exists.
     */
    val lastSeenMotivationCardId:Int? get() =
        listOf(
            motivations.lastOrNull()?.let { it.date to it.card.id },
            smokedAll.lastOrNull { it.attempt?.text != null }?.let { it.date to it.attempt!!.text!! },
            resistedAll.lastOrNull { it.attempt?.text != null }?.let { it.date to it.attempt!!.text!! },
        )
            .filterNotNull()
            .maxByOrNull { (date, _)->date }?.second


    val dateOfLastEventCausingNicotineRelock: Instant? get() {
        return diaryEventsAll.findLast { it.causesNicotineRelock }?.date
    }
    val smokedAll:List<DiaryEvent> get() = diaryEventsAll.filter { it.type==cigarette }
    val resistedAll:List<DiaryEvent> get() = diaryEventsAll.filter { it.type==craving }
    fun allDiaryEventsOfType(type: DiaryEvent.Type): List<DiaryEvent> = when (type) {
        cigarette -> smokedAll
        craving -> resistedAll
    }

    /**
     * Counts how often each trigger appears across all diary events, then orders every trigger by
     * that count, highest first; triggers never used count as zero.
     */
    val triggersInDecreasingUsageOrder: List<Trigger> get() {
        val triggerCounts = diaryEventsAll.asSequence().mapNotNull { it.trigger }.countMap()
        // "other" always sorts last
        fun Trigger.count() = if (this==other) Int.MIN_VALUE else triggerCounts[this] ?: 0
        return Trigger.values.sortedByDescending { it.count() }
    }
}
