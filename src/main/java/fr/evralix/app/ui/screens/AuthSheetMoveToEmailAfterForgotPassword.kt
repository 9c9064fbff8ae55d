/*
 * Delegates to moveToEmail with no extra work after forgot-password.
 */
package fr.evralix.app.ui.screens

fun AuthScreen.AuthSheet.moveToEmailAfterForgotPassword() = moveToEmail()
