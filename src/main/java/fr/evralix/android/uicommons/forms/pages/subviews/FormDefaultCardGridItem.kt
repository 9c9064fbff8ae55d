/*
 * Holds the data one grid card needs. The id is compared against the shared selection set, the two
 * image ids give the selected and unselected looks, and the gradient is shown only when selected.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.applib.jetpackcompose.Gradient
import fr.evralix.model.PersonalGoalType

data class FormDefaultCardGridItem(val id: Int, val header: String, val selectedImageId: Int, val unselectedImageId: Int, val selectedGradientColor: Gradient) {
    companion object {
        /**
         * A new list is built on each access, with one item per PersonalGoalType entry, and every
         * item uses the red gradient.
         */
        val previewItems: List<FormDefaultCardGridItem>
            get() = PersonalGoalType.entries.map { FormDefaultCardGridItem(it.id, it.localizedTitle, it.selectedImageId, it.unselectedImageId, KwitGradient.red) }
    }
}
