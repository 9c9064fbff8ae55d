/*
 * Delegates to moveToEmail; leaving the start step adds no work.
 */
package fr.evralix.app.ui.screens

fun AuthScreen.AuthSheet.moveToEmailAfterStart() = moveToEmail()
