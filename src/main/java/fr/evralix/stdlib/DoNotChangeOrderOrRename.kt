package fr.evralix.stdlib

/**
 * Nothing enforces this; renaming or reordering breaks values already stored by name.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DoNotChangeOrderOrRename
/**
 * Apply to an object which is serialized by name.
 */
