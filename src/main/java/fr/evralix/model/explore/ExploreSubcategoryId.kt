/*
 * Gives subcategory identifier strings their own type, with an adapter built from the getter and
 * constructor.
 */
package fr.evralix.model.explore

import fr.evralix.stdlib.Adapter

@JvmInline value class ExploreSubcategoryId(val asString : String) { companion object { val stringAdapter = Adapter.of(ExploreSubcategoryId::asString, ::ExploreSubcategoryId) } }
