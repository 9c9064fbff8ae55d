/*
 * Exception carrying an HttpStatus, with a message that defaults to that status's defaultMessage.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.network.HttpStatus

class HttpException(
    val status: HttpStatus,
    message: String = status.defaultMessage,
): Exception(message)
