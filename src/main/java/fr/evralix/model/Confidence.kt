/*
 * A five-level confidence scale in which each level is paired with a string resource and an image
 * resource.
 */
package fr.evralix.model

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.stdlib.StringEnum

enum class Confidence(val localizedTextId: Int, val imageId: Int): StringEnum {
    notConfident(R.string.confidenceNotConfident, R.drawable.not_confident),
    ratherNotConfident(R.string.confidenceRatherNotConfident, R.drawable.rather_not_confident),
    somewhatConfident(R.string.confidenceSomewhatConfident, R.drawable.somewhat_confident),
    confident(R.string.confidenceConfident, R.drawable.confident),
    highlyConfident(R.string.confidenceHighlyConfident, R.drawable.highly_confident);
    companion object {
        const val MIN = 1
        const val MAX = 5
        const val COUNT = 5
        /**
         * Maps a 1-based level back to a constant: 3 gives somewhatConfident, while null, 0 or 6
         * give null.
         */
        operator fun invoke(intValue: Int?) = intValue?.let { values().getOrNull(it - 1) }
    }
    /**
     * The raw value is the constant's name, so renaming a constant changes what it is stored as.
     */
    override val rawValue get() = name
    /**
     * The level depends on declaration order, so reordering the constants shifts every level.
     */
    val level get() = ordinal + 1
    val localizedText get() = localizedTextId.localized
}
