/*
 * Builds the server-value placeholders the database fills in on write. Each one is a one-key dict
 * {".sv": value} wrapped in FirDictConverter. getIOSProvider maps provider ids to short names and
 * returns unknown ids unchanged.
 */
package fr.evralix.stdlib.firebase

import kotlin.jvm.JvmStatic

object Firebase {
    val serverTimestamp = createServerValueObject(FirebaseConverters.JsonStringConverter("timestamp"))

    @JvmStatic fun createServerValueObject(value: FirValue) = FirDictConverter(
        FirValueConversions.newEmptyFirDict().also { FirValueConversions.setDict(it, ".sv", value) })

    /**
     * For example, createIncrementObject(5) yields {".sv": {"increment": 5.0}}, because
     * JsonIntConverter writes ints as doubles.
     */
    @JvmStatic fun createIncrementObject(increment: Int)
        = Firebase.createServerValueObject(FirDictConverter(
            FirValueConversions.newEmptyFirDict().also {
                FirValueConversions.setDict(it, "increment", FirebaseConverters.JsonIntConverter(increment))
            }))

    fun String.getIOSProvider(): String = when (this) {
        "apple.com" -> "apple"
        "google.com" -> "google"
        "facebook.com" -> "facebook"
        "password" -> "email"
        else -> this
    }
    /** [getIOSProvider] in the call form, e.g. Firebase.getIOSProvider(providerId). */
    @JvmName("iosProviderOf") fun getIOSProvider(providerId: String): String = providerId.getIOSProvider()
}
