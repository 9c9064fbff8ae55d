package fr.evralix.model

const val MIN_INTENSITY = 0
const val MAX_INTENSITY = 10
/**
 * Inclusive count: 10 - 0 + 1 = 11 levels.
 */
const val INTENSITIES_COUNT = MAX_INTENSITY - MIN_INTENSITY + 1
@JvmField
val INTENSITY_RANGE = MIN_INTENSITY..MAX_INTENSITY

/**
 * The diary of one quit attempt: smoked and resisted events, drawn motivation cards, memories and
 * shares, each in date order.
 */
data class Diary(
	@JvmField val cigarettes: List<DiaryEvent>,
	@JvmField val cravings: List<DiaryEvent>,
	@JvmField val motivations: List<Motivation>,
	@JvmField val memories: List<Memory>,
	@JvmField val shares: List<Shared>,
)
