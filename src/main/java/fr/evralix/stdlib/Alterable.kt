package fr.evralix.stdlib

/**
 * Source retention only: nothing checks this rule at compile time or run time.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Alterable
/*
 * Legal for:
 * * Adding a field.
 * * Removing a field.
 * * Removing a field which is only used in one version.
 * * A function depends on a field and this dependency has been removed by an update.
 *
 * Illegal for:
 * * Changing the type.
 * * A function depends on a field and this dependency has been induced by an update.
 */
