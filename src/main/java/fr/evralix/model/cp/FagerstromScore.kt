/*
 * Wraps an integer score that sums the stored values of the pageS5A1P1P6 pages, counting each
 * missing value as 0.
 */
package fr.evralix.model.cp

import fr.evralix.app.model.AppUserModel

@JvmInline value class FagerstromScore(val asInt: Int) {
    companion object {
        fun compute(model: AppUserModel): FagerstromScore =
            FagerstromScore(CPPage.Model.pageS5A1P1P6.sumOf {
                model.cpPageValue(it) ?: 0
            })
    }
}
