package fr.evralix.stdlib.obs

import fr.evralix.stdlib.Instant

/**
 * True strictly after from and up to to inclusive, so the exact start instant is excluded.
 */
fun Instant.Range.contains(now: Now): Boolean {
	return now.isAfter(from) && !now.isAfter(to)
}
