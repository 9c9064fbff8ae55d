/*
 * Two values choosing between having and not having the 99 cents paywall.
 */
package fr.evralix.app.model

enum class Gex99centsPaywall {
    with99centsPaywall,
    without99centsPaywall,
}
