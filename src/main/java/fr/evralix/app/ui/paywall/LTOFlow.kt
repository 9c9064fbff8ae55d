/*
 * Declares a file-private constant with the same text as the LTO jobs' parameter key.
 */
package fr.evralix.app.ui.paywall

private const val LTO = "lto"
