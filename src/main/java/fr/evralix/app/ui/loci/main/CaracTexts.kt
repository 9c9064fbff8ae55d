/*
 * Builds styled Text values for the main screen's characteristics, with numbers drawn in the first
 * font and unit labels in the second. Figures come from vf.model and are turned into money,
 * cigarette, pack, carbon-mass or duration texts. Duration texts pick a display unit through the
 * companion's nextTimeUnit and bestTimeUnit unless a unit is given. Tabado rank texts build French
 * ordinals and fall back to "Inconnu" when no rank or detail is available.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.applib.Font
import fr.evralix.applib.Spanning
import fr.evralix.applib.Text
import fr.evralix.model.Characteristic
import fr.evralix.model.tabado.TabadoCriterion
import fr.evralix.model.tabado.TabadoRankingPeriod
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.months
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.years
import fr.evralix.stdlib.obs.observing

class CaracTexts(deps: KwitUiDeps, fonts: () -> Pair<Font, Font>): KwitUiShortcuts(deps){
    private val fontPair by observing(fonts)
    /**
     * vs styles values with the first font of the pair and us styles units with the second; each
     * Spanning lambda reads fontPair when it runs.
     */
    val vs = Spanning { fontPair.first }
    val us = Spanning { fontPair.second }

    fun moneySavedText() = moneyText(vf.model.savedMoney ?: Money.ZERO)
    fun durationText(duration: Duration, unit: TimeUnit? = null): Text {
        // With no unit, bestTimeUnit picks one: 10 days goes through the HOUR branch (at least 4
        // days) into the DAY branch, is under 5 weeks, and stays in DAY.
        val converted = if (unit == null) bestTimeUnit(duration) else duration.convertTo(unit)
        return  vs(converted.count.formatted() + " ") + us(converted.unitString)
    }
    fun textFor(value: String, unit: String) = Text(vs(value), us(unit))

    private fun moneyText(money: Money) = money.toText(vs, us)
    private fun cigsNotSmokedText(count: Int) = vs("${count.formatted()} ") + us(s.commonCigarettesUnit)
    /**
     * Projects each characteristic over the given duration; time and co have no projection and
     * give Text.EMPTY.
     */
    fun textForProjected(carac: Characteristic, duration: Duration) = when (carac) {
        Characteristic.money -> moneyText(vf.model.projectedSavedMoney(duration))
        Characteristic.cigarette -> cigsNotSmokedText(vf.model.projectedCigarettesNotSmoked(duration))
        Characteristic.life -> durationText(vf.model.projectedLifeGained(duration))
        Characteristic.timeSaved -> durationText(vf.model.projectedTimeSaved(duration))
        Characteristic.time, Characteristic.co -> Text.EMPTY
    }
    /**
     * Current totals for count-like characteristics only; the duration-based ones give Text.EMPTY.
     */
    fun textForCurrentNonTime(carac: Characteristic) = when (carac) {
        Characteristic.money -> moneySavedText()
        Characteristic.cigarette -> cigarettesNotSmokedText()
        Characteristic.co -> carbonText()
        Characteristic.time, Characteristic.life, Characteristic.timeSaved -> Text.EMPTY
    }

    fun cigarettesNotSmokedText() = cigsNotSmokedText(vf.model.cigarettesNotSmoked)
    fun packsNotSmokedText() = vs("${model.packsNotSmoked.formatted()} ") + us(s.commonPacksUnit)
    /**
     * mass splits milligrams into a value and a unit, so 2,500,000 mg is shown as 2 kg.
     */
    fun carbonText() = mass(vf.model.carbonNotInhaled).let { (value, unit) -> vs("${value.formatted()} ") + us(unit) }

    fun tabadoFrontPageRank(criterion: TabadoCriterion, period: TabadoRankingPeriod): Text {
        val rank = vf.model.tabado.rank(criterion, period) ?: return tabadoUnknown()

        // French ordinal: rank 1 gives "1er", rank 4 gives "4ème".
        val rankText = if (rank.rank == 1) "1er" else "${rank.rank}ème"
        val detail = when (criterion) {
            TabadoCriterion.region -> vf.model.tabado.region?.name
            TabadoCriterion.school -> vf.model.tabado.school?.name
            TabadoCriterion.gender -> vf.model.gender?.let{when(it){
                Gender.genderMale -> "les garçons"
                Gender.genderFemale -> "les filles"
                else -> null
            }}
        }
        // A known rank still shows "Inconnu" when there is no region or school name, or the gender
        // is neither male nor female.
        return if(detail != null) textFor(rankText, " pour $detail") else tabadoUnknown()
    }

    fun tabadoDetailRank(criterion: TabadoCriterion, period: TabadoRankingPeriod): Text {
        val rank = vf.model.tabado.rank(criterion, period) ?: return tabadoUnknown()
        // Only rank 1 in the gender ranking with a female user takes "ère"; with the plural added,
        // rank 3 by gender reads "3èmes avec N points".
        val extension = if (rank.rank > 1) "ème" else if (criterion == TabadoCriterion.gender && vf.model.gender == Gender.genderFemale) "ère" else "er"
        val pluralise = if (criterion == TabadoCriterion.gender) "s" else ""
        return Text(vs("${rank.rank}"), us("$extension$pluralise avec "), vs("${rank.points}"), us(" points"))
    }
    private fun tabadoUnknown(): Text = Text(vs("Inconnu"))

    companion object{
        @JvmStatic
        fun mass(mg: Int): Pair<Int, String> = if (mg < 1000) mg to "mg" else if (mg < 1000000) mg / 1000 to "g" else mg / 1000000 to "kg"

        @JvmStatic
        fun nextTimeUnit(currentUnit: TimeUnit, duration: Duration) = when (currentUnit) {
            // YEAR, MONTH and WEEK each step down one unit whatever the duration.
            TimeUnit.YEAR -> TimeUnit.MONTH
            TimeUnit.MONTH -> TimeUnit.WEEK
            TimeUnit.WEEK -> TimeUnit.DAY
            // From DAY the unit depends on size: 3 years or more gives YEAR, 5 months MONTH, 5
            // weeks WEEK, otherwise DAY.
            TimeUnit.DAY -> if (duration >= 3.years) TimeUnit.YEAR else if (duration >= 5.months) TimeUnit.MONTH else if (duration >= 5.weeks) TimeUnit.WEEK else TimeUnit.DAY
            // Units below DAY send durations of 4 days or more to the DAY branch; 90 minutes gives
            // HOUR and 30 seconds gives SECOND.
            TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND, TimeUnit.MILLISECOND -> if (duration >= 4.days)
                nextTimeUnit(TimeUnit.DAY, duration) else if (duration >= 1.hours) TimeUnit.HOUR else if (duration >= 1.minutes) TimeUnit.MINUTE else TimeUnit.SECOND
        }
        @JvmStatic
        fun bestTimeUnit(duration: Duration) = duration.convertTo(nextTimeUnit(TimeUnit.HOUR, duration))
    }
}
