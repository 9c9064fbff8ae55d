package fr.evralix.model

import fr.evralix.stdlib.Instant

data class DiaryEvent(
    val date: Instant,
    val type: Type,
    val intensity: Int?,
    val trigger: Trigger?,
    val feeling: Feeling?,
    val attempt: CopingAttempt?
) {

    /**
     * An event without a coping attempt counts as past.
     */
    val isPast: Boolean get() = attempt == null

    /** The coping strategy's event type, if any, overrides [type]. */
    val actualType: Type = attempt?.strategy?.eventType ?: type

    /**
     * Uses actualType, so a strategy's event type decides this.
     */
    val isSmoke: Boolean get() = actualType == Type.cigarette

    /** Nicotine taken: a smoke, or a craving met with a nicotine substitute. */
    val causesNicotineRelock: Boolean get() = isSmoke || attempt?.substituteId != null

    enum class Type {

        cigarette,
        craving;

        companion object {
            @JvmField
            val values = values()
        }
    }

    companion object {
        @JvmField
        val placeholder = DiaryEvent(Instant.now(), Type.craving, null, null, null, null)
    }
}
