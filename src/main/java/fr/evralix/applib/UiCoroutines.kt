/*
 * Runs coroutine blocks on Dispatchers.Main; launchUISafely and the scope-less asyncUI create a
 * new main scope each call, so their work has no parent job.
 */
package fr.evralix.applib

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun <T> CoroutineScope.asyncUI(block: suspend CoroutineScope.() -> T): Deferred<T> = async(Dispatchers.Main, block = block)
fun CoroutineScope.launchUI(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Main, block = block)
/**
 * JvmName keeps this overload from clashing on the JVM with the extension above, which also
 * compiles to a static method taking the scope first.
 */
@JvmName("launchUIIn") fun launchUI(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchUI(block)
fun launchUISafely(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.Main).launchUI(block)
fun <T> asyncUI(block: suspend CoroutineScope.() -> T): Deferred<T> = CoroutineScope(Dispatchers.Main).asyncUI(block)
