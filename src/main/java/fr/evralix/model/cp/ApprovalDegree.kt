package fr.evralix.model.cp

enum class ApprovalDegree {
    stronglyDisagree, disagree, neutral, agree, stronglyAgree;

    /**
     * Equals oneBasedScore; every score here derives from ordinal, so reordering the constants
     * changes all of them.
     */
    @JvmField val index = ordinal + 1

    val zeroBasedScore get() = ordinal


    /** from 0.0 strongly disagree to 1.0 strongly agree */
    val scoreAsRatio get() = zeroBasedScore / (values().size - 1).toFloat()

    /** from 1 strongly disagree to 5 strongly agree */
    val oneBasedScore get() = ordinal + 1

    companion object {
        @JvmField val values = values()
    }
}
