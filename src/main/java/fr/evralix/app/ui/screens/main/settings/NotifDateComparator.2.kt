package fr.evralix.app.ui.screens.main.settings

import fr.evralix.applib.facades.Notification
import kotlin.comparisons.compareValues

class NotifDateComparator<I : Any> : Comparator<Notification> {
    /**
     * Sorts notifications by date in ascending order, so the soonest comes first.
     */
    override fun compare(a: Notification, b: Notification): Int = compareValues(a.date, b.date)
}
