/*
 * Returns the one selected quit-date estimation, and hands the list to invalid when the selection
 * is empty or holds more than one item.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.applib.invalid
import fr.evralix.applib.views.SelectionList
import fr.evralix.stdlib.business.QuitDateEstimation

class QuitDateEstimationSelectionGetter(
    private val select: SelectionList<QuitDateEstimation>,
) : () -> QuitDateEstimation {
    override operator fun invoke(): QuitDateEstimation =
        select.selected.singleOrNull() ?: invalid(select)
}
