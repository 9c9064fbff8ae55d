/*
 * Gives category identifier strings their own type, with an adapter built from the getter and
 * constructor.
 */
package fr.evralix.model.explore

import fr.evralix.stdlib.Adapter

@JvmInline value class ExploreCategoryId(val asString: String) { companion object { val stringAdapter = Adapter.of(ExploreCategoryId::asString, ::ExploreCategoryId) } }
