/*
 * A list view with a selected item and a per-item enabled predicate.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.obs.Var

interface Spinner<T>: KView {
    var items: List<T>
    val selected: Var<T>
    val enabled: Var<(T) -> Boolean>
}
