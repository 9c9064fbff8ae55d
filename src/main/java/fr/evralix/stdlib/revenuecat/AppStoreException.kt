/*
 * Throwable that appends the error type, Play Services version and availability to its message;
 * null details print as null.
 */
package fr.evralix.stdlib.revenuecat

class AppStoreException(
    message: String,
    val type: Type,
    val playServicesVersion: Long?,
    val playServicesAvailability: String?
) : Throwable(
    message = "$message type=$type play=${playServicesVersion} playAvailable=$playServicesAvailability"
) {
    enum class Type {
        networkError,
        internalError,
        purchaseInvalidError,
    }
}
