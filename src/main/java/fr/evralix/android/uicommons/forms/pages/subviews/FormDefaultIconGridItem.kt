/*
 * Holds what one grid cell needs: the id stored in the selection set, one image id for each state,
 * and the gradient drawn when selected.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.applib.jetpackcompose.Gradient
import fr.evralix.model.PersonalGoalIcon

data class FormDefaultIconGridItem(val id: Int, val selectedImageId: Int, val unselectedImageId: Int, val selectedGradientColor: Gradient) {
    companion object {
        /**
         * Builds a new list on each read, one item per PersonalGoalIcon entry in entry order, all
         * using the red gradient.
         */
        val previewItems: List<FormDefaultIconGridItem> get() = PersonalGoalIcon.entries.map { FormDefaultIconGridItem(id = it.id, selectedImageId = it.selectedImageId, unselectedImageId = it.unselectedImageId, selectedGradientColor = KwitGradient.red) }
    }
}
