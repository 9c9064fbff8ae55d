/*
 * An empty layout block, and an identity wrapper for typing layout lambdas.
 */
package fr.evralix.applib

val EMPTY_LAYOUT: (LayoutFiller).() -> Unit = {}

fun Layout(f: (LayoutFiller).() -> Unit): (LayoutFiller).() -> Unit = f
