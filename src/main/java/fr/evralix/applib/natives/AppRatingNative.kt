/*
 * Declares an app-rating hook: a ratingOnly flag and a goAndRateApp action.
 */
package fr.evralix.applib.natives

interface AppRatingNative {
    val ratingOnly: Boolean
    fun goAndRateApp()
}
