/*
 * Converts LocalDate to and from day/month/year text, zero-padding each part; day 5, month 3, year
 * 987 becomes "05/03/0987".
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.LocalDate

object GsmcLocalDateConverter : Converter<LocalDate, String> {
    override fun invoke(p1: LocalDate) = "${"${p1.day}".padStart(2, '0')}/${"${p1.month}".padStart(2, '0')}/${"${p1.year}".padStart(4, '0')}"

    /**
     * Parts after the third are ignored; a missing or non-numeric part returns null, and nothing
     * here range-checks the numbers before LocalDate.of.
     */
    override fun invokeReverse(u: String): LocalDate? = u.split('/').let { parts ->
        val jj = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val mm = parts.getOrNull(1)?.toIntOrNull() ?: return null
        val yyyy = parts.getOrNull(2)?.toIntOrNull() ?: return null
        LocalDate.of(
            year = yyyy,
            month = mm,
            day = jj)
    }
}
