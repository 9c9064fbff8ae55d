/*
 * Describes the host device's locale, OS, model and dark-mode support, and supplies a device
 * identifier kept in preferences.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.structures.KVStore
import java.util.UUID


/**
 * OS specific information about the device the app runs on.
 */
abstract class Device (
    val locale: Locale, val os: OS, val osVersion: String, val deviceModel: String, val id: UUID, val isDarkModeSupported: Boolean) {
    abstract val isInDarkMode: Boolean
    /**
     * The distinct JVM name keeps this function from clashing with the property getter
     * `isInDarkMode()`.
     */
    @JvmName("isInDarkModeNow")
    fun isInDarkMode(): Boolean = isInDarkMode
    abstract val areHardwareShadowsSupported: Boolean
    companion object {
        /**
         * Reuses the stored "deviceId" when present. Otherwise it generates a random UUID, stores
         * it and logs it, so later calls return the same id.
         */
        fun loadOrCreateUUID(globalPrefs: KVStore): UUID = globalPrefs.string("deviceId").let { stored ->
            stored.get()?.let { UUID.fromString(it) } ?:
            UUID.randomUUID().also { stored.remAssign(it.toString()); logger.debug { "Created a new UUID for the device : $it" } }
        }
    }
}
