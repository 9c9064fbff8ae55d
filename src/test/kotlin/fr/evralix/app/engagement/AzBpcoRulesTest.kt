/*
 * Checks AzBpco's rules on a value whose fields are all null or empty: the risk verdict from
 * survey answers, when the diary item shows, reminder numbering and its cap, and gender decoding.
 * Each case derives a variant through withSurvey, the reminder builders or copy, with no test
 * runner or app launched.
 */
package fr.evralix.app.engagement

import fr.evralix.model.AzBpco
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.LanguageCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** Job 51's rules: who is at risk, the diary item, the three reminders at most, the gender index. */
class AzBpcoRulesTest {
    private val blank = AzBpco(null, emptyMap(), null, null, null, null, null, emptyMap(), null, null)

    @Test
    fun threeSymptomsOrTwoOver40PutTheUserAtRisk() {
        assertEquals(true, blank.withSurvey(true, true, true, 0, 0).atRisk)
        // Two symptoms with the fourth argument at 1 suffice, while the same two at 0 on the next
        // line do not, and one symptom at 1 still falls short.
        assertEquals(true, blank.withSurvey(true, false, true, 1, 0).atRisk)
        assertEquals(false, blank.withSurvey(true, false, true, 0, 0).atRisk)
        assertEquals(false, blank.withSurvey(false, false, true, 1, 0).atRisk)
        // Even with no symptom, answering ends the survey.
        assertNotNull(blank.withSurvey(false, false, false, 0, 0).surveyEndDate)
    }

    @Test
    fun theDiaryItemIsForFrenchUsersWhoNeitherAnsweredNorHidIt() {
        assertEquals(true, blank.shouldShowDiaryItem(LanguageCode.fr))
        assertEquals(false, blank.shouldShowDiaryItem(LanguageCode.en))
        assertEquals(false, blank.copy(surveyEndDate = Instant.now()).shouldShowDiaryItem(LanguageCode.fr))
        assertEquals(false, blank.copy(hideDiarySurveyReminderDate = Instant.now()).shouldShowDiaryItem(LanguageCode.fr))
    }

    @Test
    fun remindersAreNumberedFromOneAndStopAfterThree() {
        // Three reminders of each kind on a survey already shown and ended; keys 1 to 3 prove
        // numbering from one, and both next dates being null prove the cap.
        val three = blank.copy(surveyFirstDisplayDate = Instant.now(), surveyEndDate = Instant.now())
            .withSurveyReminder(Instant(1)).withSurveyReminder(Instant(2)).withSurveyReminder(Instant(3))
            .withDoctorReminder(Instant(1)).withDoctorReminder(Instant(2)).withDoctorReminder(Instant(3))
        assertEquals(listOf(1, 2, 3), three.surveyReminderDate.keys.toList())
        assertEquals(null, three.nextSurveyReminderDate)
        assertEquals(null, three.nextDoctorReminderDate)
        // No survey shown yet: no reminder to give.
        assertEquals(null, blank.nextSurveyReminderDate)
    }

    @Test
    fun anUnknownGenderIndexIsRefused() {
        assertEquals(null, blank.gender)
        // Index 4 is refused by throwing, not mapped to null.
        assertThrows(IllegalArgumentException::class.java) { blank.copy(genderIndex = 4).gender }
    }
}
