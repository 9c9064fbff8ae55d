package fr.evralix.stdlib.extensions

import fr.evralix.stdlib.structures.Wrapper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One-shot handoff: with no waiter the result is stored for the next awaitFinish(), otherwise the
 * waiting coroutine is resumed. A second finish before any await replaces the stored result.
 */
class Finisher<T> {
    private var cont: CancellableContinuation<T>? = null
    private var value: Wrapper<Result<T>>? = null

    /**
     * A stored failure is rethrown here and the stored value is cleared.
     */
    suspend fun awaitFinish(): T {
        // Used if finish() has been called before awaitFinish() (i.e.: cont == null)
        value?.let { value = null; return it.value.getOrThrow() }
        // Paused on finish otherwise
        return suspendCancellableCoroutine { cont = it }
    }

    fun finishWithResult(result: Result<T>) {
        val cont = cont
        if (cont == null) // no awaitFinish() has been called
            value = Wrapper(result)
        else { // awaitFinish() has been called;
            this.cont = null // (cleanup preventively)
            value = null // (cleanup preventively)
            if (cont.isActive) // check/don't finish if cancelled meanwhile
                cont.resumeWith(result)
        }
    }
    fun finishWith(value: T) {
        finishWithResult(Result.success(value))
    }
    fun fail(e: Throwable) {
        finishWithResult(Result.failure(e))
    }
    fun cancel() {
        // Reaches the waiter as a failure, so awaitFinish() throws.
        fail(CancellationException("cancel"))
    }
}
