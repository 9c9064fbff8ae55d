/*
 * Process-wide mutable state for one partnership: a pending activation flow with its network, plus
 * the activation and reminder dates that decide which doctor-meeting reminder is due.
 * startActivationFlow records the network and raises the flow flag. activateIfNeeded then passes
 * that network to the session editor and clears the flow. shouldDisplayMeetDoctorReminder is
 * recomputed on every read from these dates, the cached partnership and the authentication state.
 */
package fr.evralix.android.features.partners.pierrefabre

import fr.evralix.android.BuildConfig
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.extensions.other.adding
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.KwitPartnership

import java.time.Instant
import java.time.temporal.ChronoUnit

object PierreFabreCache {
    /**
     * Set only through startActivationFlow and cleared by resetActivationFlow; activateIfNeeded
     * reads it.
     */
    var network: String? = null
        private set
    var activationDate: Instant? = null
    var metDoctorReminder1Date: Instant? = null
    var metDoctorReminder2Date: Instant? = null
    var metDoctorReminder3Date: Instant? = null
    var metDoctorReminder4Date: Instant? = null

    var isInActivationFlow: Boolean = false
        private set

    private val isUserEligible: Boolean
        get() = activationDate != null
                && KwitCache.current.partnership == KwitPartnership.pierreFabre
                && KwitCache.current.isAuthenticated()

    /**
     * Reminders form a chain: each is due only once the previous one is recorded and its delay has
     * strictly passed since that date. Example: if activation is on day 0, reminder one is due
     * after day 7; if reminder one is recorded on day 9, reminder two is due after day 39.
     */
    val shouldDisplayMeetDoctorReminder: PierreFabreOpeningContext?
        get() {
            // isUserEligible has checked that activationDate is set, and the !! below relies on
            // that.
            if (!isUserEligible) return null

            if (metDoctorReminder1Date == null && Instant.now() > nextReminderDateBasedOn(activationDate!!, PierreFabreReminderType.one)) {
                return PierreFabreOpeningContext.MeetDoctorReminder(PierreFabreReminderType.one)
            }
            if (metDoctorReminder1Date != null && metDoctorReminder2Date == null && Instant.now() > nextReminderDateBasedOn(metDoctorReminder1Date!!, PierreFabreReminderType.two)) {
                return PierreFabreOpeningContext.MeetDoctorReminder(PierreFabreReminderType.two)
            }
            if (metDoctorReminder2Date != null && metDoctorReminder3Date == null && Instant.now() > nextReminderDateBasedOn(metDoctorReminder2Date!!, PierreFabreReminderType.three)) {
                return PierreFabreOpeningContext.MeetDoctorReminder(PierreFabreReminderType.three)
            }
            if (metDoctorReminder3Date != null && metDoctorReminder4Date == null && Instant.now() > nextReminderDateBasedOn(metDoctorReminder3Date!!, PierreFabreReminderType.four)) {
                return PierreFabreOpeningContext.MeetDoctorReminder(PierreFabreReminderType.four)
            }
            return null
        }

    fun startActivationFlow(network: String?) {
        // A user already in the partnership starts no flow, and the stored network stays as it
        // was.
        if (KwitCache.current.partnership == KwitPartnership.pierreFabre) return
        isInActivationFlow = true
        PierreFabreCache.network = network
    }

    // Test builds use a one-minute delay instead of days
    private fun nextReminderDateBasedOn(date: Instant, type: PierreFabreReminderType): Instant =
        if (BuildConfig.IS_TEST) date.plusSeconds(60)
        else {
            // Reminder one waits 7 days; every later one waits 30.
            if (type == PierreFabreReminderType.one) date.adding(ChronoUnit.DAYS, 7)
            else date.adding(ChronoUnit.DAYS, 30)
        }

    fun resetActivationFlow() {
        isInActivationFlow = false
        network = null
    }

    fun activateIfNeeded() {
        val model = UiUserSession.current?.model ?: return
        // Without a session nothing changes. A user not yet in the partnership is activated with
        // the link's network, and the flow state is cleared.
        if (model.partnership == KwitPartnership.pierreFabre) return
        model.editor.activatePierreFabre(network)
        resetActivationFlow()
    }
}
