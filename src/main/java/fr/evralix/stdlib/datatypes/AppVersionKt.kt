/*
 * App versions are plain strings, ordered by AppVersionComparator.
 */
@file:JvmName("AppVersionKt")

package fr.evralix.stdlib.datatypes

typealias AppVersion = String
