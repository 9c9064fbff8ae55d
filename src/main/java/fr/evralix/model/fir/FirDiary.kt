/*
 * Exposes a stored diary object as the diary node model by converting its keyed maps into sorted
 * lists or maps of domain values. Nothing is cached: each property access reconverts the stored
 * data through the diaryObj getter, which ties observers to revision. Entries that are incomplete
 * or fail to convert are dropped one by one rather than failing the whole result.
 */
package fr.evralix.model.fir

import fr.evralix.model.BreathingExercise
import fr.evralix.model.DailyCheckin
import fr.evralix.model.DiaryEvent
import fr.evralix.model.KwitDiaryNodeModel
import fr.evralix.model.Memory
import fr.evralix.model.Motivation
import fr.evralix.model.MotivationCard
import fr.evralix.model.Shared
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteUse
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.toObj
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.obs.Var

class FirDiary(diaryObj: FirObj<DiaryFS>) : KwitDiaryNodeModel {
    /** Bumped by each write of the app's editor; reading the node reads it, so its observers follow its changes. */
    val revision = Var(0)
    /**
     * Every property below reads through this getter, so each depends on revision without naming
     * it.
     */
    val diaryObj = diaryObj
        get() = field.also { revision() }
    override val smokedAll get() = getEventList(DiaryEvent.Type.cigarette)
    override val resistedAll get() = getEventList(DiaryEvent.Type.craving)
    /**
     * sortedBy is stable, so cigarettes and cravings sharing a date keep the smoked-first order.
     */
    override val diaryEventsAll get() = (smokedAll + resistedAll).sortedBy { it.date }

    /** Entries that fail to convert are skipped; the result is sorted by [date]. */
    private fun <S : FirSchema, T> convertDatedList(prop: FirProp<in DiaryFS, FirMap<Instant, FirObj<S>>>, date: T.() -> Instant, convert: (Map.Entry<Instant, FirObj<S>>) -> T?): List<T> =
        diaryObj.get(prop)?.let {
            // A converter that throws, for instance on a missing field under !!, or that returns
            // null, drops only that entry.
            it.mapNotNull { e: Map.Entry<Instant, FirObj<S>> -> runCatching { convert(e) }.getOrNull() }.sortedBy(date)
        } ?: emptyList()

    /**
     * A motivation without text throws on !! and is skipped.
     */
    override val motivations get() =
        convertDatedList(DiaryFS.motivations, Motivation::date) { (instant, motivation) ->
            val motivationCard = MotivationCard[motivation[DiaryFS.MotivationFS.text]!!]
            Motivation(instant, motivationCard)
        }
    /**
     * Unlike the other converters, a note missing its text still yields a memory, with a default
     * text.
     */
    override val memories get() =
        convertDatedList(DiaryFS.notes, Memory::creationDate) { (instant, memory) ->
            Memory(instant, memory[DiaryFS.NoteFS.text] ?: "")
        }
    override val shares get() =
        convertDatedList(DiaryFS.shares, Shared::time) { (instant, shared) ->
            Shared(instant, shared[DiaryFS.ShareFS.target]!!)
        }
    override val breathingExercises: List<Dated<BreathingExercise>> get() =
        convertDatedList(DiaryFS.breathingExercises, Dated<BreathingExercise>::date) { (instant, exo) ->
            Dated(instant, exo[DiaryFS.BreathingExerciseFS.type]!!)
        }

    /**
     * Results are keyed by stored id and left unsorted; for three uses where one config id finds
     * no config, the map holds two.
     */
    fun substituteUsesJson(configIdToConfig: (String) -> SubstituteConfig?): Map<String, SubstituteUse> =
        diaryObj.get(DiaryFS.substituteUse)?.let { map ->
            map.toMap().mapNotNull { (id, use) ->
                runCatching {
                    val config = configIdToConfig(use[DiaryFS.SubstituteUseFS.configId]!!)!!
                    use.toObj(id, config)?.let { id to it }
                }.getOrNull()
            }.toMap()
        } ?: emptyMap()

    override val dailyCheckins get() =
        convertDatedList(DiaryFS.dailyCheckins, DailyCheckin::date) { (instant, checkin) -> checkin.toObj(instant) }

    /**
     * The type selects which event map to read and is also passed into each converted event.
     */
    private fun getEventList(type: DiaryEvent.Type): List<DiaryEvent> =
        convertDatedList(DiaryFS.diaryEvents(type), DiaryEvent::date) { (instant, event) -> event.toObj(type, instant) }
}
