/*
 * Exposes DebugZone.miscString as a no-argument function that returns a String.
 */
package fr.evralix.app.ui.screens.main.settings

internal class MiscStringFunction(private val receiver: DebugZone) : () -> String {
    override operator fun invoke(): String = receiver.miscString()
}
