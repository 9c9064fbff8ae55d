/*
 * Describes a survey as a nested schema built from FirSchema delegates: top-level subject,
 * completion time, survey id, one feedback block and arrays of inputs and presentations. Each
 * input can hold its own array of items, and the fields that point to pages are built from pageId.
 */
package fr.evralix.model.firebase

import fr.evralix.model.InAppPageType
import fr.evralix.model.InAppValueType
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

object SurveyContentFS : FirSchema {

    /**
     * Uses HitFS as a single object here, while presentations uses it as the element type of an
     * array.
     */
    val feedback by HitFS
    val inputs by FirSchema.array<InputFS>()
    val presentations by FirSchema.array<HitFS>()
    val subject by FirSchema.string
    val timeToComplete by FirSchema.int

    object InputFS : FirSchema {
        val header by FirSchema.string
        /**
         * id, target and the item's target all combine pageId with a string schema, so they share
         * that combined shape.
         */
        val id by pageId.combineWith(FirSchema.string)
        val image by FirSchema.string
        val items by FirSchema.array<ItemFS>()
        val max by FirSchema.int
        val min by FirSchema.int
        val question by FirSchema.string
        val placeholder by FirSchema.string
        val suggestions by FirSchema.array(FirSchema.string)
        val target by pageId.combineWith(FirSchema.string)
        /**
         * type and valueType only allow the entries of their enums.
         */
        val type by FirSchema.enumList(InAppPageType.entries)
        val valueType by FirSchema.enumList(InAppValueType.entries)
        object ItemFS : FirSchema {
            val id by FirSchema.int
            val value by FirSchema.string
            val target by pageId.combineWith(FirSchema.string)
        }
    }

    object HitFS : FirSchema {
        val header by FirSchema.string
        val image by FirSchema.string
        val text by FirSchema.string
    }

    /**
     * Calls string() as a function, unlike the other string fields, which use FirSchema.string
     * directly.
     */
    val surveyId by FirSchema.string()

}
