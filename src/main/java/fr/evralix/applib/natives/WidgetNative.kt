/*
 * Exposes a single call that asks the platform side to refresh its widget.
 */
package fr.evralix.applib.natives

interface WidgetNative {
    fun requestRefresh()
}
