/*
 * Describes one form list option with its id, its text and an optional header and image id, plus
 * five text-only sample options.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

data class FormDefaultListItem (
    val id: Int,
    val header: String? = null,
    val text: String,
    val imageId: Int? = null
) {
    companion object {
        /**
         * This is a getter, so each access builds a fresh list.
         */
        val previewItems: List<FormDefaultListItem>
            get() = listOf(
                FormDefaultListItem(id = 1, text = "Great"),
                FormDefaultListItem(id = 2, text = "Good"),
                FormDefaultListItem(id = 3, text = "Okay"),
                FormDefaultListItem(id = 4, text = "Not good"),
                FormDefaultListItem(id = 5, text = "Bad")
            )
    }
}
