/*
 * A personal goal that can be unlocked once a target instant has passed. The target date and a
 * first-action string are kept in observable state and added to the parent's JSON map. Progress,
 * the halfway point, the day count and a localized time-left label all come from the span between
 * the creation date and the target date. updateValues copies another goal in, with the common
 * fields set through the parent first.
 */
package fr.evralix.model

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.unit
import fr.evralix.app.ui.KwitApp
import fr.evralix.applib.android.atZone
import fr.evralix.applib.android.getRatio
import fr.evralix.applib.android.period
import fr.evralix.applib.android.midpoint
import fr.evralix.applib.android.numberOfDays
import fr.evralix.applib.android.startOfDay
import fr.evralix.applib.android.toLocalDateRange
import fr.evralix.model.firebase.UserFS
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.kwit
import fr.evralix.stdlib.obs.StateVar

import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit.DAYS
import java.time.temporal.ChronoUnit.MONTHS
import java.time.temporal.ChronoUnit.YEARS
import kotlin.math.max

class PersonalGoalTime(
    params: PersonalGoal.CreationParameters,
    date0: Instant,
    firstAction0: String
) : PersonalGoal(params) {
    var date: Instant by StateVar(date0)
    override fun isUnlockable() = KwitApp.instance!!.now > date.kwit
    var firstAction: String by StateVar(firstAction0)
    override val type get() = PersonalGoalType.time
    /**
     * Counts the days from the start of the creation day to the start of the target day, with a
     * minimum of 1 so a same-day goal counts as one day. The value is computed once at
     * construction, so a later change to date through updateValues does not change it.
     */
    override val numberOfDaysToComplete = max(((creationDate.atZone().startOfDay..date.atZone().startOfDay).toLocalDateRange().numberOfDays).toInt(), 1)

    override val asJson: FirObj<UserFS.PersonalGoalFS>
        get() = super.asJson.also { firObj ->
            firObj[UserFS.PersonalGoalFS.date] = date
            firObj[UserFS.PersonalGoalFS.firstAction] = firstAction
        }

    fun updateValues(personalGoal: PersonalGoalTime) = personalGoal.let {
        super.updateValuesCommon(it)
        date = it.date
        firstAction = it.firstAction
    }

    /**
     * This uses Instant.now(), whereas isUnlockable uses the app's own now.
     */
    override val progress get() = (creationDate..date).getRatio(Instant.now())
    override val unlockableDate get() = date
    val halfway
        get() = (creationDate..unlockableDate).midpoint

    // Non-zero years, months and days left, joined with ", "
    val localizedTimeLeft: String
        get() = (LocalDate.now()..date.atZone().toLocalDate()).period.run {
            if (isZero) R.string.commonLessThan1Day.localized
            else (listOf(YEARS, MONTHS, DAYS).map { chronoUnit ->
                get(chronoUnit).toInt().let {
                    // Zero parts are dropped and each count picks its unit form, so a period of 1
                    // year, 0 months and 3 days gives two parts joined as "1 <year unit>, 3 <day
                    // unit>".
                    if (it == 0) null else "$it ${chronoUnit.unit(it)}"
                }
            }.filterNotNull()).joinToString(", ")

        }
}
