/*
 * Message-bearing exception that GympassService hands to assertionFailed when posting an event
 * fails.
 */
package fr.evralix.app.services

public class GympassException(message: String) : Exception(message)
