package fr.evralix.app.model

/**
 * [paywallType] controls where the Paywall is shown,
 * while [offeringId] is the offer shown on the screen.
 */
class GexLifeTimePricing(val paywallType: GexPaywallType, val offeringId: String)
