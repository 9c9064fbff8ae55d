/*
 * A named suspending action with a mutable numeric priority, exposed as plain JVM fields.
 */
package fr.evralix.stdlib.jvm

class ShutdownHook(@JvmField val name: String, @JvmField var priority: Double, @JvmField val run: suspend () -> Unit)
