/*
 * Holds program constants; cpGenders is every Gender entry except the last.
 */
package fr.evralix.model.cp

import fr.evralix.stdlib.business.Gender

object CessationProgram {
    const val MAX_LANDMARK_LENGTH = 3000
    const val CURRENT_VERSION = "5.0"

    @JvmField
    val cpGenders = Gender.entries.dropLast(1)
}
