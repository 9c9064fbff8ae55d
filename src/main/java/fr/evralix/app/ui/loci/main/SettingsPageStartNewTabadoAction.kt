/*
 * Gives SettingsPage a startNewTabadoAction property whose suspend lambda does nothing when
 * invoked.
 */
package fr.evralix.app.ui.loci.main

val SettingsPage.startNewTabadoAction: suspend () -> Unit get() = {}
