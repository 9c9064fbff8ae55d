/*
 * Names the two offer notification kinds, whose names PaywallSource.get splices into a source
 * name.
 */
package fr.evralix.model

enum class OfferNotifType { Available, AboutToEnd }
