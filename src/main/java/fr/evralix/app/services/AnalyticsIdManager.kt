/*
 * Supplies a persistent analytics id: each read returns the long stored under one key or, on the
 * first read, draws a secure random long and stores it.
 */
package fr.evralix.app.services

import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.info
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.extensions.toString16Hexdigits
import fr.evralix.stdlib.structures.KVStore

class AnalyticsIdManager(prefs: KVStore) {
    private val entry = prefs.long("analyticsId")
    val id: Long get() = (entry.get() ?: run {
        logger.info("Generating a new analytics user id")
        val v = platform.nextSecureRandomLong()
        entry.remAssign(v)
        v
    }).also {
        // Logged on every read, not only on creation.
        logger.debug("Analytics ID: ${it.toString16Hexdigits()}")
    }
}
