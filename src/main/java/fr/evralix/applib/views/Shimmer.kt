/*
 * Declares a view whose shimmer effect is toggled through one mutable flag.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView

interface Shimmer: KView {
    var shimmering: Boolean
}
