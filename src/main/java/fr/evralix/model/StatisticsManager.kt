/*
 * Counts the model's smoked cigarette events dated within the from..to range.
 */
package fr.evralix.model

import fr.evralix.app.model.AppUserModel
import fr.evralix.stdlib.Instant

object StatisticsManager {
    fun countSmokedCigarettes(model: AppUserModel, from: Instant, to: Instant): Int = model.smokedAll.count { it.date in from..to }
}
