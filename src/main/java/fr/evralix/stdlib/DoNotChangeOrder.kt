package fr.evralix.stdlib

/**
 * Nothing enforces this at run time; reordering changes ordinals and misreads stored data.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DoNotChangeOrder
/**
 * Apply to an object which is serialized by its ordinal.
 */
