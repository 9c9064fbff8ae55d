/*
 * Passes a Closeable to ShutdownHooks.add, named by its toString() by default, and returns the
 * same object.
 */
@file:JvmName("ShutdownHookKt")

package fr.evralix.stdlib.jvm

import java.io.Closeable

fun <C: Closeable> C.registerShutdown(hooks: ShutdownHooks, priority: Double = 0.0, name: String = toString()) = apply { hooks.add(this, priority, name) }
