/*
 * Two-value setting naming a freemium model and a noMoreFree model.
 */
package fr.evralix.stdlib.business

enum class PremiumModel {
    freemium, noMoreFree
}
