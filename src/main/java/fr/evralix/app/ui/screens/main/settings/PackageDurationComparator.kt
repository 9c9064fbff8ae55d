package fr.evralix.app.ui.screens.main.settings

import com.revenuecat.purchases.Package
import fr.evralix.applib.facades.duration
import fr.evralix.stdlib.years
import kotlin.comparisons.compareValues

// Packages without a known duration sort as if they lasted 10 years
class PackageDurationComparator<I : Any> : Comparator<Package> {
    /**
     * Shorter durations sort first; two packages with unknown durations compare equal.
     */
    override fun compare(a: Package, b: Package): Int = compareValues(a.duration ?: 10.years, b.duration ?: 10.years)
}
