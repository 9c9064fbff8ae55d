package fr.evralix.stdlib

/** A request failed because the network could not be reached. */
class NetworkException(message: String? = "Network error", cause: Throwable? = null) : Exception(message, cause)
