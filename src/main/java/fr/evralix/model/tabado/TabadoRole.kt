/*
 * Lists the tabado roles, each paired with an activation code.
 */
package fr.evralix.model.tabado

import fr.evralix.model.ActivationCode

enum class TabadoRole(@JvmField val activationCode: ActivationCode) {
	tabadoStudent(ActivationCode.tabadoStudent),
	tabadoStaff(ActivationCode.tabadoStaff),
	;

	companion object {
		/**
		 * Kept once because values() builds a new array on every call.
		 */
		@JvmField val values = values()
	}
}
