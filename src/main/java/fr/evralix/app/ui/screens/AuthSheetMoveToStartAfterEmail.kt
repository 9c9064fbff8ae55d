/*
 * Delegates to moveToStart; leaving the email step adds no work.
 */
package fr.evralix.app.ui.screens

fun AuthScreen.AuthSheet.moveToStartAfterEmail() = moveToStart()
