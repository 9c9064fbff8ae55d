/*
 * Contract for sending the user off to rate the app, with a ratingOnly flag.
 */
package fr.evralix.applib.services

interface AppRatingService {
    fun goAndRateApp()
    val ratingOnly: Boolean
}
