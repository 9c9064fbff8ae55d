/*
 * Converts between the program's model objects and FirObj trees keyed by FirProp descriptors from
 * UserFS and DiaryFS. The parse and toObj readers rebuild models from stored data, and the toFir
 * writers each fill a fresh FirObj with set calls. Programs are read top-down: program, phase,
 * step, activity, page. Each level passes its map key down as the child's id. Fields read with !!
 * are required, so a stored object missing one throws instead of giving a partial model.
 */
package fr.evralix.model.firebase

import fr.evralix.model.AzBpco
import fr.evralix.model.CopingAttempt
import fr.evralix.model.DailyCheckin
import fr.evralix.model.DiaryEvent
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteUse
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.Program
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.unsafeCast

/**
 * Phase keys are cast to CPPhase.Id and passed to each phase's parse; an absent phases map gives
 * an empty map rather than null.
 */
fun FirObj<UserFS.ProgramFS>.parse(id: Program.Id) = Program(
    id,
    startDate = get(UserFS.ProgramFS.start)!!,
    endDate = get(UserFS.ProgramFS.end),
    phases = get(UserFS.ProgramFS.phases)?.toMap()?.map { (k, o) -> k as CPPhase.Id to o.parse(k) }?.toMap() ?: emptyMap(),
)

/**
 * The ob map is copied as stored, and a missing one becomes empty.
 */
fun FirObj<UserFS.PhaseFS>.parse(id: CPPhase.Id) = CPPhase(
    id,
    startDate = get(UserFS.PhaseFS.start)!!,
    endDate = get(UserFS.PhaseFS.end),
    ob = get(UserFS.PhaseFS.ob)?.toMap() ?: emptyMap(),
    steps = get(UserFS.PhaseFS.steps)?.toMap()?.map { (k, o) -> k as CPStep.Id to o.parse(k) }?.toMap() ?: emptyMap(),
)

/**
 * Activities receive id / k, a full id built from this step's id and the activity key, which the
 * page lookup below needs.
 */
fun FirObj<UserFS.StepFS>.parse(id: CPStep.Id) = CPStep(
    id,
    startDate = get(UserFS.StepFS.start)!!,
    endDate = get(UserFS.StepFS.end),
    activities =
    get(UserFS.StepFS.activities)?.toMap()?.map { (k, o) -> k as CPActivity.Id to o.parse(id / k) }?.toMap() ?: emptyMap()
)

/**
 * Each page value is read through the property that CPPage.Model.pageFor returns for the page's
 * full id, so the page model decides which field holds its data. The property is cast to an
 * Any-valued FirProp so that every page kind fits one call.
 */
fun FirObj<UserFS.ActivityFS>.parse(id: CPActivity.FullId) = CPActivity(
    id,
    startDate = get(UserFS.ActivityFS.start)!!,
    endDate = get(UserFS.ActivityFS.end),
    pages = get(UserFS.ActivityFS.pages)?.toMap()?.map { (k, o) ->
        k as CPPage.Id to CPPage(o.get(CPPage.Model.pageFor(id / k).v.unsafeCast<FirProp<UserFS.PageFS, Any>>()))
    }?.toMap() ?: emptyMap()
)

/**
 * The attempt's time is not a stored field; the caller supplies it, normally the strategies map
 * key under which this object sits.
 */
fun FirObj<DiaryFS.DiaryEventFS.StrategyFS>.parse(time: Instant) = CopingAttempt(
    strategy = get(DiaryFS.DiaryEventFS.StrategyFS.type)!!,
    time = time,
    intensityAfter = get(DiaryFS.DiaryEventFS.StrategyFS.intensityAfter),
    text = get(DiaryFS.DiaryEventFS.StrategyFS.text),
    substituteId = get(DiaryFS.DiaryEventFS.StrategyFS.substituteId),
)

/**
 * Time is not written here; DiaryEvent.toFir stores it as the map key instead.
 */
fun CopingAttempt.toFir() = FirObj<DiaryFS.DiaryEventFS.StrategyFS>().also { o ->
    o.set(DiaryFS.DiaryEventFS.StrategyFS.type, strategy)
    o.set(DiaryFS.DiaryEventFS.StrategyFS.intensityAfter, intensityAfter)
    o.set(DiaryFS.DiaryEventFS.StrategyFS.text, text)
    o.set(DiaryFS.DiaryEventFS.StrategyFS.substituteId, substituteId)
}

/**
 * Reads the same fields as parse, with the time taken from the caller.
 */
fun FirObj<DiaryFS.DiaryEventFS.StrategyFS>.toCopingAttempt(date: Instant) = CopingAttempt(
    strategy = get(DiaryFS.DiaryEventFS.StrategyFS.type)!!,
    time = date,
    intensityAfter = get(DiaryFS.DiaryEventFS.StrategyFS.intensityAfter),
    text = get(DiaryFS.DiaryEventFS.StrategyFS.text),
    substituteId = get(DiaryFS.DiaryEventFS.StrategyFS.substituteId),
)

fun DiaryEvent.toFir() = FirObj<DiaryFS.DiaryEventFS>().also { o ->
    o.set(DiaryFS.DiaryEventFS.intensity, intensity)
    o.set(DiaryFS.DiaryEventFS.trigger, trigger)
    o.set(DiaryFS.DiaryEventFS.feeling, feeling)
    // Only one attempt is written, keyed by the event's own date; an event without an attempt gets
    // no strategies field.
    if (attempt != null) o.set(DiaryFS.DiaryEventFS.strategies, newInstantMap<DiaryFS.DiaryEventFS.StrategyFS>(listOf(date to attempt.toFir())))
}

fun FirObj<DiaryFS.DiaryEventFS>.toObj(type: DiaryEvent.Type?, date: Instant) = run {
    var attempt: CopingAttempt? = null
    // Picks the entry with the greatest Instant key, so for attempts stored at t1 < t2 the one at
    // t2 becomes the event's attempt.
    val mapEntry = get(DiaryFS.DiaryEventFS.strategies)?.maxByOrNull { (k, _) ->
        k as Instant
    }
    // If strategies is absent or empty, attempt stays null, and a null type then makes the !!
    // below throw.
    if (mapEntry != null) {
        attempt = (mapEntry.value as FirObj<DiaryFS.DiaryEventFS.StrategyFS>).parse(mapEntry.key as Instant)
    }
    // Without a given type, the latest attempt's strategy decides it.
    val typ = type ?: attempt!!.strategy.eventType
    DiaryEvent(
        date,
        typ,
        get(DiaryFS.DiaryEventFS.intensity),
        get(DiaryFS.DiaryEventFS.trigger),
        get(DiaryFS.DiaryEventFS.feeling),
        attempt
    )
}

/**
 * Dosage is split into separate amount and unit fields.
 */
fun SubstituteConfig.toFir() = FirObj<UserFS.SubstituteConfigFS>().also { o ->
    o.set(UserFS.SubstituteConfigFS.type, type)
    o.set(UserFS.SubstituteConfigFS.creationDate, creationDate)
    o.set(UserFS.SubstituteConfigFS.dosage, dosage.amount)
    o.set(UserFS.SubstituteConfigFS.dosageUnit, dosage.unit)
    o.set(UserFS.SubstituteConfigFS.quantity, quantity)
    o.set(UserFS.SubstituteConfigFS.cost, cost)
    o.set(UserFS.SubstituteConfigFS.name, displayName)
    o.set(UserFS.SubstituteConfigFS.contenance, contenance)
    o.set(UserFS.SubstituteConfigFS.duration, duration)
    // The disabled flag is written only when true, so enabled configs carry no such field.
    if (disabled) o.set(UserFS.SubstituteConfigFS.disabled, true)
}

/**
 * Only the config's id is stored; toObj below needs the caller to resolve it back into a
 * SubstituteConfig.
 */
fun SubstituteUse.toFir() = FirObj<DiaryFS.SubstituteUseFS>().also { o ->
    o.set(DiaryFS.SubstituteUseFS.configId, config.id)
    o.set(DiaryFS.SubstituteUseFS.start, start)
    o.set(DiaryFS.SubstituteUseFS.end, end)
}

fun FirObj<DiaryFS.SubstituteUseFS>.toObj(id: String, config: SubstituteConfig) = run {
    SubstituteUse(id, config, get(DiaryFS.SubstituteUseFS.start)!!, get(DiaryFS.SubstituteUseFS.end))
}

/**
 * feelingsCategory is required, and null entries in the stored feelings list are dropped.
 */
fun FirObj<DiaryFS.DailyCheckinFS>.toObj(date: Instant) = run {
    DailyCheckin(
        date,
        get(DiaryFS.DailyCheckinFS.confidence),
        get(DiaryFS.DailyCheckinFS.feelingsCategory)!!,
        get(DiaryFS.DailyCheckinFS.feelings)?.filterNotNull(),
        get(DiaryFS.DailyCheckinFS.note),
    )
}

fun AzBpco.toFir() = FirObj<UserFS.PartnersFS.AzBpcoFS>().also { o ->
    o.set(UserFS.PartnersFS.AzBpcoFS.surveyFirstDisplayDate, surveyFirstDisplayDate)
    o.set(UserFS.PartnersFS.AzBpcoFS.surveyEndDate, surveyEndDate)
    o.set(UserFS.PartnersFS.AzBpcoFS.atRisk, atRisk)
    o.set(UserFS.PartnersFS.AzBpcoFS.age, ageGroup)
    o.set(UserFS.PartnersFS.AzBpcoFS.gender, genderIndex)
    o.set(UserFS.PartnersFS.AzBpcoFS.metDoctorDate, metDoctorDate)
    o.set(UserFS.PartnersFS.AzBpcoFS.hideDiarySurveyReminderDate, hideDiarySurveyReminderDate)
    o.set(UserFS.PartnersFS.AzBpcoFS.examinationType, examinationType)
    // Each index in the map must have a matching property in surveyReminderDates, or the !!
    // throws.
    surveyReminderDate.forEach { (idx, d) ->
        o.set(UserFS.PartnersFS.AzBpcoFS.surveyReminderDates[idx]!!, d)
    }
    // Same rule as above, using metDoctorReminderDates.
    metDoctorReminderDate.forEach { (idx, d) ->
        o.set(UserFS.PartnersFS.AzBpcoFS.metDoctorReminderDates[idx]!!, d)
    }
}
