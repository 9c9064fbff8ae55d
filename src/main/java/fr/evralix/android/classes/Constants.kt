package fr.evralix.android.classes

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Time values are in seconds, so TIME_SPENT_PER_CIGARETTE is 4 × 60 = 240 and
 * LIFE_SPENT_PER_CIGARETTE is 11 × 60 = 660. CARD_CORNER_RADIUS is a plain val because a Dp value
 * cannot be const.
 */
object Constants {
	/// Represents the average amount of CO2 (carbon dioxide) released into the atmosphere per cigarette.
	const val CO2_USED_PER_CIGARETTE: Double = 14.0
	/// Represents the average amount of water used per cigarette.
	const val WATER_USED_PER_CIGARETTE: Double = 3.7
	/// Represents the average amount of fossil fuel used per cigarette during its lifecycle.
	const val FOSSIL_USED_PER_CIGARETTE: Double = 3.5
	/// Represents the average amount of tar ingested per cigarette.
	const val TAR_INGESTED_PER_CIGARETTE: Double = 11.4
	/// Represents the average amount of carbon monoxide inhaled per cigarette.
	const val CO_INHALED_PER_CIGARETTE: Double = 12.0
	// The duration in seconds represented by one minute.
	const val MINUTE: Double = 60.0
	// The number of seconds in an hour.
	const val HOUR: Double = 3600.0
	// The number of seconds in one day.
	const val DAY: Double = 86400.0
	// The corner radius used for cards in the application's UI design.
	val CARD_CORNER_RADIUS: Dp = 7.dp
	// The amount of time, in seconds, that smoking one cigarette is expected to take.
	const val TIME_SPENT_PER_CIGARETTE: Double = 4.0 * MINUTE
	// Represents the amount of user's life that is used when smoking one cigarette.
	const val LIFE_SPENT_PER_CIGARETTE: Double = 11.0 * MINUTE
}
