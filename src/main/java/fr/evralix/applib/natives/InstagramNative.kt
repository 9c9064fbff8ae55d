/*
 * Platform hook that opens Instagram for the given user, returning a Boolean result.
 */
package fr.evralix.applib.natives

interface InstagramNative {
    fun openInstagram(user: String): Boolean
}
