/*
 * Derives a quitting user's progress figures from diary events, substitute uses, pack costs and
 * the quit date, mostly as piecewise linear curves over epoch milliseconds. Money saved, unsmoked
 * cigarettes and cumulative nicotine are each built as a curve and then sampled at an instant;
 * life expectancy and water figures scale the unsmoked-cigarettes curve. Goal unlock dates and
 * completion ratios read these curves, or the last nicotine intake, depending on the requirement
 * kind. Curves are getters, so they are rebuilt on every access, and most values fall back to
 * zero, null or an empty list while quitDate is null.
 */
package fr.evralix.model

import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalRequirement.CigaretteGoalRequirement
import fr.evralix.model.goals.GoalRequirement.MoneyGoalRequirement
import fr.evralix.model.goals.GoalRequirement.NicotineGoalRequirement
import fr.evralix.model.goals.GoalRequirement.TimeGoalRequirement
import fr.evralix.stdlib.DPoint
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.structures.PiecewiseLinearFunction
import fr.evralix.stdlib.structures.PiecewiseLinearFunction.Companion.ZERO
import fr.evralix.stdlib.structures.PiecewiseLinearFunction.Companion.jump

interface KwitUserModel : KwitUserNodeModel, KwitDiaryNodeModel {

    val substituteUses: Map<String, SubstituteUse>

    /**
     * Subtracts cumulative milligrams at the range start from those at its end, giving the
     * nicotine taken within the range.
     */
    fun absorbedNicotine(range: Instant.Range) = nicotine(range.to) - nicotine(range.from)
    /**
     * Converts liters to US gallons at 3.7854 liters per gallon.
     */
    fun gallonsWaterSavedAt(date: Instant): Double = litersWaterSavedAt(date) / 3.7854f

    /**
     * Only vape-class uses with no end count as active, ordered by start, oldest first.
     */
    val activeVapeUses: List<SubstituteUse> get() = substituteUses.values.filter { it.config.type.typeClass == SubstituteTypeClass.vapeTC && it.end == null }.sortedBy { it.start }

    /** The events that took place since the user quit,
     * for which the position on the time line is constrained on the left (i.e. they must have happened after the user quit, logically) */
    val diaryEventsMaintenance get() = quitDate?.let { quitDate -> diaryEventsAll.filter { it.date >= quitDate } } ?: listOf()
    val smokedMaintenance get() = diaryEventsMaintenance.filter { it.type == DiaryEvent.Type.cigarette }
    val resistedMaintenance get() = diaryEventsMaintenance.filter { it.type == DiaryEvent.Type.craving }

    val energyCurve get() = EnergyCurve.forEvents(smokedAll)

    /**
     * Each pack cost entry inflects the curve at its date with rate packsPerMs times that cost.
     * Downward jumps then subtract the current cigarette price (0 when unknown) for each
     * maintenance cigarette, the unit cost for each gum attempt, and each substitute use's unit
     * cost at its start; use jumps apply even without a quit date.
     */
    val savedMoneyCurveMaintenance get() = PiecewiseLinearFunction.Builder(0.0, 0.0).run {
        packCostHistoryMaintenance.forEach { inflect(it.date.epochMs.toDouble(), packsPerMs * it.cost.value) }
        var result = build()
        quitDate?.apply {
            diaryEventsMaintenance.forEach { event ->
                when (event.type) {
                    DiaryEvent.Type.cigarette -> result += jump(event.date.epochMs.toDouble(), 0.0, -(cigaretteCurrentPrice?.amount?.value?.toDouble() ?: 0.0))
                    else -> {}
                }
                event.attempt?.substituteId?.let { substituteConfigs[it] }?.let { config ->
                    when (config.type) {
                        SubstituteType.gum -> result += jump(event.date.epochMs.toDouble(), 0.0, -config.unitCost.value.toDouble())
                        else              -> {}
                    }
                }
            }
        }
        substituteUses.values.forEach { use -> result += jump(use.start.epochMs.toDouble(), 0.0, -use.config.unitCost.value.toDouble()) }
        result
    }
    /**
     * Rises at cigarettesPerMs from 0 at the quit date, and each maintenance cigarette drops it by
     * one; maxOf clamps below at 0. For example, 10 expected and 3 smoked gives 7.
     */
    val unsmokedCigarettesCurveMaintenance get() = quitDate?.let { quitDate -> smokedMaintenance.fold(PiecewiseLinearFunction(0f.toDouble(), cigarettesPerMs, listOf(DPoint(quitDate.epochMs.toDouble(), 0.0)))) { acc, e -> acc + jump(e.date.epochMs.toDouble(), 0.0, -1.0) }.maxOf(0.0) } ?: ZERO
    val lifeExpectancySavedCurveMaintenance get() = unsmokedCigarettesCurveMaintenance * LIFE_SPENT_PER_CIGARETTE.asMillis.toDouble()
    fun lifeExpectancySavedAt(date: Instant) = LIFE_SPENT_PER_CIGARETTE * unsmokedCigarettesCurveMaintenance[date]
    /**
     * Counts 3.7 liters per unsmoked cigarette, so 10 cigarettes give 37 liters.
     */
    fun litersWaterSavedAt(date: Instant): Double = 3.7f * unsmokedCigarettesCurveMaintenance[date]
    val hasActiveNRT get() = substituteConfigs.values.any { cfg -> !cfg.disabled && cfg.dosage.amount != 0f }

    /**
     * Null while there is no quit date or any active NRT. Otherwise it is the latest of the relock
     * date, the last end of a nicotine-bearing use, and the quit date.
     */
    val lastNicotineIntake: Instant?
        get() = quitDate?.takeIf {
            !hasActiveNRT
        }?.let { quitDate ->
            substituteUses.values.fold(null as Instant?) { acc, use ->
                if (use.config.dosage.amount > 0f) {
                    // An unfinished nicotine-bearing use makes the whole getter return null.
                    val end = use.end ?: return null
                    if (acc == null || end > acc) end else acc
                } else acc
            }.let { dateOfLastNicotineIntakeOrOverride ->
                listOfNotNull(dateOfLastEventCausingNicotineRelock, dateOfLastNicotineIntakeOrOverride, quitDate).maxOrNull()
            }
        }

    /**
     * Dispatches on the requirement kind. Money goals also need amountsToUnlockMoneyGoals, and
     * nicotine goals need a last intake; otherwise the result is null.
     */
    fun getGoalUnlockableDate(goal: Goal<*>): Instant? = quitDate?.let { quitDate ->
        when (goal.req) {
            is TimeGoalRequirement -> goal.req.unlockableDate(quitDate)
            is CigaretteGoalRequirement -> goal.req.unlockableDate(unsmokedCigarettesCurveMaintenance)
            is MoneyGoalRequirement -> amountsToUnlockMoneyGoals?.let { goal.req.unlockableDate(it, savedMoneyCurveMaintenance) }
            is NicotineGoalRequirement -> lastNicotineIntake?.let{ goal.req.unlockableDate(it) }
        }
    }

    val hasCPPlusButton get() = currentPhaseId == CPPhase.Id.preparation && cpEndDate(CPStep.Id.s3) == null

    fun goalCompletionRatio(goal: Goal<*>, at: Instant): Float {
        if (quitDate == null) return 0f
        // Nicotine goals count from the last intake rather than the quit date.
        val beforeGoalUnlockDate = if (goal.req is NicotineGoalRequirement) lastNicotineIntake else quitDate
        return beforeGoalUnlockDate?.let { beforeGoalUnlockDate ->
            getGoalUnlockableDate(goal)?.let { goalUnlockableDate ->
                ((at.epochMs - beforeGoalUnlockDate.epochMs).toFloat() / (goalUnlockableDate.epochMs - beforeGoalUnlockDate.epochMs)).coerceIn(0f, 1f)
            }
        } ?: 0f
    }

    /**
     * Negative savings clamp to 0, and a non-finite value yields null.
     */
    fun savedAmountAt(at: Instant): Amount? = Amount(savedMoneyCurveMaintenance[at.epochMs.toDouble()].toFloat().coerceAtLeast(0f)).takeIf { it.value.isFinite() }
    fun savedMoneyAt(time: Instant): Money? = amountToMoney(savedAmountAt(time))
    fun timeSavedAt(date: Instant) = timeSaved(unsmokedCigarettesCurveMaintenance[date].toInt())

    /** mg */
    val nicotineCurve: PiecewiseLinearFunction get() {
        // Cumulative intake: each smoke or instantly consumed substitute adds a step
        val points = ArrayList<DPoint>(diaryEventsAll.size * 2)
        // Builds steps: each smoke adds 1.3 mg, each instantly consumed substitute adds its
        // dosage, and other events are skipped. Two smokes give totals 0, 1.3 and 2.6.
        var total = 0.0
        for (e in diaryEventsAll) {
            val config = substituteConfigs[e.attempt?.substituteId]
            val mg = if (e.isSmoke) 1.3f
                else if (config != null && config.type?.consumedInstantly == true) config.dosage.amount
                else continue
            // A point 1 ms earlier keeps the prior total, so the rise is a near-vertical step.
            points += DPoint(e.date.epochMs - 1.0, total)
            total += mg
            points += DPoint(e.date.epochMs.toDouble(), total)
        }
        val d = if (points.isEmpty()) ZERO else PiecewiseLinearFunction(0.0, 0.0, points)
        // Each ended use adds a ramp from 0 at 1 ms before its start to unitMg at its end; ongoing
        // uses add nothing. The sum is added only if it has more than one point.
        return substituteUses.values.fold(ZERO, { f, u ->
            u.end?.let { end -> f + PiecewiseLinearFunction(DPoint((u.start.epochMs - 1).toDouble(), 0f.toDouble()), DPoint(end.epochMs.toDouble(), u.config.unitMg.toDouble())) } ?: f
        }).takeIf { it.points.size > 1 }?.let { d + it } ?: d
    }

    val lifetimeEnergyUpgrades get() = energyCurve.energyUpgrades

    /** mg */
    fun nicotine(at: Instant) = nicotineCurve[at.epochMs.toDouble()].toFloat()
    /**
     * Latest of the config's use starts, coping attempt times and creation date, or null if there
     * are none.
     */
    fun latestSubstituteUses(configId: String): Instant? = (substituteUses.values.asSequence().filter { it.config.id == configId }.map(SubstituteUse::start) +
            diaryEventsAll.asSequence().mapNotNull(DiaryEvent::attempt).filter { it.substituteId == configId }.map(CopingAttempt::time) +
            substituteConfigs[configId]?.creationDate.let { listOfNotNull(it).asSequence() }).maxOrNull()
    /**
     * Returns the first card when none has been seen, otherwise the card after the last one seen.
     */
    fun nextMotivationCard(): MotivationCard = lastSeenMotivationCardId.let { if (it == null) MotivationCard.first() else MotivationCard.get(it).next() }
}
