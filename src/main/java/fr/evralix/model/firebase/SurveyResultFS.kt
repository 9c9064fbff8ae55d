/*
 * Describes one stored survey result as a FirSchema with an Instant field and a map of answers
 * keyed by PageId.
 */
package fr.evralix.model.firebase

import fr.evralix.model.PageId
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object SurveyResultFS: FirSchema {
    val hiddenByUser: FirProp<SurveyResultFS, Instant> by instant
    /**
     * Adapter.identity leaves answer values unconverted, so each one stays an untyped Any.
     */
    val answers: FirProp<SurveyResultFS, FirMap<PageId, Any>> by dictionary(pageId, Adapter.identity<Any>())
}
