/*
 * Holds a shared 96 by 96 dp avatar size.
 */
package fr.evralix.android.features.profile.views.avatarbuilder

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

object AvatarBuilderView {
    val avatarSize: DpSize = DpSize(96.dp, 96.dp)
}
