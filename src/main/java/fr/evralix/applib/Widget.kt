/*
 * Keeps a widget's value in memory, mirrors it to a cache file through the given load/save
 * strategy, and asks the native widget to refresh whenever the value changes. The cache is read
 * once at construction, so the value survives restarts.
 */
package fr.evralix.applib

import fr.evralix.applib.facades.LoadSave
import fr.evralix.applib.facades.WidgetFacade
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.structures.KVStore
import fr.evralix.stdlib.withDefault
import java.io.File

open class Widget<T>(
    val native: WidgetFacade,
    private val name: String,
    private val cache: File,
    private val loadSave: LoadSave<T>,
    prefs: KVStore,
    open val clickParams: Map<String, String>,
) {
    /**
     * Stored in prefs under "<name>_isInstalled", reading false until it is first written.
     */
    var isInstalled by prefs.boolean("${name}_isInstalled").withDefault(false)

    private var currentValue: T? = null
    var value: T?
        get() = currentValue
        set(newValue) = synchronized(this) {
            if (currentValue != newValue) {
                logger.debug { "[#WIDGET] Setting widget $name value to $newValue" }
                currentValue = newValue
                when (newValue) {
                    null -> cache.delete()
                    else -> loadSave.save(newValue, cache)
                }
                native.requestRefresh()
            }
        }

    /**
     * Assigns currentValue directly, bypassing the setter, so loading does not write the cache
     * back, but the native widget is still refreshed.
     */
    init {
        // A cache that cannot be read leaves the widget without a value
        val loaded = try {
            loadSave.load(cache)
        } catch (e: Throwable) {
            null
        }
        logger.debug { internalLogMessage("[#WIDGET] Loaded value of widget $name", loaded) }
        currentValue = loaded
        native.requestRefresh()
    }
}
