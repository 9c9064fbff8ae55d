/*
 * Exposes AppUserModel.hasAnyNewArticles as a read-only property reference bound to one receiver,
 * which get casts back to AppUserModel.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.model.AppUserModel
import kotlin.jvm.internal.PropertyReference0Impl

private class ButtonExploreProperty(receiver: Any?) : PropertyReference0Impl(receiver, AppUserModel::class.java, "hasAnyNewArticles", "getHasAnyNewArticles()Z", 0) {
    override fun get() = (receiver as AppUserModel).hasAnyNewArticles
}
