/*
 * Declares a cancel dialog button whose label defaults to the localized buttonCancel string.
 */
package fr.evralix.applib.jetpackcompose

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized

data class cancel(override val label: String = getLocalized(R.string.buttonCancel)) : DialogButton()
