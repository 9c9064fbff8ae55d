/*
 * Defines each breathing exercise with its palette, round count, premium flag, round length,
 * minutes and the ordered steps of one round.
 */
package fr.evralix.model

import fr.evralix.model.ui.KwitPalette

enum class BreathingExercise(
	val colors: KwitPalette.Colors,
	val rounds: Int,
	val requiresPremium: Boolean,
	val roundSeconds: Int,
	val minutes: Int,
	val steps: List<Step>,
) {
	/**
	 * Calm runs 6 rounds of 19 seconds, so totalSeconds is 114.
	 */
	calm   (KwitPalette.lightBlue, 6, false, 19,  2, listOf(Step.breatheIn, Step.holdFull,  Step.breatheOut)             ),
	energy (KwitPalette.yellow  , 10, true ,  4,  1, listOf(Step.breatheIn,                 Step.breatheOut)             ),
	heal   (KwitPalette.azure   , 5 , true , 20,  2, listOf(Step.breatheIn, Step.holdFull,  Step.breatheOut, Step.holdEmpty)),
	focus  (KwitPalette.purple  , 16, true , 10,  3, listOf(Step.breatheIn, Step.holdFull,  Step.breatheOut)             ),
	;

	/**
	 * Derived from rounds and roundSeconds only, independent of minutes; e.g. focus gives 16 × 10
	 * = 160.
	 */
	val totalSeconds: Int = rounds*roundSeconds

	/**
	 * Intro and final appear in no exercise's steps list.
	 */
	enum class Step {
		intro, breatheIn, holdFull, breatheOut, holdEmpty, final,
		;

		companion object {
			@JvmField val values = values()
		}
	}

	companion object {
		/**
		 * Cached once, since values() returns a fresh array on every call.
		 */
		@JvmField val values = values()
	}
}
