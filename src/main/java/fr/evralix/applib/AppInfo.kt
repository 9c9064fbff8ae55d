/*
 * Carries the OS version, build id, debug flag and OS as plain JVM fields.
 */
package fr.evralix.applib

import fr.evralix.stdlib.OS

class AppInfo(
	@JvmField val osVersion: String,
	@JvmField val buildId: String,
	@JvmField val debug: Boolean,
	@JvmField val os: OS
)
