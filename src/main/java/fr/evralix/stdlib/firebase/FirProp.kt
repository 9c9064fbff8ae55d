/*
 * A path made of one named property, whose string form is that name.
 */
package fr.evralix.stdlib.firebase

interface FirProp<in S : FirSchema, V> : FirPath<FirObj<S>, V> {
    override val asString get() = name
    val name: String
}
