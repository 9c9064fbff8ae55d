/*
 * Keeps the drawings for feedback screens and returns one per score, or the empty drawing when no
 * score is given.
 */
package fr.evralix.app.ui

import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.cp.CPFeedbackScore
import fr.evralix.stdlib.structures.FullEnumMap

class CPEvaluationImages(
    val speakUp: Drawing,
    val thanks: Drawing,
    val empty: Drawing,
    score: FullEnumMap<CPFeedbackScore, out Drawing>
) {
    /**
     * The cast lets lookups on the out-projected map return Drawing.
     */
    private val score = score as FullEnumMap<CPFeedbackScore, Drawing>
    fun scoreFor(score: CPFeedbackScore?) = if (score == null) empty else this.score[score]
}
