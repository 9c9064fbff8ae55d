/*
 * Ordered steps of the flow for skipping CP.
 */
package fr.evralix.app

enum class SkipCPStep { reason, reasonOther, maintenancePresentation, quitDate }
