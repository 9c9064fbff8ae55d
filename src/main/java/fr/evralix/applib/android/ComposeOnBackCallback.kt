/*
 * Holds one no-argument action and has no behavior of its own.
 */
package fr.evralix.applib.android

class ComposeOnBackCallback(val action: () -> Unit)
