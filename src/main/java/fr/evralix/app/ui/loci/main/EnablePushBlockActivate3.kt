/*
 * Declares an internal suspending action that takes no arguments and returns Unit.
 */
package fr.evralix.app.ui.loci.main

internal suspend fun enablePushBlockActivate3(): Unit {
    TODO()
}
