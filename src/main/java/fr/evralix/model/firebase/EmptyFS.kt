/*
 * A schema with no properties, exposing one shared empty object.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirSchema

/** Empty schema. */
object EmptyFS : FirSchema {
    val empty = FirObj<EmptyFS>()
}
