/*
 * Builds the shared Device description for Android. It uses the OS release and API level, the
 * model, a UUID loaded or created through prefs, and dark-mode support from API 29. isInDarkMode
 * is an observable Var set from a Configuration; calling updateIsInDarkMode again with a new
 * Configuration updates it.
 */
package fr.evralix.applib.android

import android.content.res.Configuration
import android.os.Build
import fr.evralix.applib.Device
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.common.jvm.JvmLocale
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.KVStore
import java.util.UUID

class AndroidDevice(
    locale: JvmLocale,
    osVersion: String,
    deviceModel: String,
    id: UUID,
    isDarkModeSupported: Boolean,
) : Device(
    locale = locale,
    os = OS.android,
    osVersion = osVersion,
    deviceModel = deviceModel,
    id = id,
    isDarkModeSupported = isDarkModeSupported
) {
    override var isInDarkMode: Boolean by Var(false)
    /**
     * Keeps only the night bits of uiMode, e.g. 0x21 and 0x30 gives 0x20, which is NIGHT_YES, so
     * true. It is always false when dark mode is unsupported.
     */
    fun updateIsInDarkMode(configuration: Configuration) { isInDarkMode = isDarkModeSupported && (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) }

    override val areHardwareShadowsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P // Shadows are supported starting from API version 28

    companion object {
        @JvmStatic
        fun create(prefs: KVStore, locale: JvmLocale, configuration: Configuration): AndroidDevice = AndroidDevice(
            locale = locale,
            osVersion = "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
            deviceModel = Build.MODEL,
            id = Device.loadOrCreateUUID(prefs),
            isDarkModeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
        ).apply { updateIsInDarkMode(configuration) }
    }
}
