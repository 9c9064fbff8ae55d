package fr.evralix.android.uicommons.forms.pages

import androidx.annotation.DrawableRes

/** A feature item to display in a feature card list */
data class FormPageFeatureCardItem(
    @DrawableRes val imageName: Int,
    val primaryText: String,
    val secondaryText: String
)
