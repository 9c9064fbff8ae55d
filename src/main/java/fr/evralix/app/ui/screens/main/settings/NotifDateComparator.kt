/*
 * Orders notifications by ascending date using compareValues, which ranks a null date before any
 * non-null one.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.applib.facades.Notification

private object NotifDateComparator : Comparator<Notification> {
    override fun compare(o1: Notification, o2: Notification): Int =
        compareValues(o1.date, o2.date)
}
