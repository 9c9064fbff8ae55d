/*
 * Orders DiaryEvent values by ascending date through compareValues, which treats a null as
 * smallest.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.model.DiaryEvent

internal class SettingsPageShareTrackingDataSortedBy : Comparator<DiaryEvent> {
    override fun compare(e1: DiaryEvent, e2: DiaryEvent): Int {
        return compareValues(e1.date, e2.date)
    }
}
