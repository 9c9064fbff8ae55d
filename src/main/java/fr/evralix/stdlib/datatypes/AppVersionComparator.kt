/*
 * Drops any suffix after '-', then pads each dot part to three digits, so "1.10" > "1.9".
 */
package fr.evralix.stdlib.datatypes

import java.util.Comparator

object AppVersionComparator : Comparator<AppVersion> {
    private fun AppVersion.prettified() = substringBefore('-').split('.').joinToString("") { it.padStart(3, '0') }

    override fun compare(o1: AppVersion, o2: AppVersion) = o1.prettified().compareTo(o2.prettified())
}
