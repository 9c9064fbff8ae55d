/*
 * Holds one user's state for a respiratory survey flow: when the survey was first shown and
 * finished, the risk outcome and answers, reminder dates for the survey and for a doctor visit,
 * and an examination type. The class is immutable, and each update returns a copy. The next
 * reminder dates are computed from a baseline date and the reminders already recorded, and they
 * stop after three reminders.
 */
package fr.evralix.model

import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.months

data class AzBpco(
    val surveyFirstDisplayDate: Instant?,
    val surveyReminderDate: Map<Int, Instant>,
    val surveyEndDate: Instant?,
    val atRisk: Boolean?,
    val ageGroup: Int?,
    val genderIndex: Int?,
    val metDoctorDate: Instant?,
    val metDoctorReminderDate: Map<Int, Instant>,
    val hideDiarySurveyReminderDate: Instant?,
    val examinationType: Int?,
) {
    /**
     * Reminders are keyed from 1 by count, so the first call stores key 1 and the second stores
     * key 2.
     */
    fun withDoctorReminder(reminderDate: Instant) =
        copy(metDoctorReminderDate = metDoctorReminderDate + (metDoctorReminderDate.size + 1 to reminderDate))

    fun withSurveyReminder(reminderDate: Instant) =
        copy(surveyReminderDate = surveyReminderDate + (surveyReminderDate.size + 1 to reminderDate))

    val nextSurveyReminderDate get() = nextReminderDate(surveyFirstDisplayDate, surveyReminderDate)
    val nextDoctorReminderDate get() = nextReminderDate(surveyEndDate, metDoctorReminderDate)

    fun shouldShowDiaryItem(lang: LanguageCode?) = when {
        lang == LanguageCode.fr && surveyEndDate == null && hideDiarySurveyReminderDate == null -> true
        else -> false
    }

    fun withSurvey(
        dailyCough: Boolean,
        looseCough: Boolean,
        shortBreath: Boolean,
        ageGroup: Int,
        gender: Int,
    ): AzBpco {
        // With three positive answers the user is always at risk. With two, they are at risk only
        // when ageGroup is 1, because && binds tighter than ||.
        val atRisk = listOf(dailyCough, looseCough, shortBreath).count { it }
            .let { nbAPositives -> nbAPositives == 3 || nbAPositives == 2 && ageGroup == 1 }
        return copy(surveyEndDate = Instant.now(), atRisk = atRisk, ageGroup = ageGroup, genderIndex = gender)
    }

    /**
     * Index values outside 0 to 3 throw instead of returning null.
     */
    val gender
        get() = when (genderIndex) {
            null -> null
            0 -> Gender.woman
            1 -> Gender.man
            2 -> Gender.nonBinary
            3 -> Gender.other
            else -> throw IllegalArgumentException("Wrong genderIndex $genderIndex")
        }

    /**
     * This needs KwitAppMinimal.instance to be set, since the !! throws otherwise.
     */
    private fun nextReminderDate(
        baseLine: Instant?,
        reminders: Map<*, Instant>
    ): Instant? {
        // Once three reminders are stored, there is no next date.
        if (reminders.size == 3)
            return null
        // The latest of the stored reminders and the baseline is used, plus one month, or two
        // minutes in test mode. If there are no reminders and no baseline, the result is null.
        return (reminders.values + listOfNotNull(baseLine)).maxOrNull()
            ?.run { if (KwitAppMinimal.instance!!.isTest) plus(2.minutes) else plus(1.months) }
    }
}
