package fr.evralix.model.ui

import fr.evralix.stdlib.TimeOfDay

object KwitUiModel {
    /**
     * Notifications go off at 22:00 and back on at 9:00, so the quiet span crosses midnight and
     * the off time is later in the day than the on time.
     */
    @JvmField val notifsTurnedOffAt = TimeOfDay(22, 0, 0)
    @JvmField val notifsTurnedOnAt = TimeOfDay(9, 0, 0)
    // Default time for the daily check-in notification.
    @JvmField val defaultDailyCheckinNotifTime = TimeOfDay(9, 0, 0)
}
