package fr.evralix.app

import fr.evralix.model.SubstituteTypeClass

/**
 * Exhaustive when with no else: a new SubstituteTypeClass value won't compile until it is mapped
 * here.
 */
val SubstituteTypeClass.analyticsKey: String get() = when (this) {
    SubstituteTypeClass.vapeTC -> "logStartVapeRefill"
    SubstituteTypeClass.patchTC -> "logPatch"
    SubstituteTypeClass.gumTC -> "logGum"
    SubstituteTypeClass.lozengeTC -> "logLozenge"
}

val SubstituteTypeClass.notificationTypeId: Int get() = when (this) {
    SubstituteTypeClass.vapeTC -> 10007
    SubstituteTypeClass.patchTC -> 10006
    SubstituteTypeClass.gumTC -> 10008
    SubstituteTypeClass.lozengeTC -> 10013
}
