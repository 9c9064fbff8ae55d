/*
 * Records the time of the last connection and, when known, the device model.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant

data class LastConnection(
    @JvmField val date: Instant,
    @JvmField val deviceModel: CharSequence?
)
