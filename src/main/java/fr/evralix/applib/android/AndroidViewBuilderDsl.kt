/*
 * Marks the builder receivers so nested blocks cannot implicitly call an outer builder.
 */
package fr.evralix.applib.android

@DslMarker
annotation class AndroidViewBuilderDsl
