/*
 * One dated Tabado message whose body is a Titled string.
 */
package fr.evralix.model.tabado

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.extensions.Titled

data class TabadoMessage(
    @JvmField val date: Instant,
    @JvmField val body: Titled<String>
)
