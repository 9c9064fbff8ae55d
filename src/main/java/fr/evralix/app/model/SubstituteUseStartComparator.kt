/*
 * Compares items by SubstituteUse start; each item is cast, so every compared item must be a
 * SubstituteUse.
 */
package fr.evralix.app.model

import fr.evralix.model.SubstituteUse

internal class SubstituteUseStartComparator<T> : Comparator<T> by compareBy({ (it as SubstituteUse).start })
