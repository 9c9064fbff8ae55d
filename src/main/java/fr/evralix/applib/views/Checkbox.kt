/*
 * Defines a view type whose checked state is held in a Boolean Var.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.obs.Var

interface Checkbox : KView {
    val isChecked: Var<Boolean>
}
