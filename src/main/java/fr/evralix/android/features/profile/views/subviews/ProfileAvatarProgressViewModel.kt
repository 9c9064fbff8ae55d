/*
 * Pairs a display context with a user session. model and levelText read the session on every
 * access instead of caching it.
 */
package fr.evralix.android.features.profile.views.subviews

import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.UiUserSession

class ProfileAvatarProgressViewModel(
    val context: ProfileAvatarProgressViewContext,
    val session: UiUserSession,
) {
    val model: AppUserModel
        get() = session.model

    val levelText: String get() = model.userLevel.toString()
}
