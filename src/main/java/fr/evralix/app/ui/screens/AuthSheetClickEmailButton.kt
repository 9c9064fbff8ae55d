/*
 * Triggers the email button's click handling as if it were tapped.
 */
package fr.evralix.app.ui.screens

fun AuthScreen.AuthSheet.clickEmailButton() = emailButton.handleOnClick()
