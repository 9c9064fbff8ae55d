package fr.evralix.stdlib

/**
 * Tags user hints.
 * This annotation adds a note to them to help devs when changing the code.
 */
@Target(AnnotationTarget.EXPRESSION) @Retention(AnnotationRetention.SOURCE)
annotation class Human
