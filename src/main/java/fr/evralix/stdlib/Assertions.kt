package fr.evralix.stdlib

/** Called on every assertion failure; logs the failure by default. */
var assertionHandler: (String?, Throwable) -> Unit = { msg, e ->
    logger.run { if (isErrorEnabled) log(LoggingLevel.ERROR, "Assertion failed: $msg", e) }
}

/** Call this function instead of throwing the exception to integrate the monitoring provided by [assertionHandler] */
fun assertionFailed(t: Throwable, message: String? = t.message) {
    // Only reports; the caller continues unless the handler itself throws.
    assertionHandler(message, t)
}

/** [assertionFailed] in the message-first call form. */
fun assertionFailed(message: String, t: Throwable = AssertionError(message)) = assertionFailed(t, message)

/** Forwards the throwable to the assertion handler, then throws it */
fun assertionFailedAndThrow(t: Throwable, message: String? = t.message): Nothing {
    assertionFailed(t, message)
    // The handler runs before the throw, so the failure is reported even when the caller catches
    // it.
    throw t
}

/** Ensures specified value is true, reports an assertion failure if it is not.  */
fun ensure(test: Boolean, message: () -> String = { "Ensure failed" }) {
    // The message lambda is evaluated only when the test fails.
    if (!test) assertionFailed(AssertionError(message()))
}

fun ensureEqual(actual: Int, expected: Int) {
    if (actual != expected) equalAssertionFailed(actual, expected)
}

fun ensureEqual(actual: Long, expected: Long) {
    if (actual != expected) equalAssertionFailed(actual, expected)
}

fun <T> ensureEqual(actual: T, expected: T) {
    if (actual != expected) equalAssertionFailed(actual, expected)
}

fun equalAssertionFailed(actual: Int, expected: Int) {
    assertionFailed(AssertionError("Expected $expected but got $actual"))
}

fun <T> equalAssertionFailed(actual: T, expected: T) {
    assertionFailed(AssertionError("Expected $expected but got $actual"))
}

fun <T> ensureNotEqual(actual: T, notExpected: T) {
    if (actual == notExpected) notEqualAssertionFailed(notExpected) }

fun notEqualAssertionFailed(notExpected: Any?) {
    assertionFailed(AssertionError("Expected anything but $notExpected"))
}

fun <T> ensureNotNull(obj: T?) {
    if (obj == null) notNullAssertionFailed()
}

fun notNullAssertionFailed() {
    assertionFailed(AssertionError("Expected a non-null value"))
}

/** Use with care, to ensure certain "can never happen" event do not occur without notice.
 * Forwards the throwable to the assertion failed handler and returns the fallback value.
 * */
fun <T> assertionFailedWithFallback(t: Throwable, fallback: T): T {
    // The fallback is reached only if the handler returns normally.
    assertionFailed(t)
    return fallback
}

/** Reports an assertion failure if the receiver is null, then returns it */
fun <T> T?.assertNotNull(message: () -> String = { "Expected non-null value" }): T? {
    if (this == null)
        // The failure is reported but not thrown; the null is still returned.
        assertionFailed(NullPointerException(message()))

    return this
}

/** For a case that cannot happen: reported, then thrown. */
fun fail(message: String = "Unexpected case"): Nothing = assertionFailedAndThrow(IllegalStateException(message))

/** For a case that needs nothing done. */
fun doNothing() {}
