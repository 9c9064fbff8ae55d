/*
 * Invokes a submit action and catches every Exception. Cancellations are logged at debug level and
 * other failures at error level, only when that level is enabled. Errors are not caught.
 */
package fr.evralix.applib.jetpackcompose

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.isJobCancellation

suspend fun textFieldSubmit(onSubmit: suspend () -> Unit) {
    try {
        onSubmit()
    } catch (throwable: Exception) {
        if (throwable.isJobCancellation()) {
            if (logger.isDebugEnabled) {
                logger.log(LoggingLevel.DEBUG, "Job cancelled", throwable)
            }
        } else if (logger.isErrorEnabled) {
            logger.log(LoggingLevel.ERROR, "launchSafely failed", throwable)
        }
    }
}
