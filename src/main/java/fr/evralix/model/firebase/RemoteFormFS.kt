/*
 * Declares the typed field layout of a remote form document as nested singleton FirSchema objects.
 * Each property is a FirProp keyed by its owning schema and value type, and is delegated to a
 * FirSchema descriptor (string, int, enumList, array or dictionary). Sub-objects are described by
 * the nested schemas InputFS, ItemFS and RemoteFormPresentationFS, which are reached through
 * FirObj, either directly or as FirList elements.
 */
package fr.evralix.model.firebase

import fr.evralix.android.uicommons.forms.remoteforms.RemoteFormContext
import fr.evralix.model.InAppPageType
import fr.evralix.model.InAppValueType
import fr.evralix.model.PageId
import fr.evralix.stdlib.firebase.FirList
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

object RemoteFormFS : FirSchema {
    /**
     * Value is typed as one of RemoteFormContext.entries through enumList; type and valueType
     * below use the same pattern.
     */
    val context: FirProp<RemoteFormFS, RemoteFormContext> by FirSchema.enumList(RemoteFormContext.entries)
    /**
     * Delegates straight to the RemoteFormPresentationFS schema, so feedback is one nested object,
     * whereas presentations holds a list of the same shape.
     */
    val feedback: FirProp<RemoteFormFS, FirObj<RemoteFormPresentationFS>> by RemoteFormPresentationFS
    /**
     * array() with no element descriptor is used for lists of nested objects, while suggestions
     * and solution pass FirSchema.string or FirSchema.int for scalar elements.
     */
    val inputs: FirProp<RemoteFormFS, FirList<FirObj<InputFS>>> by FirSchema.array()
    val presentations: FirProp<RemoteFormFS, FirList<FirObj<RemoteFormPresentationFS>>> by FirSchema.array()
    val subject: FirProp<RemoteFormFS, String> by FirSchema.string
    val timeToComplete: FirProp<RemoteFormFS, Int> by FirSchema.int
    val surveyId: FirProp<RemoteFormFS, String> by FirSchema.string()

    object InputFS : FirSchema {
        val header: FirProp<InputFS, String> by FirSchema.string
        // Typed as a PageId by combining pageId with FirSchema.string; target here and
        // ItemFS.target use the same pairing.
        val id: FirProp<InputFS, PageId> by pageId.combineWith(FirSchema.string)
        val image: FirProp<InputFS, String> by FirSchema.string
        val items: FirProp<InputFS, FirList<FirObj<ItemFS>>> by FirSchema.array()
        val max: FirProp<InputFS, Int> by FirSchema.int
        val min: FirProp<InputFS, Int> by FirSchema.int
        val question: FirProp<InputFS, String> by FirSchema.string
        val placeholder: FirProp<InputFS, String> by FirSchema.string
        val suggestions: FirProp<InputFS, FirList<String>> by FirSchema.array(FirSchema.string)
        val target: FirProp<InputFS, PageId> by pageId.combineWith(FirSchema.string)
        val type: FirProp<InputFS, InAppPageType> by FirSchema.enumList(InAppPageType.entries)
        val valueType: FirProp<InputFS, InAppValueType> by FirSchema.enumList(InAppValueType.entries)
        val solution: FirProp<InputFS, FirList<Int>> by FirSchema.array(FirSchema.int)
        val explanation: FirProp<InputFS, String> by FirSchema.string

        object ItemFS : FirSchema {
            val id: FirProp<ItemFS, Int> by FirSchema.int
            val value: FirProp<ItemFS, String> by FirSchema.string
            val target: FirProp<ItemFS, PageId> by pageId.combineWith(FirSchema.string)
        }
    }

    object RemoteFormPresentationFS : FirSchema {
        val header: FirProp<RemoteFormPresentationFS, String> by FirSchema.string
        val image: FirProp<RemoteFormPresentationFS, String> by FirSchema.string
        val text: FirProp<RemoteFormPresentationFS, String> by FirSchema.string
        /**
         * Holds a map from String keys to String values, built by passing FirSchema.string to
         * dictionary.
         */
        val score: FirProp<RemoteFormPresentationFS, FirMap<String, String>> by FirSchema.dictionary(FirSchema.string)
    }
}
