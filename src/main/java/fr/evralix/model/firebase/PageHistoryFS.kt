/*
 * Defines the schema for one page entry in a user's history, with an id taken from the CPPage.Id
 * entries, and builds its path below the parent activity.
 */
package fr.evralix.model.firebase

import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList

object PageHistoryFS: CPHistoryNodeFS() {
    val id: FirProp<PageHistoryFS, CPPage.Id> by enumList(CPPage.Id.entries)

    /**
     * The path is built one segment at a time: activity path, then the pages dictionary, then
     * pageDate as the key.
     */
    fun pathFor(userId: String, programStart: Instant, phaseStart: Instant, stepStart: Instant, activityStart: Instant, pageDate: Instant): FirPath<FirObj<RootFS>, FirObj<PageHistoryFS>> =
        ActivityHistoryFS.pathFor(userId,programStart,phaseStart,stepStart,activityStart)/ActivityHistoryFS.pages/pageDate
}
