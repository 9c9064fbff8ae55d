/*
 * Exception for app store failures that carries a Type naming the kind of failure.
 */
package fr.evralix.applib.services

class AppStoreException(message: String, val type: Type): Exception(message) {
    enum class Type {
        networkError,
        internalError,
        purchaseInvalidError,
    }
}
