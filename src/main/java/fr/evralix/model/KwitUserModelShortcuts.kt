/*
 * Gives implementers extension properties that read a CP id's start and end dates and a page's
 * value from model, fetched again on every access.
 */
package fr.evralix.model

import fr.evralix.app.model.AppUserModel
import fr.evralix.model.cp.CPFullId
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant

interface KwitUserModelShortcuts {
	val model: AppUserModel
	val CPFullId.startDate: Instant? get() = model.cpStartDate(this)
	val CPFullId.endDate: Instant? get() = model.cpEndDate(this)
	val <T : Any> CPPage.Model<T>.pageValue: T? get() = model.cpPageValue(this)
}
