/*
 * Lists start-animation segments as marker pairs; each segment ends at the marker where the next
 * begins, alternating loops and transitions.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob

enum class StartViewCoordinatorState(val startMarker: String, val endMarker: String) {
    firstScreenLoop("startLoop1", "transition1"),
    secondScreenTransition("transition1", "startLoop2"),
    secondScreenLoop("startLoop2", "transition2"),
    thirdScreenTransition("transition2", "startLoop3"),
    thirdScreenLoop("startLoop3", "endLoop3")
}
