/*
 * Gives the platform's UTC and named zones; default must be assigned before it is read.
 */
package fr.evralix.stdlib

interface TimeZone {
	companion object {
		lateinit var default: TimeZone
		val UTC get() = platform.utc
		fun getByName(timeZoneName: String) = platform.timeZone(timeZoneName)
	}
}
