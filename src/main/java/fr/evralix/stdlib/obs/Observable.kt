/*
 * Builds on Obs and Var with helpers for registering callbacks, creating observables from
 * functions, and pausing callback delivery around a block. Coroutine Flows, StateFlows and
 * Deferreds are bridged into Vars assigned from a collecting coroutine. In the other direction, an
 * Obs can feed a Flow or be awaited.
 */
package fr.evralix.stdlib.obs

import fr.evralix.stdlib.CachedFunction
import fr.evralix.stdlib.Gettable
import fr.evralix.stdlib.extensions.ROProvideDelegate
import fr.evralix.stdlib.extensions.mainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.resume

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class Observable

fun <V : Obs<T>, T> V.onChange(scope: Callbacks, f: (T) -> Unit): V = onChangeWithOld(scope) { _, new -> f(new) }
/** [onChange] in the call form with the observable first, e.g. `onChange(observe { fonts }, chart.callbacks) { .. }`. */
@JvmName("onChangeOf") fun <O : Obs<T>, T> onChange(obs: O, scope: Callbacks, f: (T) -> Unit): O = obs.onChange(scope, f)

/**
 * Failed results are skipped, and the receiver is returned for chaining.
 */
fun <O : Obs<T>, T> O.onChangeWithOld(scope: Callbacks, f: (old: T?, new: T) -> Unit): O {
	addCallback(scope) { oldValue, newValue ->
		if (newValue.isSuccess) @Suppress("UNCHECKED_CAST") f(oldValue?.getOrNull(), newValue.getOrThrow() as T)
	}
	return this
}

/**
 * An existing Obs is reused and renamed rather than wrapped.
 */
@Suppress("UNCHECKED_CAST")
fun <T> observe(name: String?, f: Gettable<T>) = ((f as? Obs<T>) ?: Var(f)).named(name)
fun <T> observe(name: String?, f: () -> T) = Var(Gettable.of(f)).named(name)
@Suppress("UNCHECKED_CAST")
fun <T> observe(f: Gettable<T>) = (f as? Obs<T>) ?: Var(f)
fun <T> observe(f: () -> T) = Var(Gettable.of(f))
/** [observe] in the call form on the function, e.g. `style.observe()`. */
@JvmName("observeThis") fun <T> (() -> T).observe(): Obs<T> = observe(this)

/**
 * The `finally` block always unpauses. Callbacks triggered inside the block run when the outermost
 * pause ends.
 */
inline fun <T> runWithObsCallbacksPaused(f: () -> T) = try {
	ObsAmbient.pauseCallbacks()
	f()
} finally {
	ObsAmbient.unpauseCallbacks()
}

fun <T, V : Obs<T>> V.named(name: String?) = also { it.name = name }

fun <T : Any> Var<T>.history(maxLength: Int = Int.MAX_VALUE): Obs<List<T>> {
	// The history is seeded with the current value, or is empty if that value is a failure.
	var history = nonLinkingValueOrException.map { listOf(it) }.getOrElse { listOf() }
	return observe {
		val o = get()
		// A value is appended only when it differs from the last one, then trimmed to `maxLength`.
		// With a max of 3, [a, b, c] plus d gives [b, c, d].
		if (history.isEmpty() || history.last() != o) history = (history + o).takeLast(maxLength)
		history
	}
}

fun <T : Any> StateFlow<T?>.valueObs(scope: CoroutineScope = mainScope()): Obs<T?> {
	val result = Var(value)
	scope.launch { collect { result %= it } }
	return result
}

fun <T : Any> Flow<T>.flowObs(
	initial: T? = if (this is StateFlow<T>) value else null,
	scope: CoroutineScope = mainScope()
): Obs<T?> {
	val result = Var(initial)
	scope.launch { collect { result %= it } }
	return result
}

/**
 * The Var stays null until the Deferred completes.
 */
fun <T : Any?> Deferred<T>.toObs(scope: CoroutineScope = mainScope()): Obs<T?> {
	val result = Var<T?>(null)
	scope.launch { result %= await() }
	return result
}

fun <T : Any> Obs<T?>.toFlow(callbacks: Callbacks): Flow<Result<T?>> {
	val result = MutableStateFlow(nonLinkingValueOrException)
	// Notifications with no old value are skipped because the StateFlow already starts at the
	// current value.
	addCallback(callbacks) { oldValue, newValue -> if (oldValue != null) result.tryEmit(newValue) }
	return result
}

fun <T : Any?> Obs<T>.addCallbackOnNextChange(callbacks: Callbacks, cb: ObsCallback<T>) {
	addCallback(callbacks, object : ObsCallback<T> {
		override fun run(oldValue: Result<T>?, newValue: Result<T>) {
			// Fires once, on the first notification that has an old value, and removes itself
			// before running `cb`.
			oldValue?.also { removeCallback(callbacks, this); cb.run(it, newValue) }
		}
	})
}
suspend fun <T : Any?> Obs<T>.awaitNext(callbacks: Callbacks) = suspendCancellableCoroutine<Result<T>> { cont ->
	addCallbackOnNextChange(callbacks) { _, newValue ->
		if (cont.isActive) cont.resume(newValue)
	}
}
suspend fun <T> Obs<T>.await(callbacks:Callbacks, predicate: (T)->Boolean) {
	var current = nonLinkingValueOrException
	// A failed value counts as false, so the loop waits for the next change.
	while(!current.map { predicate(it) }.getOrElse { false }) current=awaitNext(callbacks)
}

/**
 * Pausing callbacks makes them fire only after every cached Var is set to null.
 */
fun <T> CachedFunction<*, Var<T?>>.clear() = runWithObsCallbacksPaused { underlying.values.forEach { it.set(null) } }

/** A property delegate observing [f], named after the property. */
fun <T> observing(f: () -> T) = ROProvideDelegate<Any, T> { _, prop -> observe(prop.name, f) }
/**
 * Unlike `observe`, this always wraps the argument in a new Var.
 */
fun <T> observing(f: Gettable<T>) = ROProvideDelegate<Any, T> { _, prop -> Var(f).named(prop.name) }
