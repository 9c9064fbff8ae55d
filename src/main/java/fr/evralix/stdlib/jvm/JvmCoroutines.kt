/*
 * Lazily supplies the common ForkJoinPool, or a new pool if getting it throws.
 */
package fr.evralix.stdlib.jvm

import java.util.concurrent.ForkJoinPool

@Deprecated("Not needed on common JVM; provide a default in case we are on an old JVM")
val forkJoinPoolCommon: ForkJoinPool by lazy { try { ForkJoinPool.commonPool() } catch (e: Throwable) { ForkJoinPool() } }
