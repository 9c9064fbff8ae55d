/*
 * A keyword entry pairing a numeric id with a header label, plus sample entries for previews.
 */
package fr.evralix.android.uicommons.model

data class FormPageKeywordsItem(val id: Int,val header: String) {

    companion object {
        /**
         * Five fixed entries with ids 1 to 5.
         */
        val previewItems = listOf(
            FormPageKeywordsItem(1, "Great"),
            FormPageKeywordsItem(2, "Good"),
            FormPageKeywordsItem(3, "Okay"),
            FormPageKeywordsItem(4, "Not good"),
            FormPageKeywordsItem(5, "Bad"),
        )
    }
}
