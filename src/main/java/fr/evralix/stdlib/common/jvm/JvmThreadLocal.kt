/*
 * Backs ThreadLocal with java.lang.ThreadLocal, running factory on each thread's first get.
 */
package fr.evralix.stdlib.common.jvm

import fr.evralix.stdlib.ThreadLocal

class JvmThreadLocal<T>(factory: () -> T): ThreadLocal<T>{
	private val tl = java.lang.ThreadLocal.withInitial(factory)
	override fun get() = tl.get()
}
