/*
 * Opens the contact-us email through the services object.
 */
package fr.evralix.app.ui.screens.main.settings

fun DeleteOrUnsubcribeFlow.onTooManyGlitchesPage() {
  services.openContactUsEmail()
}
