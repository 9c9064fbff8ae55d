/*
 * Constants naming Facebook permissions, such as the email one.
 */
package fr.evralix.applib.services

object FacebookPermissions {
    const val EMAIL = "email"
}
