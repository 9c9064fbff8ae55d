package fr.evralix.model.cp

/** This class defines all the motivation levels */
enum class CPMotivationState {

    priority,

    confidence,

    preparedness;


    /**
     * One-based: priority is 1 and preparedness is 3; reordering the constants changes these
     * values.
     */
    val index: Int get() = ordinal + 1


    companion object {
        @JvmField val values = values()
    }

}
