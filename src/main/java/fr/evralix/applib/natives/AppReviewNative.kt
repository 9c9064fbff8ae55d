/*
 * Platform hook for in-app review prompts and opening the store rating page.
 */
package fr.evralix.applib.natives

interface AppReviewNative {
	fun maybeShowInAppReview()
	fun goAndRateAppInStore()
}
