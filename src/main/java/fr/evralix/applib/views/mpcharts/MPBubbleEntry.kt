package fr.evralix.applib.views.mpcharts

/**
 * Entry for bubble charts, holding the diameter of the bubble.
 */
interface MPBubbleEntry : MPEntry {
    /**
     * the size (diameter) of the bubble.
     */
    var size: Float
}
