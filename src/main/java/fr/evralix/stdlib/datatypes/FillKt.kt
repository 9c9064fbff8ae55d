/*
 * Named opacity bounds, with OPAQUE as Color's default alpha.
 */
@file:JvmName("FillKt")

package fr.evralix.stdlib.datatypes

typealias Opacity = Float // 0f..1f

const val OPAQUE: Opacity = 1f

const val TRANSPARENT: Opacity = 0f
