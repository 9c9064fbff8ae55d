/*
 * Reads the single selected gender from the list, and passes no selection or several selections to
 * invalid.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.applib.invalid
import fr.evralix.applib.views.SelectionList
import fr.evralix.stdlib.business.Gender

class GenderSelectionGetter(private val select: SelectionList<Gender>) : () -> Gender {
    override operator fun invoke(): Gender = select.selected.singleOrNull() ?: invalid(select)
}
