/*
 * Records a share as an instant and a target string.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant

data class Shared(@JvmField val time: Instant, @JvmField val target: String)
