/*
 * Derives the user's ranking-related state from the observable database and the app model. The
 * selected region, school and speciality are looked up by stored id in the infos table. Messages
 * are merged from the user's gender, school and region groups. Ranks are precomputed as one
 * observable per criterion and period, keyed by the user's own group, and read through rank().
 */
package fr.evralix.app.model

import fr.evralix.app.ModelDb
import fr.evralix.model.tabado.TabadoCriterion
import fr.evralix.model.tabado.TabadoRank
import fr.evralix.model.tabado.TabadoRankingPeriod
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.structures.FullEnumMap

class TabadoModel(val model: AppModel, val db: Obs<ModelDb>) {
    val infos get() = db().tabadoInfos
    val rankings get() = db().tabadoRankings
    val activationDate get() = db().tabadoActivationDate
    val role get() = db().tabadoRole
    /**
     * Null when infos or the stored region id is absent.
     */
    val region by observing { infos?.let { db().tabadoRegionId?.let { id -> it[id] } } }
    val school by observing { infos?.let { db().tabadoSchoolId?.let { id -> it[id] } } }
    val messages by observing {
        db().tabadoAllMessages?.let { allMessages ->
            val forMe = allMessages.genders[model.gender].orEmpty()
            val forSchool = allMessages.schools[school?.id].orEmpty()
            val forRegion = allMessages.regions[region?.id].orEmpty()
            // Merges the sets for gender, school and region, each defaulting to empty when its key
            // has no entry.
            forMe + forSchool + forRegion
        } ?: emptySet()
    }
    val speciality by observing { infos?.let { db().tabadoSpecialityId?.let { id -> it[id] } } }
    /**
     * True only when gender, region, school and speciality are all set.
     */
    val isFullyConfigured by observing { model.gender != null && region != null && school != null && speciality != null }

    /**
     * Invokes the prebuilt observable for this pair to read its current rank.
     */
    fun rank(criterion: TabadoCriterion, period: TabadoRankingPeriod): TabadoRank? = rankingObservables[criterion][period]()

    /**
     * Returns the user's own group for the criterion, matching the key used in rankingObservables.
     */
    fun myValue(criterion: TabadoCriterion): Any? = when (criterion) {
        TabadoCriterion.gender -> model.gender
        TabadoCriterion.school -> school
        TabadoCriterion.region -> region
    }

    // One observable rank per criterion and ranking period
    private val rankingObservables = FullEnumMap(TabadoCriterion.values, Array(TabadoCriterion.values.size) { i ->
        val c = TabadoCriterion.values[i]
        // Built by iterating values in order, so each array slot lines up with its enum entry.
        FullEnumMap(TabadoRankingPeriod.values, Array(TabadoRankingPeriod.values.size) { j ->
            val p = TabadoRankingPeriod.values[j]
            observe("tabaodRankings_$c" + "_" + "$p") {
                db().tabadoRankings?.let { rankings ->
                    when (c) {
                        // Each lookup uses the user's own group as the key, so the result is the
                        // user's rank; null when no rankings are stored.
                        TabadoCriterion.gender -> rankings.gender[p][model.gender]
                        TabadoCriterion.school -> rankings.school[p][school?.id]
                        TabadoCriterion.region -> rankings.region[p][region?.id]
                    }
                }
            }
        })
    })
    val rankingsExist get() = false
}
