package fr.evralix.app.insights

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.common.jvm.javaLocale
import fr.evralix.stdlib.platform
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 30's periods: the range a statistic counts in for a day, week, month or year, and the step to the previous one. */
class StatisticsPeriodRulesTest {
    init {
        TimeZone.default = platform.timeZone("Europe/Paris")
        javaLocale = java.util.Locale.FRANCE
    }
    private val leapDay = LocalDateTime(20240229153000L)

    @Test
    fun eachPeriodEnclosesItsWholeDayWeekMonthOrYear() {
        assertEquals(LocalDateTime(20240229000000L)..LocalDateTime(20240229235959L), leapDay.enclosingRange(TimeUnit.DAY))
        assertEquals(LocalDateTime(20240201000000L)..LocalDateTime(20240229235959L), leapDay.enclosingRange(TimeUnit.MONTH))
        assertEquals(LocalDateTime(20240101000000L)..LocalDateTime(20241231235959L), leapDay.enclosingRange(TimeUnit.YEAR))
        // A French week, from Monday, across the end of the month.
        assertEquals(LocalDateTime(20240226000000L)..LocalDateTime(20240303235959L), leapDay.enclosingRange(TimeUnit.WEEK))
    }

    @Test
    fun thePreviousPeriodOfTheLastDayOfAMonthIsTheMonthBefore() {
        val march31 = LocalDateTime(20240331120000L).atZone()
        assertEquals(leapDay.enclosingRange(TimeUnit.MONTH), (march31 - Duration(1, TimeUnit.MONTH)).local.enclosingRange(TimeUnit.MONTH))
        assertEquals(LocalDateTime(20240330120000L), (march31 - Duration(1, TimeUnit.DAY)).local)
    }
}
