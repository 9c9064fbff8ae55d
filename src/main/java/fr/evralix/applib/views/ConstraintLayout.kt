/*
 * Marker interface: a KView type that declares no members of its own.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView

interface ConstraintLayout: KView {
}
