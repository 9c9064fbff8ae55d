package fr.evralix.stdlib

/**
 * Tags human-translation hints coming from Deepl.
 * This annotation make it possible to tag the reference to such hints,
 * and doing a pass to list all the tagged hints when trying to improve translation quality.
 */
@Target(AnnotationTarget.EXPRESSION) @Retention(AnnotationRetention.SOURCE)
annotation class Deepl
